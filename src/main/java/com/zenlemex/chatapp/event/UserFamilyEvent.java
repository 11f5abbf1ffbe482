/*
 * Carries a FamilyCreateResponse, possibly null, from the square's first page to EventBus
 * subscribers.
 */
package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

/** EventBus event: my own family as the square's first page reported it (null: none). */
public class UserFamilyEvent {
    private final FamilyCreateResponse family;

    public UserFamilyEvent(FamilyCreateResponse family) {
        this.family = family;
    }
}
