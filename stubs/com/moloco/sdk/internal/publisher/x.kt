/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.publisher.AdInfo
import com.moloco.sdk.internal.ortb.model.c1
import com.moloco.sdk.internal.s

/** An ad of one ad unit; k tells whether it is loaded, m is its last load. */
class x(val c_3: String, val m: Load?) {
    var k = false

    class Load(val d: Price?)

    class Price(val d: Double)

    companion object {
        fun a(ad: x, m: Load?) = m
    }
}

/** The publisher's listener. */
interface y {
    fun c(ad: AdInfo, value: Double?)

    fun a(error: s, bid: c1)
}
