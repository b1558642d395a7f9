/*
 * Stand-in for the UMP consent library, which no registry serves here: only what the consent
 * code calls. An update answers from the device's stored consent, the IAB TC string in the
 * default SharedPreferences: obtained when it is there, else required.
 */
package com.google.android.ump

import android.content.Context
import android.preference.PreferenceManager

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation(context)
}

class ConsentInformation(private val context: Context) {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, REQUIRED, NOT_REQUIRED }

    var consentStatus = ConsentStatus.UNKNOWN
        private set
    var privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        private set

    fun requestConsentInfoUpdate(onUpdated: () -> Unit) {
        val obtained = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null) != null
        consentStatus = if (obtained) ConsentStatus.OBTAINED else ConsentStatus.REQUIRED
        privacyOptionsRequirementStatus =
            if (obtained) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
        onUpdated()
    }
}
