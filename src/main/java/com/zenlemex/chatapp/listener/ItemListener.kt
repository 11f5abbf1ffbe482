/*
 * Declares the row callbacks: the two click callbacks take the row's position, and the voice
 * callback gets the row's data with its VoiceListViewBinder holder.
 */
package com.zenlemex.chatapp.listener

import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder

/** Taps on a row of my auto-greet messages: delete (onItemClick), long press, play the voice. */
interface ItemListener {
    fun onItemClick(position: Int)

    fun onItemLongClick(position: Int)

    fun onVoiceClick(data: AutoPickupVoiceAndTextData, holder: VoiceListViewBinder.ViewHolder)
}
