package com.selsatia.golive.data.db.vod.tempcache

/**
 * Raising this makes SQLiteOpenHelper call onUpgrade for existing files instead of onCreate.
 */
internal const val DATABASE_VERSION = 1
internal const val DATABASE_NAME = "SeriesSelsatiaGoLive.db"
