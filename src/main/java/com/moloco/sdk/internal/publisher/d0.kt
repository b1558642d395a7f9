/*
 * Sends a consent check and turns the server's JSON into a ConsentResponse; a failed send passes
 * through unchanged.
 */
package com.moloco.sdk.internal.publisher

import android.content.Context
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentStatus
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.PrivacyOptionsRequirementStatus
import com.appodeal.consent.networking.ConsentRequest
import com.appodeal.consent.networking.ConsentResponse

object d0 {
    /** The context the consent request is made for. */
    fun u(parameters: ConsentUpdateRequestParameters): Context = parameters.context

    /** Posts the check request and reads the server's answer. */
    suspend fun v(request: ConsentRequest): Result<ConsentResponse> = request.send().mapCatching {
        // An empty body becomes a failed Result with IllegalStateException, because mapCatching
        // catches it.
        val json = it.json ?: throw IllegalStateException("Empty response to ${request.path}")
        // Enum names must match exactly: Obtained parses, but OBTAINED throws
        // IllegalArgumentException, and a missing key throws JSONException; both end as failed
        // Results. isConsentUpdateRequested is false when absent.
        ConsentResponse(
            ConsentStatus.valueOf(json.getString("consentStatus")),
            PrivacyOptionsRequirementStatus.valueOf(json.getString("privacyOptionsRequirementStatus")),
            CmpType.valueOf(json.getString("cmpType")),
            json.optBoolean("isConsentUpdateRequested"),
        )
    }
}
