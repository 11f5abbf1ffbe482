/*
 * Parsed reply fields: coin, tmallUrl and list may be null, while each Item's strings default to
 * empty.
 */
package com.lormedex.calridex.recharge

/** The recharge options (/recharge/getList): my balance, the options, and the shop page. */
class RechargeListResponse {
    var coin: String? = null
    var tmallUrl: String? = null
    var list: List<Item>? = null

    class Item {
        var money: String = ""
        var coin: String = ""
        var give: String = ""
    }
}
