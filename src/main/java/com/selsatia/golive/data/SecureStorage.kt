package com.selsatia.golive.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.selsatia.golive.model.BasToken

/**
 * Keeps the user's token as JSON in SharedPreferences, so it survives a restart.
 */
class SecureStorage private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Null when no token is stored.
     */
    fun loadBasToken(): BasToken? =
        preferences.getString(KEY_BAS_TOKEN, null)?.let { gson.fromJson(it, BasToken::class.java) }

    /**
     * Saving null removes the stored token.
     */
    fun save(basToken: BasToken?) {
        if (basToken == null) {
            preferences.edit().remove(KEY_BAS_TOKEN).apply()
        } else {
            preferences.edit().putString(KEY_BAS_TOKEN, gson.toJson(basToken)).apply()
        }
    }

    fun clearUserData() = preferences.edit().clear().apply()

    companion object {
        private const val PREFERENCES_NAME = "selsatia_secure_storage"
        private const val KEY_BAS_TOKEN = "bas_token"

        @Volatile
        private var instance: SecureStorage? = null

        /**
         * Only the first caller's context is used.
         */
        @JvmStatic
        fun getInstance(context: Context): SecureStorage = instance ?: synchronized(this) {
            instance ?: SecureStorage(context).also { instance = it }
        }
    }
}
