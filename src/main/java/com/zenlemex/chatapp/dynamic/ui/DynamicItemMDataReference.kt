/*
 * Exposes a DynamicItemView's mData as a Kotlin mutable property reference bound to one view, so
 * get and set read and write that view's field through the stored receiver.
 */
package com.zenlemex.chatapp.dynamic.ui

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Mutable property reference to [DynamicItemView]'s mData.
 */
internal class DynamicItemMDataReference(view: DynamicItemView) :
    MutablePropertyReference0Impl(view, DynamicItemView::class.java, "mData", "getMData()Lcom/zenlemex/chatapp/dynamic/model/DynamicBean;", 0) {
    override fun get() = (this.receiver as DynamicItemView).mData

    /**
     * Any value that is not a DynamicBean, null included, makes the cast throw.
     */
    override fun set(value: Any?) {
        (this.receiver as DynamicItemView).mData = value as DynamicBean
    }
}
