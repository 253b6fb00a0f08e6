/*
 * Describes one shareable app entry, built by Gson from JSON and passed between Android components
 * as a Parcel. An entry can hold child entries of the same type in opAppEntityList. The last three
 * var fields hold selection and download state that can change after construction. The Parcel
 * constructor and writeToParcel must keep the same field order. Equality looks only at appCode and
 * id.
 */
package com.melbedex.store.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShareAppBean(
    @SerializedName("apkDownloadAddress") val apkDownloadAddress: String = "",
    @SerializedName("apkPath") val apkPath: String = "",
    @SerializedName("appCode") val appCode: String = "",
    @SerializedName("appIcon") val appIcon: String = "",
    @SerializedName("appName") val appName: String = "",
    @SerializedName("appSize") val appSize: String = "",
    @SerializedName("attSize") val attSize: Int = 0,
    @SerializedName("createTime") val createTime: Long = 0,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("packageName") val packageName: String = "",
    @SerializedName("shareAppId") val shareAppId: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("updateTime") val updateTime: Long = 0,
    @SerializedName("userId") val userId: Int = 0,
    @SerializedName("version") val version: String = "",
    @SerializedName("folderName") val folderName: String = "",
    @SerializedName("opAppEntityList") val opAppEntityList: List<ShareAppBean> = mutableListOf(),
    var isChecked: Boolean = true, //app 项目选择
    var state: Int = -1, //app 下载状态
    var isDownloading: Boolean = false, //子app是否正在下载
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added or
     * reordered in one must be matched in the other. A null string read back becomes "". Each
     * boolean comes from a byte, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(CREATOR) ?: mutableListOf(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The check needs an exact class match, and a null other yields false here.
        if (other?.javaClass != ShareAppBean::class.java) return false

        other as ShareAppBean

        // Only appCode and id are compared, so two entries that differ in name, isChecked or state
        // still count as equal in list lookups and removals.
        if (appCode != other.appCode) return false
        return id == other.id
    }

    /**
     * Stays consistent with equals by hashing the same two fields; for example, appCode "" (hash
     * 0) and id 5 give 31*0+5 = 5.
     */
    override fun hashCode(): Int {
        var result = appCode.hashCode()
        result = 31 * result + id
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apkDownloadAddress)
        parcel.writeString(apkPath)
        parcel.writeString(appCode)
        parcel.writeString(appIcon)
        parcel.writeString(appName)
        parcel.writeString(appSize)
        parcel.writeInt(attSize)
        parcel.writeLong(createTime)
        parcel.writeInt(id)
        parcel.writeString(packageName)
        parcel.writeInt(shareAppId)
        parcel.writeString(status)
        parcel.writeInt(type)
        parcel.writeLong(updateTime)
        parcel.writeInt(userId)
        parcel.writeString(version)
        parcel.writeString(folderName)
        // Writes each child through its own writeToParcel, so nested lists are written recursively
        // and read back with createTypedArrayList(CREATOR).
        parcel.writeTypedList(opAppEntityList)
        parcel.writeByte(if (isChecked) 1 else 0)
        parcel.writeInt(state)
        parcel.writeByte(if (isDownloading) 1 else 0)
    }

    /**
     * Returning 0 means the written contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because that is the field name the Android Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<ShareAppBean> {
        override fun createFromParcel(parcel: Parcel): ShareAppBean {
            return ShareAppBean(parcel)
        }

        override fun newArray(size: Int): Array<ShareAppBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Prints every field, including the child list, which calls toString on each child.
     */
    override fun toString(): String {
        return "ShareAppBean(apkDownloadAddress=$apkDownloadAddress, apkPath=$apkPath, " +
                "appCode=$appCode, appIcon=$appIcon, appName=$appName, appSize=$appSize, " +
                "attSize=$attSize, createTime=$createTime, id=$id, packageName=$packageName, " +
                "shareAppId=$shareAppId, status=$status, type=$type, updateTime=$updateTime, " +
                "userId=$userId, version=$version, folderName=$folderName, " +
                "opAppEntityList=$opAppEntityList, isChecked=$isChecked, state=$state, " +
                "isDownloading=$isDownloading)"
    }
}
