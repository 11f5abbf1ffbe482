/*
 * Serializable, so a whole message can be put into an Intent or a Bundle. All fields are mutable
 * and have defaults, so a parser can fill them after construction.
 */
package com.lormedex.calridex.common.push

import java.io.Serializable

/**
 * A push the server sent (the JSON extras of a custom message): its type (8 a family application,
 * 10 a family of mine; any other type reminds of unread messages), title and text, the sender's
 * nickname (the text may start with "nickname："), and the family id.
 */
class PushMessage(
    var type: Int = 0,
    var title: String? = null,
    var content: String = "",
    var nickname: String? = null,
    var fid: String? = null
) : Serializable {
    companion object {
        /**
         * These are the only two type values with their own handling, and every other value falls
         * to the unread reminder.
         */
        const val TYPE_FAMILY_APPLY = 8
        const val TYPE_FAMILY = 10
    }
}
