package com.melbedex.store.bean

data class ChannelGroupDetails(
    val showPic: String = "",
    val showIcon: String = "",
    val showName: String = "",
    val recommendLan: String = "",
)
