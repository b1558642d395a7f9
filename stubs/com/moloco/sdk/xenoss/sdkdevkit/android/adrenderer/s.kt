/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

/** The VAST player settings. */
class s(
    val a: Boolean,
    val b: Boolean?,
    val c: Int,
    val d: Int,
    val e: Int,
    val f: Boolean,
    val g: Boolean,
    val i: Inline?,
    val j: AutoInline?,
) {
    class Inline(val a: Boolean, val b: String)

    class AutoInline(val a: Boolean, val b: String, val c: String?)
}
