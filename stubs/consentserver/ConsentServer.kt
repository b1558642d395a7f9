/*
 * Stand-in for the consent server, which cannot be had: an in-process HTTP server on 127.0.0.1 at a
 * free port. It keeps per app key a CMP type and the latest consent strings, given when it is
 * started, and computes each answer from the request. Paths it does not serve answer 200 with an
 * empty body. It keeps every request it got.
 */
package consentserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class ConsentServer(private val apps: Map<String, App>) : AutoCloseable {
    /** One app's CMP type ("None" or "Ump") and its latest consent strings. */
    class App(val cmpType: String, val consent: JSONObject?)

    /** The requests received, as path and body. */
    val requests: MutableList<Pair<String, String>> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.bufferedReader().use { it.readText() }
            requests += path to body
            val (status, answer) = runCatching { answer(path, body) }.getOrElse { 400 to it.toString() }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun answer(path: String, body: String): Pair<Int, String> {
        if (path !in listOf("/consent_manager/check", "/consent_manager/update", "/consent_manager/form")) return 200 to ""
        val request = JSONObject(body)
        val appKey = request.getJSONObject("app").getString("app_key")
        val app = apps[appKey] ?: return 404 to "Unknown app key $appKey"
        val answer = when (path) {
            "/consent_manager/check" -> {
                val consent = request.optJSONObject("consent") ?: JSONObject()
                val obtained = consent.length() > 0
                JSONObject()
                    .put("consentStatus", if (obtained) "Obtained" else "Required")
                    .put("privacyOptionsRequirementStatus", if (obtained) "Required" else "NotRequired")
                    .put("cmpType", app.cmpType)
                    .put("isConsentUpdateRequested", obtained && consent.toMap() != app.consent?.toMap())
            }
            "/consent_manager/update" -> JSONObject().put("consent", app.consent)
            else -> JSONObject().put("app_key", appKey).put("form", "privacy_options")
        }
        return 200 to answer.toString()
    }

    private fun JSONObject.toMap() = keys().asSequence().associateWith { get(it) }

    override fun close() = server.stop(0)
}
