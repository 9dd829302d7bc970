package com.selsatia.golive.player

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The id this device sends at login and with playback requests.
 */
object AndroidDeviceIdentifier {

    private const val PREFERENCES_NAME = "device_identifier"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * ANDROID_ID when the system has one. Otherwise a random UUID made on first use and kept in
     * SharedPreferences, so it stays the same across restarts.
     */
    @JvmStatic
    @Synchronized
    fun getUniqueDeviceIdentifier(context: Context): String {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.let { return it }
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return preferences.getString(KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }
    }
}
