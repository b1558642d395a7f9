package com.appodeal.ads

object Appodeal {
    /** The library's version. */
    fun getVersion() = "4.4.0"
}

/** The user's privacy answers. */
class RestrictedData(
    private val userInGdprScope: Boolean,
    private val userHasConsent: Boolean,
    private val userInCcpaScope: Boolean,
    private val userAgeRestricted: Boolean,
) {
    fun isUserInGdprScope() = userInGdprScope

    fun isUserHasConsent() = userHasConsent

    fun isUserInCcpaScope() = userInCcpaScope

    fun isUserAgeRestricted() = userAgeRestricted
}

/** Holds the waterfall listener. */
class g2 {
    var b: WaterfallListener? = null
}

/** Implemented by the caller: told when the waterfall of an ad type finished. */
fun interface WaterfallListener {
    fun onWaterfallFinish(adType: String, value: Double, loaded: Boolean)
}

/** A finished waterfall: its value and whether an ad is loaded, one way or the other. */
class z5(val s: Double, val w: Boolean, val x: Boolean)
