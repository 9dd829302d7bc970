package com.selsatia.golive.data

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import com.selsatia.golive.BuildConfig

/**
 * App settings kept in SharedPreferences. It uses only the context it is given, never
 * App.getContext(), so it can be built while Dagger injects App.
 */
class Settings private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The stored URL, or the build's default when none is stored. It must end with "/".
     */
    var backendBaseUrl: String
        get() = preferences.getString(KEY_BACKEND_BASE_URL, null)
            ?: BuildConfig.selsatia_backend_server_base_url
        set(value) = preferences.edit().putString(KEY_BACKEND_BASE_URL, value).apply()

    /**
     * Nothing is downloaded for these, so the defaults are always used.
     */
    val remoteResources = RemoteResources()

    fun isFeatureEnabled(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    fun setFeatureEnabled(key: String, enabled: Boolean) =
        preferences.edit().putBoolean(key, enabled).apply()

    fun saveCurrentUserName(userName: String) =
        preferences.edit().putString(KEY_CURRENT_USER_NAME, userName).apply()

    fun setWasGetChannelsErrorDialogShown(wasShown: Boolean) =
        preferences.edit().putBoolean(KEY_CHANNELS_ERROR_DIALOG_SHOWN, wasShown).apply()

    /**
     * Logo, colours and background of the screens. The URLs are null, which shows no logo and
     * keeps the layout's background.
     */
    class RemoteResources {
        val logoUrl: String? = null
        val background: String? = null
        /** Dark blue: text, icons and outlines on a light background. */
        val primaryColor: Int = Color.rgb(0x0D, 0x47, 0xA1)
        /** Dark orange: button backgrounds and progress. */
        val secondaryColor: Int = Color.rgb(0xE6, 0x51, 0x00)

        /** The primary colour with the given alpha (0..255). */
        fun getPrimaryColorWithAlpha(alpha: Int): Int =
            Color.argb(alpha, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))
    }

    companion object {
        private const val PREFERENCES_NAME = "selsatia_settings"
        private const val KEY_BACKEND_BASE_URL = "backend_base_url"
        private const val KEY_CURRENT_USER_NAME = "current_user_name"
        private const val KEY_CHANNELS_ERROR_DIALOG_SHOWN = "was_get_channels_error_dialog_shown"

        @Volatile
        private var instance: Settings? = null

        /**
         * Only the first caller's context is used.
         */
        @JvmStatic
        fun getInstance(context: Context): Settings = instance ?: synchronized(this) {
            instance ?: Settings(context).also { instance = it }
        }
    }
}
