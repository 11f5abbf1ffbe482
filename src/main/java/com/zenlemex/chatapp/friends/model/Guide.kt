package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The guide the people page shows (a picture and the page it opens). */
@Parcelize
data class Guide(val img: String?, val url: String?) : Parcelable
