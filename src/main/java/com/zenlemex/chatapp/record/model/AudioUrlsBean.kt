package com.zenlemex.chatapp.record.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** My saved voice intro: where it is and how long it is (seconds). */
@Parcelize
data class AudioUrlsBean(val url: String?, val length: Int) : Parcelable
