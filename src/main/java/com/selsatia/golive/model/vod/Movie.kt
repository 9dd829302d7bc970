package com.selsatia.golive.model.vod

import java.io.Serializable

/**
 * A playable movie or trailer; url is its stream.
 */
data class Movie(
    val id: String?,
    val title: String?,
    val url: String?
) : Serializable
