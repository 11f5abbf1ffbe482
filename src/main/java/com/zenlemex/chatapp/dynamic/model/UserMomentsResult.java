/*
 * Wraps one page of posts; UserDynamicFragment reads a null list as an empty page.
 */
package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/** One page of a user's posts (/mf/moment/moments). */
public class UserMomentsResult {
    public List<DynamicBean> list;
}
