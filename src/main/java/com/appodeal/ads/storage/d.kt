/*
 * Saves session data as pairs of long preference keys.
 */
package com.appodeal.ads.storage

import android.content.SharedPreferences
import com.appodeal.ads.utils.session.a
import com.appodeal.ads.utils.session.b

/** The session storage. */
class d(private val preferences: SharedPreferences) {
    fun d(session: a) {
        // Both keys go through one editor, so apply updates them together in memory at once and on
        // disk later.
        preferences.edit().putLong("session_id", session.id).putLong("session_start", session.startTime).apply()
    }

    fun c(sessions: b) {
        preferences.edit().putLong("sessions_count", sessions.count).putLong("sessions_duration", sessions.duration).apply()
    }
}
