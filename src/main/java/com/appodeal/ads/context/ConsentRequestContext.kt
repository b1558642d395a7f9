package com.appodeal.ads.context

import android.content.Context
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.cache.ConsentCache
import io.sentry.config.a
import org.json.JSONObject

/** The payload of a consent check: the app, the cached consent and the device. */
class ConsentRequestContext(
    private val context: Context,
    private val parameters: ConsentUpdateRequestParameters,
    private val cache: ConsentCache,
    private val debugData: JSONObject,
) {
    fun toJson(): JSONObject {
        cache.init(context)
        return JSONObject()
            .put("app", a.x(context, parameters))
            .put("consent", a.q(cache))
            .put("device", debugData)
    }
}
