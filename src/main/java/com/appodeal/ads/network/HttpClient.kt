package com.appodeal.ads.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** A server that requests go to; each path is resolved against its base URL. */
open class HttpClient(@Volatile var baseUrl: String) {
    /** The consent server. Runs point it at their own server. */
    object File : HttpClient("http://127.0.0.1:8080/")

    enum class Method { POST }
}

/** Turns a response body into the result of a request. */
fun interface NetworkResponseHandler<T> {
    fun handle(body: String): T

    object ParseToJson : NetworkResponseHandler<JsonResponse> {
        override fun handle(body: String) = JsonResponse(body.takeIf { it.isNotEmpty() }?.let(::JSONObject))
    }
}

/** A response body parsed as JSON, null when the body is empty. */
data class JsonResponse(val json: JSONObject?)

/** Sends the request off the main thread; an error status or an exception gives a failed Result. */
suspend fun <T> HttpClient.enqueue(
    method: HttpClient.Method,
    path: String,
    body: ByteArray,
    connectTimeoutMs: Long,
    readTimeoutMs: Long,
    handler: NetworkResponseHandler<T>,
): Result<T> = withContext(Dispatchers.IO) {
    runCatching {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            connection.connectTimeout = connectTimeoutMs.toInt()
            connection.readTimeout = readTimeoutMs.toInt()
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body) }
            if (connection.responseCode !in 200..299) {
                throw IOException("$path answered ${connection.responseCode}")
            }
            handler.handle(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
