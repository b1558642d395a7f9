/*
 * Robolectric tests run ConsentInfoLoader and SilentConsentUpdate against a local ConsentServer
 * that serves four app keys. They check the returned statuses, what lands in ConsentCache and
 * ConsentFormCache, and which paths the server recorded.
 */
package com.appodeal.consent.networking

import android.preference.PreferenceManager
import com.appodeal.ads.network.HttpClient
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.ConsentStatus.Obtained
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.PrivacyOptionsRequirementStatus.Required
import com.appodeal.consent.SimpleConsentInformation
import com.appodeal.consent.UmpConsentInformation
import com.appodeal.consent.cache.ConsentCache
import com.appodeal.consent.cache.ConsentFormCache
import consentserver.ConsentServer
import consentserver.ConsentServer.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val cache = ConsentCache().apply { init(context) }
    private val strings = JSONObject().put("IABTCF_TCString", "tc-1")
    /**
     * HttpClient.File is shared, so setting its base URL sends every request in this test to this
     * server; no-consent has no strings, and bad has a non-string value.
     */
    private val server = ConsentServer(
        mapOf(
            "none" to App("None", strings),
            "ump" to App("Ump", strings),
            "no-consent" to App("None", null),
            "bad" to App("None", JSONObject().put("a", "x").put("b", 5)),
        )
    ).also { HttpClient.File.baseUrl = it.url }

    @After
    fun close() = server.close()

    private fun parameters(appKey: String) = ConsentUpdateRequestParameters(context, appKey)

    /**
     * Blocks the test thread until the load's Result is ready.
     */
    private fun load(appKey: String) = runBlocking { ConsentInfoLoader().loadConsentInformation(parameters(appKey), cache) }

    private fun update(appKey: String) = runBlocking { SilentConsentUpdate(cache, context, parameters(appKey)).invokeSuspend() }

    @Test
    fun noneGivesTheServerStatusesAndPreloadsTheForm() {
        cache.put("IABTCF_TCString", "tc-1")
        assertEquals(SimpleConsentInformation(Obtained, Required), load("none").getOrThrow())
        val deadline = System.currentTimeMillis() + 5000
        // The form may be saved after load returns, so this polls every 20 ms for up to 5 s.
        while (ConsentFormCache.load(context) == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("privacy_options", JSONObject(ConsentFormCache.load(context)!!).getString("form"))
        load("none")
        val checks = server.requests.filter { it.first == "/consent_manager/check" }.map { JSONObject(it.second) }
        // The first check goes out before any form is cached; the second carries the form that the
        // first load saved.
        assertEquals(listOf(false, true), checks.map { it.has("consent_form") })
        assertTrue(server.requests.none { it.first == "/consent_manager/update" })
    }

    @Test
    fun umpGivesTheUmpLibrarysInformation() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", "tc").commit()
        val info = load("ump").getOrThrow()
        // With the server's Ump type, the load returns the UMP library's information rather than a
        // SimpleConsentInformation.
        assertTrue(info is UmpConsentInformation)
        assertEquals(Obtained to Required, info.status to info.privacyOptionsRequirementStatus)
    }

    @Test
    fun silentUpdateWritesTheConsentStrings() {
        update("none").getOrThrow()
        // The cache ends up holding exactly the server's strings for this key.
        assertEquals(mapOf("IABTCF_TCString" to "tc-1"), cache.getAll())
    }

    @Test
    fun updateWithoutConsentFailsButNotTheLoad() {
        assertTrue(update("no-consent").exceptionOrNull() is ConsentManagerError.InternalError)
        cache.put("IABTCF_TCString", "tc-0")
        assertEquals(Obtained, load("no-consent").getOrThrow().status)
        // One update request came from update above, so the load also sent one.
        assertEquals(2, server.requests.count { it.first == "/consent_manager/update" })
    }

    @Test
    fun nonStringConsentStopsTheWrites() {
        assertTrue(update("bad").exceptionOrNull() is ClassCastException)
        // "a" was written before the value 5 failed its cast, and that write stays.
        assertEquals(mapOf("a" to "x"), cache.getAll())
    }

    @Test
    fun errorStatusFailsTheLoad() {
        // No app is named unknown, so the server's error status must fail the load.
        assertTrue(load("unknown").isFailure)
    }
}
