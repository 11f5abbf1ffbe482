package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A user in the video dating list (/mf/dating/list): its intro video. */
@Parcelize
data class VideoDateBean(
    val uid: String? = null,
    val nickname: String? = null,
    val age: Int = 0,
    val city: String? = null,
    val videoUrl: String? = null,
    val imgUrl: String? = null
) : Parcelable
