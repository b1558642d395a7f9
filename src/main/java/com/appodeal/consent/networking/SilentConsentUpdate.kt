/*
 * Sends the cached consent state to the update endpoint and writes the consent strings it returns
 * back into the cache. The cache is initialised on the IO dispatcher before the JSON body is
 * built. The body is posted with a JSON-parsing handler, and only the "consent" object of the
 * reply is used. Any failure, including a missing consent object, ends as a failed Result<Unit>.
 */
package com.appodeal.consent.networking

import android.content.Context
import android.util.Log
import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.ads.network.enqueue
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.cache.ConsentCache
import io.sentry.config.a
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class SilentConsentUpdate(
    private val cache: ConsentCache,
    private val context: Context,
    private val parameters: ConsentUpdateRequestParameters,
) {

    suspend fun invokeSuspend(): Result<Unit> = runCatching {
        // The cache is initialised before the payload is built, so the consent field is read from
        // an initialised cache.
        withContext(Dispatchers.IO) { cache.init(context) }

        val payload = JSONObject().apply {
            put("app", a.x(context, parameters))
            put("consent", a.q(cache))
            put("ver", "4.4.0")
        }

        // The logged size counts encoded bytes, which can exceed the character count for non-ASCII
        // text.
        val payloadBytes = payload.toString().toByteArray()
        a.K(Log.ERROR, "[SilentUpdate] - Request body size: ${payloadBytes.size} bytes", null)

        val json = HttpClient.File.enqueue(
            HttpClient.Method.POST,
            "consent_manager/update",
            payloadBytes,
            5000L,
            20000L,
            NetworkResponseHandler.ParseToJson,
        ).getOrThrow().json
        // A null body or a "consent" entry that is missing or not an object throws InternalError,
        // which runCatching returns as a failure.
        val consent = json?.optJSONObject("consent")
            ?: throw ConsentManagerError.InternalError("Empty consent in /update response")
        a.K(Log.ERROR, "[SilentUpdate] - Received ${consent.length()} consent keys", null)

        // Pairs of consent key and its stored value, skipping keys without a value or with JSON null
        val consentStrings = consent.keys().asSequence()
            .mapNotNull { key -> consent.opt(key)?.takeUnless { it == JSONObject.NULL }?.let { key to it } }
        // For example, a reply consent of {"a":"x","b":null} stores only "a" with value "x".
        for ((key, value) in consentStrings) {
            // A non-string value makes this cast throw, which fails the update after any earlier
            // keys were already stored.
            val consentString = value as String
            withContext(Dispatchers.IO) { cache.put(key, consentString) }
        }
        a.K(Log.ERROR, "[SilentUpdate] - Consent strings updated successfully", null)
    }
}
