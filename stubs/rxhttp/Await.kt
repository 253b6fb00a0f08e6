// Stand-in for RxHttp's coroutine extensions (package rxhttp); RxHttp is not served by any registry.
package rxhttp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.TypeParser
import java.io.File
import kotlin.coroutines.CoroutineContext

fun interface IAwait<T> {
    suspend fun await(): T
}

fun <T> RxHttp.toParser(parser: TypeParser<T>): IAwait<T> = IAwait { execute(parser::onParse) }

inline fun <reified T> RxHttp.toClass(): IAwait<T> = toParser(object : TypeParser<T>() {})

/** Writes the response body to [destPath], reports the percentage done on [context], and returns the path. */
fun RxHttp.toDownload(destPath: String, context: CoroutineContext, progress: suspend (Int) -> Unit): IAwait<String> =
    IAwait {
        execute { response ->
            val body = response.body!!
            val file = File(destPath).apply { parentFile?.mkdirs() }
            val total = body.contentLength()
            var done = 0L
            var reported = -1
            val buffer = ByteArray(8192)
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Progress arrives here as a bare percent, -1 when the length is unknown,
                        // whereas RxHttp passes a progress object with byte counts.
                        val percent = if (total > 0) (done * 100 / total).toInt() else -1
                        if (percent != reported) {
                            reported = percent
                            withContext(context) { progress(percent) }
                        }
                    }
                }
            }
            destPath
        }
    }

/** Starts the request in [scope]; a failure stays in the Deferred instead of cancelling the scope. */
fun <T> IAwait<T>.async(scope: CoroutineScope): Deferred<T> =
    scope.async(SupervisorJob(scope.coroutineContext[Job])) { await() }

/** Runs [onSuccess] with the value on success; a failure is returned in the Result. */
suspend fun <T> IAwait<T>.awaitResult(onSuccess: (T) -> Unit): Result<T> = runCatching { await() }.onSuccess(onSuccess)

suspend fun <T> Deferred<T>.awaitResult(onSuccess: (T) -> Unit): Result<T> =
    IAwait { this@awaitResult.await() }.awaitResult(onSuccess)
