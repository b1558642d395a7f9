/*
 * Points HttpClient.File at a local ConsentServer and loads consent for each app key, with a fresh
 * ConsentCache each time, printing the result's class and statuses. It then hands a 2048-byte file
 * and a new CacheFileDetailsProvider to SuspendTask.
 */
package example

import com.appodeal.ads.network.HttpClient
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.networking.ConsentInfoLoader
import consentserver.ConsentServer
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.CacheFileDetailsProvider
import unnamed.SuspendTask

/** Loads consent information for two app keys from the consent server stand-in, then reads a file's details. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val apps = mapOf(
            "app-none" to ConsentServer.App("None", JSONObject().put("IABTCF_TCString", "tc")),
            "app-ump" to ConsentServer.App("Ump", JSONObject()),
        )
        // use closes the server after the loop, also when a load throws.
        ConsentServer(apps).use { server ->
            HttpClient.File.baseUrl = server.url
            for (appKey in apps.keys) {
                // getOrThrow makes a failed load fail the test.
                val info = runBlocking {
                    ConsentInfoLoader().loadConsentInformation(ConsentUpdateRequestParameters(context, appKey), ConsentCache())
                }.getOrThrow()
                println("$appKey: ${info.javaClass.simpleName}, status ${info.status}, privacy options ${info.privacyOptionsRequirementStatus}")
            }
        }
        val file = File(context.cacheDir, "video.mp4").apply { writeBytes(ByteArray(2048)) }
        // Called with a null value and a continuation that ignores its result; details is whatever
        // invoke returns.
        val details = SuspendTask(file, CacheFileDetailsProvider(), null, 1).invoke(null, Continuation<Any?>(EmptyCoroutineContext) {})
        println("$file: $details")
    }
}
