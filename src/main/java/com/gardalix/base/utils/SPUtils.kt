/*
 * Each call opens the named private preferences file. With a null context, put and remove do
 * nothing and get returns the default.
 */
package com.gardalix.base.utils

import android.content.Context

/** SharedPreferences by file name; the type of the value or default picks the accessor. */
object SPUtils {
    fun put(context: Context?, file: String, key: String, value: Any) {
        val editor = context?.getSharedPreferences(file, Context.MODE_PRIVATE)?.edit() ?: return
        // Types other than these five are stored as their toString text; for example, a Double 1.5
        // becomes "1.5".
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes in the background, but the value can be read from the same preferences at
        // once.
        editor.apply()
    }

    fun get(context: Context?, file: String, key: String, defaultValue: Any): Any {
        val sp = context?.getSharedPreferences(file, Context.MODE_PRIVATE) ?: return defaultValue
        // The default's type picks the getter. A stored value of another type makes
        // SharedPreferences throw ClassCastException.
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) ?: defaultValue
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString()) ?: defaultValue
        }
    }

    fun remove(context: Context?, file: String, key: String) {
        context?.getSharedPreferences(file, Context.MODE_PRIVATE)?.edit()?.remove(key)?.apply()
    }
}
