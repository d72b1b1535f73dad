/*
 * Key-value settings in the private SharedPreferences file "app_config". set picks the typed put
 * by the value's runtime type, and the getters return "", 0 or false for missing keys.
 */
package com.common.utils

import android.content.Context
import com.application.core.AppContext

/**
 * The app's key-value settings, kept in SharedPreferences.
 */
object AppConfig {
    /**
     * Looked up again on every access through AppContext.CONTEXT.
     */
    private val prefs get() = AppContext.CONTEXT.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    fun set(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk asynchronously; reads right after already see the new value.
        editor.apply()
    }

    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun getInt(key: String): Int = prefs.getInt(key, 0)
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
