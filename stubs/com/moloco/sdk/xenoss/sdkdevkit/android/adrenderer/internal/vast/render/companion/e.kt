/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

/** A companion event. */
sealed class e

object a : e()

object b : e()

object c : e()

class d(val a: Any?) : e()
