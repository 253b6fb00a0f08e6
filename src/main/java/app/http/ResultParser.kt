package app.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbedex.store.bean.BaseResult
import okhttp3.Response
import rxhttp.wrapper.parse.TypeParser
import java.io.IOException

/**
 * Parses a BaseResult whose data is the T that the subclass gives, and returns that data. A
 * non-zero code throws with the server's msg.
 */
open class ResultParser<T> : TypeParser<T>() {
    override fun onParse(response: Response): T {
        val resultType = TypeToken.getParameterized(BaseResult::class.java, type).type
        val result: BaseResult<T> = Gson().fromJson(response.body!!.charStream(), resultType)
        if (!result.isSuccess) {
            throw IOException(result.msg)
        }
        @Suppress("UNCHECKED_CAST")
        return result.data as T
    }
}
