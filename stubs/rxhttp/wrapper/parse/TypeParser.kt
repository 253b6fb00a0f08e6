// Stand-in for RxHttp's typed parser base (rxhttp.wrapper.parse); RxHttp is not served by any registry.
package rxhttp.wrapper.parse

import com.google.gson.Gson
import okhttp3.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeParser<T> {
    /** The T that the subclass gives its superclass, e.g. List<AppDetails> for `: ResultParser<List<AppDetails>>()`. */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    open fun onParse(response: Response): T = Gson().fromJson(response.body!!.charStream(), type)
}
