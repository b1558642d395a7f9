package com.appodeal.ads.adapters.applovin_max.mediation.amazon

/** Holds the object that label 10 reaches through it. */
class f(val c_3: Any)
