package com.melbedex.store.bean

data class VersionInfo(
    val appCode: Int = 0,
    val version: String = "",
    val apkDownloadAddress: String = "",
)
