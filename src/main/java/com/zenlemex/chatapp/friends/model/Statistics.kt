package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** My counts: who viewed me, who liked me, who follows me. */
@Parcelize
data class Statistics(val visitNum: Int, val likeNum: Int, val fansNum: Int) : Parcelable
