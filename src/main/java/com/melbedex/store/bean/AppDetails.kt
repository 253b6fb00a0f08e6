package com.melbedex.store.bean

/**
 * One app as the store lists it. isChecked starts true, so a selection counts every app as chosen.
 */
data class AppDetails(
    val id: Int = 0,
    val appName: String = "",
    val appIcon: String = "",
    val entryIcon: String = "",
    val recommendLan: String = "",
    var isChecked: Boolean = true,
)
