/*
 * Opens the make-friends web page in UrlActivity, with its full address built by
 * WebConstants.getFullWebMDomain from the path constant.
 */
package com.lormedex.calridex.common

import android.content.Context
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity

/** The app's activity (event) page: the make-friends H5 page the main screen also shows. */
class ActivityHelper {
    companion object {
        fun start(context: Context) {
            UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL))
        }
    }
}
