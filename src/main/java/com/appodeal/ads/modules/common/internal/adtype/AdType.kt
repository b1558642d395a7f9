/*
 * Four ad formats, each with a fixed lowercase name; Rewarded's is rewarded_video.
 */
package com.appodeal.ads.modules.common.internal.adtype

enum class AdType(val displayName: String) {
    Banner("banner"),
    Interstitial("interstitial"),
    Rewarded("rewarded_video"),
    Native("native"),
}
