package com.appodeal.consent.cache

import android.content.Context
import android.content.SharedPreferences

/** The consent strings, stored in the app's SharedPreferences. */
class ConsentCache {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        if (!::preferences.isInitialized) {
            preferences = context.getSharedPreferences("consent_cache", Context.MODE_PRIVATE)
        }
    }

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).commit()
    }

    fun getAll(): Map<String, *> = preferences.all
}

/** The privacy-options form last loaded, which the next check sends. */
object ConsentFormCache {
    private const val KEY = "privacy_options_form"

    fun load(context: Context): String? = preferences(context).getString(KEY, null)

    fun save(context: Context, form: String) {
        preferences(context).edit().putString(KEY, form).commit()
    }

    private fun preferences(context: Context) = context.getSharedPreferences("consent_form_cache", Context.MODE_PRIVATE)
}

/** The CMP consent entries of the privacy preferences, with their keys. */
enum class e(val a: String) {
    b("cmp_consent_data"),
    c("stack_consent_data"),
}

/** The privacy preferences. */
class d(val a: SharedPreferences)
