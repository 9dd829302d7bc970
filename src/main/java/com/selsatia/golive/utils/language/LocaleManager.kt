package com.selsatia.golive.utils.language

import android.content.Context

/**
 * App keeps one instance of this; nothing reads it yet.
 */
class LocaleManager(@Suppress("UNUSED_PARAMETER") context: Context)
