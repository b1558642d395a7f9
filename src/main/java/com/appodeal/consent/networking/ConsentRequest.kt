/*
 * Consent-server calls: ConsentRequest posts a ConsentRequestContext payload to HttpClient.File,
 * adding the cached privacy form when one is given. PrivacyOptionsFormLoader fetches that form and
 * saves it in ConsentFormCache for later requests to send. loadUmpConsentInformation instead waits
 * on the UMP library.
 */
package com.appodeal.consent.networking

import android.content.Context
import android.os.Build
import com.appodeal.ads.context.ConsentRequestContext
import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.JsonResponse
import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.ads.network.enqueue
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentStatus
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.PrivacyOptionsRequirementStatus
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.cache.ConsentFormCache
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

object DeviceInfoHelper {
    /**
     * The locale is the configuration's first one, as a language tag such as en-US.
     */
    fun get(context: Context): JSONObject = JSONObject()
        .put("os_version", Build.VERSION.RELEASE)
        .put("model", Build.MODEL)
        .put("locale", context.resources.configuration.locales[0].toLanguageTag())
}

/** A request to the consent server: the payload, with the cached form data when there is one. */
class ConsentRequest(val path: String, val payload: ConsentRequestContext, val consentFormData: String?) {
    suspend fun send(): Result<JsonResponse> {
        // consentFormData must be JSON object text; otherwise JSONObject throws here, out of send,
        // before any request is made and not as a failed Result.
        val body = payload.toJson().apply { consentFormData?.let { put("consent_form", JSONObject(it)) } }
        // POSTs to HttpClient.File's current base URL plus path, with 5 s to connect and 20 s to
        // read; a status outside 2xx gives a failed Result.
        return HttpClient.File.enqueue(
            HttpClient.Method.POST, path, body.toString().toByteArray(), 5000L, 20000L, NetworkResponseHandler.ParseToJson,
        )
    }
}

/** The consent server's answer to a check. */
data class ConsentResponse(
    val consentStatus: ConsentStatus,
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus,
    val cmpType: CmpType,
    val isConsentUpdateRequested: Boolean,
)

class PrivacyOptionsFormLoader {
    suspend fun loadPrivacyForm(
        context: Context,
        parameters: ConsentUpdateRequestParameters,
        cache: ConsentCache,
        debugData: JSONObject,
    ) {
        // No form data is passed, so a form request never carries consent_form itself.
        val request = ConsentRequest("consent_manager/form", ConsentRequestContext(context, parameters, cache, debugData), null)
        // getOrThrow rethrows a failed request; an empty body saves nothing, so any earlier cached
        // form stays.
        request.send().getOrThrow().json?.let { ConsentFormCache.save(context, it.toString()) }
    }
}

/** Asks the UMP library to update its consent information and waits for its answer. */
suspend fun loadUmpConsentInformation(parameters: ConsentUpdateRequestParameters, debugData: JSONObject): ConsentInformation {
    val information = UserMessagingPlatform.getConsentInformation(parameters.context)
    // Suspends until the update callback runs; the same information object, now updated, is
    // returned.
    suspendCoroutine { continuation -> information.requestConsentInfoUpdate { continuation.resume(Unit) } }
    return information
}
