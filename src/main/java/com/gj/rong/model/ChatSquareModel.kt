/*
 * Six-field record that Gson reads from JSON through its SerializedName keys and that Android
 * passes between components as a Parcelable. writeToParcel and ParcelCreator must use the same
 * field order: roomId, name, icon, num, msg, isFull.
 */
package com.gj.rong.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChatSquareModel(
        @SerializedName("roomId")
        val roomId: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("num")
        val num: Int,
        @SerializedName("msg")
        val msg: String,
        @SerializedName("isFull")
        val isFull: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(roomId)
        writeString(name)
        writeString(icon)
        writeInt(num)
        writeString(msg)
        // The Boolean is written as an Int, true as 1 and false as 0; the reader treats any
        // non-zero value as true.
        writeInt(if (isFull) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ChatSquareModel> {
        override fun newArray(size: Int): Array<ChatSquareModel?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): ChatSquareModel = with(parcel) {
            ChatSquareModel(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readInt() != 0
            )
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = ParcelCreator() as Parcelable.Creator<ChatSquareModel>
    }
}
