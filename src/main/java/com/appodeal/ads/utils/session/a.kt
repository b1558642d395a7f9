package com.appodeal.ads.utils.session

/** The current session. */
class a(val id: Long, val startTime: Long)

/** All sessions so far: how many, and how long in all. */
class b(val count: Long, val duration: Long)
