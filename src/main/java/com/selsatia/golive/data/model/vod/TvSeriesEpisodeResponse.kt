package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover
import java.util.ArrayList

/**
 * runtime is in minutes.
 */
data class TvSeriesEpisodeResponse(
    val id: String,
    val title: String,
    val description: String?,
    val episodeNumber: Int,
    val runtime: Int,
    val covers: ArrayList<Cover>?
)
