/*
 * Runs a silent consent update by calling SilentConsentUpdate's body directly and returning
 * whatever that body returns.
 */
package com.appodeal.ads.utils.reflection

import android.content.Context
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.networking.SilentConsentUpdate

class ReflectionUtils {
    suspend fun silentConsentUpdate(context: Context, parameters: ConsentUpdateRequestParameters, cache: ConsentCache) =
        SilentConsentUpdate(cache, context, parameters).invokeSuspend()
}
