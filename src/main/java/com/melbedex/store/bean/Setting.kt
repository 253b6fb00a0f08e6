package com.melbedex.store.bean

/**
 * One option of the settings grid: its icon, the icon shown while focused, its name and description.
 */
data class Setting(
    val icon: Int,
    val focusIcon: Int,
    val name: String,
    val desc: String,
)
