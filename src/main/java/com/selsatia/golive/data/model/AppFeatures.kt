package com.selsatia.golive.data.model

/**
 * Feature flags from api/features.
 */
data class AppFeatures(
    val live: Boolean,
    val vod: Boolean,
    val tvSeries: Boolean,
    val d2g: Boolean
)
