/*
 * Wraps one private SharedPreferences file, named by `name`, in typed read and save calls. Every
 * read goes through getValue, which picks the platform getter from the runtime type of the
 * default, so the default decides both which type is read and what comes back for a missing key.
 * The typed wrappers only supply defaults of "", 0, 0L, false and 0f. saveValue picks the putter
 * the same way from the value's type, and saveValue, clear and remove all write with apply(). The
 * file is opened on first use through MyApplication.instance().
 */
package com.ixsavik.zlwxzy

import android.content.Context
import android.content.SharedPreferences

object PreferencesUtil {

    /**
     * Read only once, when prefs is first touched, so a later change does not switch files.
     */
    var name = "APP_ZLWXZY"

    /**
     * Lazy, so the application context is fetched on first access rather than when the object
     * loads.
     */
    private val prefs: SharedPreferences by lazy {
                MyApplication.instance().applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * 以T类型获取数据
     *
     * @param key     要取内容的key
     * @param default 不存在的时候的默认值
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getValue(key: String, default: T): T {
        // The default's class picks the getter: getValue("count", 5) calls getInt and yields 5
        // when "count" is unset, while a stored non-int under "count" makes getInt throw
        // ClassCastException.
        val value =
                when (default) {
                    is Int -> prefs.getInt(key, default)
                    is String -> prefs.getString(key, default)
                    is Long -> prefs.getLong(key, default)
                    is Float -> prefs.getFloat(key, default)
                    is Boolean -> prefs.getBoolean(key, default)

                    else -> {
                        // Defaults of any other type, such as Double, are rejected instead of
                        // read.
                        throw IllegalArgumentException("SharedPreferences 类型错误")
                    }
                } as T
        return value
    }

    /**
     * 获取一个字符串,不存在就返回空字符串
     */
    fun getString(key: String, default: String = ""): String {
        return getValue(key, default)
    }

    /**
     * 获取一个int数据,不存在就返回0
     */
    fun getInt(key: String, default: Int = 0): Int {
        return getValue(key, default)
    }

    /**
     * 获取一个long数据,不存在就返回0
     */
    fun getLong(key: String, default: Long = 0L): Long {
        return getValue(key, default)
    }

    /**
     * 获取一个Boolean数据,不存在就返回false
     */
    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return getValue(key, default)
    }

    /**
     * 获取一个Float数据,不存在就返回0
     */
    fun getFloat(key: String, default: Float = 0f): Float {
        return getValue(key, default)
    }

    /**
     * 存值
     *
     * @param key   要存value的key
     * @param value 要存的值(目前支持:Long,Int,String,Boolean,Float)
     */
    fun saveValue(key: String, value: Any) {
        // One editor per call; each put* returns that editor, so the when's result is what apply()
        // writes.
        val edit: SharedPreferences.Editor = prefs.edit()
        when (value) {
            is Long -> edit.putLong(key, value)
            is Int -> edit.putInt(key, value)
            is String -> edit.putString(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Float -> edit.putFloat(key, value)
            else -> {
                // The throw comes before apply(), so nothing is written for an unsupported type.
                throw IllegalArgumentException("SharedPreferences 类型错误")
            }
        }.apply()
    }

    /**
     * 清空SharedPreferences
     */
    fun clear() {
        // Empties only this file; the "data" file used by SplashActivity is untouched.
        prefs.edit().clear().apply()
    }

    /**
     * 删除指定的<key,value>
     */
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
