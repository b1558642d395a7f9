/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model

class e0 {
    companion object
}
