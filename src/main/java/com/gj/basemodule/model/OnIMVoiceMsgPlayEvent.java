/*
 * Carries the companion by reference; the event itself holds no separate start or stop flag.
 */
package com.gj.basemodule.model;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

/** RxBus event: a voice message starts or stops playing. */
public class OnIMVoiceMsgPlayEvent {
    private final IMVoiceMsgCompanion cmp;

    public OnIMVoiceMsgPlayEvent(IMVoiceMsgCompanion cmp) {
        this.cmp = cmp;
    }

    public IMVoiceMsgCompanion getCmp() {
        return cmp;
    }
}
