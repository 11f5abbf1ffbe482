/*
 * Gson fills this Parcelable record from JSON by its SerializedName keys, and Parcelize generates
 * the parcel code. Every field except datingStatus may be null.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.gj.rong.bean.Banner
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StatisticsBean(
    @SerializedName("banner")
    val banner: ArrayList<Banner>?,
    @SerializedName("datingStatus")
    val datingStatus: Int,
    @SerializedName("guide")
    val guide: Guide?,
    @SerializedName("punish")
    val punish: ArrayList<String>?,
    @SerializedName("statistics")
    val statistics: Statistics?
) : Parcelable
