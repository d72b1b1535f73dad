/*
 * Typed parameters backed by two layers: ObjectStore's shared map in memory and AppConfig on disk.
 * setParam writes both, and getParam reads the map first, loading from AppConfig only on a miss.
 */
package com.common.utils

import store.registry.ObjectStore

/**
 * Typed parameters of the app: held in ObjectStore's shared map and kept across starts in AppConfig.
 */
class ConfigStore private constructor() {
    /**
     * The map is shared with every other user of ObjectStore's instance.
     */
    private val values = ObjectStore.InstanceHolder.instance.values

    fun setParam(key: String, value: Any) {
        values[key] = value
        AppConfig.set(key, value)
    }

    fun getParam(key: String, default: Any): Any {
        // Only the first read of a key touches AppConfig; after that, the cached value is returned
        // even if AppConfig changes.
        return values.getOrPut(key) {
            when (default) {
                is Boolean -> if (AppConfig.getBoolean(key)) true else default
                is Int -> AppConfig.getInt(key).takeIf { it != 0 } ?: default
                else -> AppConfig.getString(key).ifEmpty { default }
            }
        }
    }

    companion object {
        private val instance = ConfigStore()
        @JvmStatic
        fun getInstance() = instance
    }
}
