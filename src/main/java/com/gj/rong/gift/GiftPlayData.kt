package com.gj.rong.gift

/** One gift effect to play: the gift, its effect file, combo and count, and who sent it. */
data class GiftPlayData(
    val num: Int,
    val effect: String,
    val comboNum: Int,
    val id: Int,
    val name: String,
    val price: Int,
    val iosEffect: String,
    val senderName: String,
    val senderAvatar: String,
    val senderUid: String,
    val avatarFrame: String,
    val achievementIcon: String,
    val count: Int,
    val sendTime: Long = System.currentTimeMillis(),
)
