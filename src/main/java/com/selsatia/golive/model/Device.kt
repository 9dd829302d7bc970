/*
 * Holds a device's id, OS and name; generateName builds the name from Build's manufacturer and
 * model.
 */
package com.selsatia.golive.model

import android.os.Build

class Device(
    val deviceId: String?,
    val os: String,
    val name: String
) {

    companion object {
        /**
         * Manufacturer and model, e.g. "Google Pixel 7".
         */
        @JvmStatic
        fun generateName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
    }
}
