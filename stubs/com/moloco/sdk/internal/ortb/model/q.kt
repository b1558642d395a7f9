/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.internal.ortb.model

/** A bid: its price and its network. */
class q(val b: Double, val e: String?)

/** A bid response. */
class c1
