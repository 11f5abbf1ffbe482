/*
 * Pairs the recharge page with its presenter. The view receives its presenter through
 * setPresenter; the presenter fills the view through showBalance and showRechargeList and asks it
 * for the host activity and the choice sheet.
 */
package com.lormedex.calridex.recharge

import android.app.Activity

/** The native recharge page and its presenter. */
interface RechargeContract {

    interface View2 {
        /**
         * RechargePresenter hands this activity to PayDelegate.
         */
        fun getHostActivity(): Activity

        fun setPresenter(presenter: Presenter)

        fun showBalance(balance: String)

        /** One row per recharge option: (money, coin, extra coin). */
        fun showRechargeList(data: MutableList<Triple<String, String, String>>)

        fun showChoiceSheet()
    }

    interface Presenter {
        /** Loads the options and my balance into the view. */
        fun start()

        /** The shop page the options link to; null while the list has not named one. */
        fun getTmallUrl(): String?
    }
}
