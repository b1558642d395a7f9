/* Stand-in for the ad SDK, an ad service no registry serves here: only the members the tasks use. */
package com.moloco.sdk.internal.services

import android.content.SharedPreferences

class e(val a: SharedPreferences)
