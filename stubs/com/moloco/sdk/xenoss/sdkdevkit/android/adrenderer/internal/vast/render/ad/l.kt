/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.webkit.WebView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1

/** The renderer: records each event it is handed. */
class l(val c_3: EventTracker?) {
    val events = mutableListOf<Any>()

    fun c(event: Any) {
        events += event
    }
}

/** The tracking URLs of an event, and the tracker that fires them. */
class EventTracker(val d: List<String>?, val e: m1) {
    var gCalled = false

    fun g() {
        gCalled = true
    }
}

object a {
    val a get() = this
}

object b {
    val a get() = this
}

data class c(val a: Any?)

/** The companion view. */
class s(val a: WebView)
