/*
 * Fetches consent information for an update request and turns the server's answer into a consent
 * information result. It reads device debug data on the IO dispatcher and loads the cached consent
 * form data. It then builds a payload and sends a check request. The response's CMP type decides
 * whether a simple or UMP-backed result is returned. If the response asks for a consent update
 * while consent is already obtained, a silent update runs first and its outcome is only logged.
 * Any exception thrown along the way becomes a failed Result.
 */
package com.appodeal.consent.networking

import android.util.Log
import com.appodeal.ads.context.ConsentRequestContext
import com.appodeal.ads.utils.reflection.ReflectionUtils
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentInformation
import com.appodeal.consent.ConsentStatus
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.PrivacyOptionsRequirementStatus
import com.appodeal.consent.SimpleConsentInformation
import com.appodeal.consent.UmpConsentInformation
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.cache.ConsentFormCache
import com.moloco.sdk.internal.publisher.d0
import io.sentry.config.a
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConsentInfoLoader {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later background preloads
     * can still be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun loadConsentInformation(
        parameters: ConsentUpdateRequestParameters,
        cache: ConsentCache
    ): Result<ConsentInformation> = runCatching {
        // Resolves the context the request is made for
        val context = d0.u(parameters)

        // Running this on the IO dispatcher keeps the device lookup off whatever dispatcher the
        // caller suspends on.
        val debugData = withContext(Dispatchers.IO) { DeviceInfoHelper.get(context) }
        val payload = ConsentRequestContext(context, parameters, cache, debugData)

        val consentFormData = ConsentFormCache.load(context)

        // getOrThrow turns a failed request into an exception, which runCatching converts into a
        // failed Result, so none of the later steps run.
        val response = d0.v(ConsentRequest("consent_manager/check", payload, consentFormData)).getOrThrow()

        a.K(Log.ERROR, "[FileLoader] - Response: $response", null)

        if (response.isConsentUpdateRequested && response.consentStatus == ConsentStatus.Obtained) {
            a.K(Log.ERROR, "[FileLoader] - Silent consent update requested", null)
            // fold handles both outcomes, so a failed silent update is logged but never fails the
            // load.
            ReflectionUtils().silentConsentUpdate(context, parameters, cache).fold(
                onSuccess = { a.K(Log.ERROR, "[FileLoader] - Silent consent update succeeded", null) },
                onFailure = { a.K(Log.ERROR, "[FileLoader] - Silent consent update failed: $it", null) }
            )
        }

        // The value of this when is the value of runCatching, so each branch must end in a
        // ConsentInformation.
        when (response.cmpType) {
            CmpType.None -> {
                a.K(
                    Log.ERROR,
                    "[FileLoader] - None. Status ${response.consentStatus}, PrivacyOptionsRequirementStatus ${response.privacyOptionsRequirementStatus}, Consent Form file: $consentFormData",
                    null
                )
                if (response.privacyOptionsRequirementStatus == PrivacyOptionsRequirementStatus.Required) {
                    a.K(Log.ERROR, "[FileLoader] - Privacy options form preload requested (async)", null)
                    // This is launched on the class's own scope rather than awaited, so the result
                    // returns without waiting for the preload. The inner runCatching keeps preload
                    // failures from reaching the scope.
                    scope.launch {
                        runCatching {
                            PrivacyOptionsFormLoader().loadPrivacyForm(context, parameters, cache, debugData)
                        }
                    }
                }
                SimpleConsentInformation(response.consentStatus, response.privacyOptionsRequirementStatus)
            }

            CmpType.Ump -> {
                a.K(Log.ERROR, "[FileLoader] - UMP.", null)
                // Unlike the None branch, this path waits for the load, and an exception here
                // fails the whole Result.
                val umpConsentInformation = withContext(Dispatchers.IO) {
                    loadUmpConsentInformation(parameters, debugData)
                }

                UmpConsentInformation(umpConsentInformation)
            }
        }
    }
}
