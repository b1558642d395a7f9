package io.sentry.config

import android.content.Context
import android.util.Log
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.cache.ConsentCache
import org.json.JSONObject

object a {
    /** Logs the message, and the throwable's stack trace when there is one, at the priority. */
    fun K(priority: Int, message: String, throwable: Throwable?) {
        Log.println(priority, "ConsentManager", listOfNotNull(message, throwable?.let(Log::getStackTraceString)).joinToString("\n"))
    }

    /** The "app" part of a consent request. */
    fun x(context: Context, parameters: ConsentUpdateRequestParameters): JSONObject =
        JSONObject().put("app_key", parameters.appKey).put("package", context.packageName)

    /** The "consent" part of a consent request: the cached consent strings. */
    fun q(cache: ConsentCache) = JSONObject(cache.getAll())
}
