/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.publisher

data class AdInfo(val adUnitId: String, val revenue: Double, val networkName: String?)

fun createAdInfo(adUnitId: String, revenue: Double, networkName: String?) = AdInfo(adUnitId, revenue, networkName)
