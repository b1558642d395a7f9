/*
 * Types of a consent check: caller parameters, three status enums, and a ConsentInformation that
 * holds either the server's plain values or a snapshot mapped from the UMP library.
 */
package com.appodeal.consent

import android.content.Context
import com.google.android.ump.ConsentInformation.ConsentStatus as UmpStatus
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus as UmpPrivacyStatus

/** The caller's input to a consent check. */
class ConsentUpdateRequestParameters(val context: Context, val appKey: String)

/**
 * Unknown is also what UMP statuses outside the three mapped ones become.
 */
enum class ConsentStatus { Unknown, Required, NotRequired, Obtained }

enum class PrivacyOptionsRequirementStatus { Unknown, Required, NotRequired }

/**
 * Names must match the server's cmpType text exactly, since d0.v parses it with valueOf.
 */
enum class CmpType { None, Ump }

/** The result of a consent check. */
interface ConsentInformation {
    val status: ConsentStatus
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
}

/**
 * A data class, so two results with the same pair of statuses compare equal.
 */
data class SimpleConsentInformation(
    override val status: ConsentStatus,
    override val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus,
) : ConsentInformation

/** The consent information that the UMP library gave. */
class UmpConsentInformation(info: com.google.android.ump.ConsentInformation) : ConsentInformation {
    /**
     * Read once at construction: UMP's UNKNOWN or any other value falls to Unknown, and later
     * changes in the UMP object are not seen.
     */
    override val status = when (info.consentStatus) {
        UmpStatus.REQUIRED -> ConsentStatus.Required
        UmpStatus.NOT_REQUIRED -> ConsentStatus.NotRequired
        UmpStatus.OBTAINED -> ConsentStatus.Obtained
        else -> ConsentStatus.Unknown
    }
    /**
     * Covers all three UMP values, so no else branch is needed.
     */
    override val privacyOptionsRequirementStatus = when (info.privacyOptionsRequirementStatus) {
        UmpPrivacyStatus.REQUIRED -> PrivacyOptionsRequirementStatus.Required
        UmpPrivacyStatus.NOT_REQUIRED -> PrivacyOptionsRequirementStatus.NotRequired
        UmpPrivacyStatus.UNKNOWN -> PrivacyOptionsRequirementStatus.Unknown
    }
}

sealed class ConsentManagerError(message: String) : Throwable(message) {
    /**
     * The tests expect this error when a silent update gets no consent strings.
     */
    class InternalError(message: String) : ConsentManagerError(message)
}
