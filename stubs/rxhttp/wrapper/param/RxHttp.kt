// Stand-in for RxHttp's request builder (rxhttp.wrapper.param.RxHttp); RxHttp is not served by any registry.
// Real HTTP through OkHttp, JSON through Gson, off the main thread.
package rxhttp.wrapper.param

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class RxHttp private constructor(private val method: String, private val url: String) {
    private val params = LinkedHashMap<String, Any?>()

    /** A field of the JSON body (only postJson requests send one). */
    fun add(key: String, value: Any?): RxHttp = apply { params[key] = value }

    /**
     * Sends the request on the IO dispatcher and hands the response to [parse] there. A relative url is joined
     * to the system property `store.baseUrl`; a status other than 2xx throws an IOException.
     */
    suspend fun <T> execute(parse: suspend (Response) -> T): T = withContext(Dispatchers.IO) {
        val base = System.getProperty("store.baseUrl", "http://localhost:8080")
        val httpUrl = (if (url.startsWith("http")) url else base.trimEnd('/') + "/" + url.trimStart('/')).toHttpUrl()
        // A GET request sends none of the added params here, whereas RxHttp appends them to the
        // query string.
        val request = Request.Builder().url(httpUrl)
            .apply { if (method == "POST") post(Gson().toJson(params).toRequestBody(JSON)) }
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}")
            parse(response)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val client = OkHttpClient()

        fun postJson(url: String) = RxHttp("POST", url)

        fun get(url: String) = RxHttp("GET", url)
    }
}
