package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A user in the video dating list (/mf/dating/list): the intro video and its price per minute. */
@Parcelize
data class VideoDateBean(
    val uid: String? = null,
    val nickname: String? = null,
    val headPic: String? = null,
    val age: Int = 0,
    val city: String? = null,
    val videoUrl: String? = null,
    val imgUrl: String? = null,
    val videoFee: Int = 0
) : Parcelable
