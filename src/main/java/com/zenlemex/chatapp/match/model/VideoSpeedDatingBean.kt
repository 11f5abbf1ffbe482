/*
 * Holds the blocked user id and a status string as request parameters; start and stop set the
 * status, and isMatching is true only for exactly "start".
 */
package com.zenlemex.chatapp.match.model

import lib.net.core.http.request.BaseRequest

/** Speed video dating: the user to leave out and the status, "start" (matching) or "stop". */
class VideoSpeedDatingBean(var blockUserId: String?, var status: String?) : BaseRequest() {
    val isMatching: Boolean
        get() = status == "start"

    fun start() {
        status = "start"
    }

    fun stop() {
        status = "stop"
    }
}
