package com.selsatia.golive.model

/**
 * A preview image of a channel at a point in time (epoch millis).
 */
class Thumb(
    val time: Long,
    val url: String?
)
