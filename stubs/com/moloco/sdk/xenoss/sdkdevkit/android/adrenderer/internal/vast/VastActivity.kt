/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.e0
import org.xmlpull.v1.XmlPullParser

class VastActivity : Activity()

object k1 {
    fun i(parser: XmlPullParser) = parser.eventType == XmlPullParser.START_DOCUMENT

    /** Skips the element whose START_TAG the parser is on, ending on its END_TAG. */
    fun l(parser: XmlPullParser) {
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
            }
        }
    }
}

/** Keeps the tracking URLs it was handed. */
class m1 {
    val urls = mutableListOf<String>()
}

object y {
    fun g(tracker: m1, urls: List<String>, companion: e0.Companion, flags: Int) {
        tracker.urls += urls
    }
}
