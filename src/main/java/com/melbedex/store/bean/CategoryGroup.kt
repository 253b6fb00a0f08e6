package com.melbedex.store.bean

data class CategoryGroup(
    val icon: String = "",
    val name: String = "",
)
