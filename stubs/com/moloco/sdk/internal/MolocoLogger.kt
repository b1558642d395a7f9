/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

/** A load error. */
class s(val message: String)
