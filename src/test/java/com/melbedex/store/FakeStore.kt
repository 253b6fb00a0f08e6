package com.melbedex.store

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The store API for a test: answers each path with the response set for it, 404 otherwise. */
class FakeStore {
    val server = MockWebServer()
    private val routes = HashMap<String, MockResponse>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                // a request through the store as proxy names its absolute url
                routes[request.requestLine.split(" ")[1].replace(Regex("^http://[^/]+"), "")] ?: MockResponse().setResponseCode(404)
        }
        server.start()
        System.setProperty("store.baseUrl", server.url("/").toString())
    }

    fun answer(path: String, json: String) {
        routes[path] = MockResponse().setBody(json)
    }

    fun fail(path: String) {
        routes[path] = MockResponse().setResponseCode(500)
    }

    fun close() {
        System.clearProperty("store.baseUrl")
        server.shutdown()
    }
}

/** Runs the main looper until [done] holds; requests finish on other threads. */
fun waitUntil(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}
