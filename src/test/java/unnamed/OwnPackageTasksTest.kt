/*
 * Runs labels 6 to 11 of SuspendTask against ads SDK and consent classes. Each test checks what
 * its task writes to SharedPreferences, hands to a listener or returns. Every task runs through
 * runTask except label 9, which is launched as a coroutine body under runBlocking. That way it
 * gets a real CoroutineScope receiver and finishes before the checks run.
 */
package unnamed

import android.util.Base64
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.WaterfallListener
import com.appodeal.ads.adapters.applovin_max.mediation.amazon.f
import com.appodeal.ads.g2
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.storage.d
import com.appodeal.ads.z5
import com.appodeal.consent.cache.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OwnPackageTasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("test", 0)

    @Test
    fun label6WritesThePrivacyMetadata() {
        val metadata = context.getSharedPreferences("ads_metadata", 0)
        runTask(SuspendTask(RestrictedData(true, true, true, false), context, "key", null, 6))
        assertEquals(
            mapOf(
                "gdpr.consent" to true,
                "privacy.consent" to true,
                "privacy.useroveragelimit" to true,
                "mediation.name" to "key",
                "mediation.version" to Appodeal.getVersion(),
            ),
            metadata.all,
        )
        // commit() merges into the existing file. Without this clear, the first run's keys would
        // remain and hide what the second run writes.
        metadata.edit().clear().commit()
        runTask(SuspendTask(RestrictedData(false, true, false, true), context, "", null, 6))
        // With these flags and an empty key, only useroveragelimit is written, as false. The
        // mediation name, the version and the consent keys are all left out.
        assertEquals(mapOf("privacy.useroveragelimit" to false), metadata.all)
    }

    @Test
    fun label7TellsTheWaterfallListener() {
        var got: List<Any>? = null
        val holder = g2().apply { b = WaterfallListener { type, value, loaded -> got = listOf(type, value, loaded) } }
        runTask(SuspendTask(holder, AdType.Interstitial, z5(1.5, false, true), null, 7))
        // The ad type arrives as the string "interstitial", followed by the value and the flag
        // taken from the z5.
        assertEquals(listOf("interstitial", 1.5, true), got)
    }

    @Test
    fun label8ReadsOnlyAKnownKey() {
        // The known keys are seeded first. So the unknown-key run shows that a name outside the
        // known set is ignored even when known values are present.
        preferences.edit().putString("IABTCF_TCString", "tc").putInt("IABTCF_gdprApplies", 1).commit()
        val consent = com.appodeal.ads.regulator.shared.b()
        runTask(SuspendTask("IABTCF_Unknown", consent, preferences, null, 8))
        assertFalse(consent.changed)
        runTask(SuspendTask("IABTCF_TCString", consent, preferences, null, 8))
        runTask(SuspendTask("IABTCF_gdprApplies", consent, preferences, null, 8))
        assertTrue(consent.changed)
        // Each value keeps its stored type: the TC string stays a String and gdprApplies stays an
        // Int.
        assertEquals(mapOf("IABTCF_TCString" to "tc", "IABTCF_gdprApplies" to 1), consent.values)
    }

    @Test
    fun label9StoresEachJsonObjectKey() {
        val targeting = com.appodeal.ads.targeting.b()
        val task = SuspendTask(JSONObject("""{"a": {"x": 1}, "b": 2}"""), targeting, null, 9)
        runBlocking { launch(block = task as suspend CoroutineScope.() -> Unit) }
        // Only "a", whose value is a JSON object, is stored. "b", whose value is a number, is
        // skipped.
        assertEquals(setOf("a"), targeting.values.keys)
        assertEquals(1, targeting.values.getValue("a").getInt("x"))
    }

    @Test
    fun label10SavesTheSessions() {
        val storage = f(f(d(preferences)))
        runTask(SuspendTask(storage, com.appodeal.ads.utils.session.a(3, 100), com.appodeal.ads.utils.session.b(4, 500), null, 10))
        // The id and start come from the first session object, and the count and duration from the
        // second. Each is stored as a Long.
        assertEquals(mapOf("session_id" to 3L, "session_start" to 100L, "sessions_count" to 4L, "sessions_duration" to 500L), preferences.all)
    }

    @Test
    fun label11ReadsTheCmpConsent() {
        val store = com.appodeal.consent.cache.d(preferences)
        val stack = Base64.encodeToString("""{"v": 1}""".toByteArray(), 0)
        preferences.edit().putString("stack_consent_data", stack).putString(e.b.a, "{bad").commit()
        // The stored stack value is Base64-decoded and parsed into the object {"v": 1}.
        assertEquals(1, (runTask(SuspendTask(e.c, store, null, 11)) as JSONObject).getInt("v"))
        // A value that cannot be parsed as JSON gives null instead of throwing.
        assertNull(runTask(SuspendTask(e.b, store, null, 11)))
        preferences.edit().clear().commit()
        // Once the preferences are cleared, a missing key also gives null.
        assertNull(runTask(SuspendTask(e.c, store, null, 11)))
    }
}
