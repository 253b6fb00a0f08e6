package com.melbedex.store.bean

/**
 * Generic response wrapper of the store API.
 */
data class BaseResult<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null
) {
    //code 为 0 就代表成功了
    val isSuccess: Boolean get() = this.code == 0
}
