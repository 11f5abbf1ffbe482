/*
 * Called by the clickable spans that JumpTextBuilder.build puts on jump keys.
 */
package com.gj.rong.room.jump

import com.gj.rong.message.MessageJumpInfo

/** Hears a tap on a jump in a room notice's text. */
interface JumpClickListener {
    fun onJumpClick(jumpInfo: MessageJumpInfo)
}
