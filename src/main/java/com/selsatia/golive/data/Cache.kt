package com.selsatia.golive.data

import javax.inject.Inject
import javax.inject.Singleton

/**
 * In-memory store keyed by string. Values are kept as they are, not serialized, and are lost when
 * the process ends. One instance serves the whole app, so logout cleans what search saved.
 */
@Singleton
class Cache @Inject constructor() {

    private val values = HashMap<String, Any?>()

    @Synchronized
    fun clean() = values.clear()

    @Synchronized
    fun clean(key: String) {
        values.remove(key)
    }

    /**
     * Null when nothing is saved under the key. A value of another class throws
     * ClassCastException.
     */
    @Synchronized
    fun <T> load(key: String, clazz: Class<T>): T? = clazz.cast(values[key])

    @Synchronized
    fun save(key: String, value: Any?) {
        values[key] = value
    }
}
