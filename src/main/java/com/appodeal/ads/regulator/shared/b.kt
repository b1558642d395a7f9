package com.appodeal.ads.regulator.shared

import android.content.SharedPreferences

/** The IAB consent values stored in the preferences, each read by the method for its key. */
class b {
    @Volatile
    var changed = false
    val values = HashMap<String, Any?>()

    /** Marks the stored consent as changed. */
    fun d(preferences: SharedPreferences) {
        changed = true
    }

    fun b(preferences: SharedPreferences) = read(preferences, "IABConsent_ConsentString")

    fun c(preferences: SharedPreferences) = read(preferences, "IABTCF_gdprApplies")

    fun e(preferences: SharedPreferences) = read(preferences, "IABTCF_PurposeConsents")

    fun f(preferences: SharedPreferences) = read(preferences, "IABTCF_SpecialFeaturesOptIns")

    fun g(preferences: SharedPreferences) = read(preferences, "IABTCF_ApdPrivacyConsent")

    fun h(preferences: SharedPreferences) = read(preferences, "IABTCF_TCString")

    fun i(preferences: SharedPreferences) = read(preferences, "IABUSPrivacy_String")

    private fun read(preferences: SharedPreferences, key: String) {
        values[key] = preferences.all[key]
    }
}
