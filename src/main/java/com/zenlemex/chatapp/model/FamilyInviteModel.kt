package com.zenlemex.chatapp.model

/** A user I follow, offered in the family invite list. */
data class FamilyInviteModel(
    val uid: String? = null,
    val nickname: String? = null,
    val headPic: String? = null,
    val sex: Int = 0,
    val age: Int = 0
)
