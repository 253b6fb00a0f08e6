/*
 * Holds a response envelope: a status code, a message, a user name and a generic payload that Gson
 * fills from either the "data" or the "ljAppAdvert" key.
 */
package com.melbedex.store.bean

import com.google.gson.annotations.SerializedName

data class BaseShareResult<T>(
    val code: Int = 0,
    val msg: String = "",
    val userName: String,
    //@SerializedName与alternate注解，是为了在请求结果解析时使用
    @SerializedName(value = "data", alternate = ["ljAppAdvert"])
    val data: T
) {
    //code 为 0 就代表成功了
    val isSuccess: Boolean get() = this.code == 0
}
