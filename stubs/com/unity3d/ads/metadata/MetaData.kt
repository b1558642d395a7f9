/*
 * Stand-in for the ads metadata classes, which no registry serves here: commit() writes the entries
 * set so far to a SharedPreferences file, from which they can be read back.
 */
package com.unity3d.ads.metadata

import android.content.Context

open class MetaData(private val context: Context) {
    private val entries = LinkedHashMap<String, Any?>()

    fun set(key: String, value: Any?) {
        entries[key] = value
    }

    fun commit() {
        val editor = context.getSharedPreferences("ads_metadata", Context.MODE_PRIVATE).edit()
        entries.forEach { (key, value) ->
            if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value?.toString())
        }
        editor.commit()
    }
}

class MediationMetaData(context: Context) : MetaData(context) {
    fun setName(name: String) = set("mediation.name", name)

    fun setVersion(version: String) = set("mediation.version", version)
}
