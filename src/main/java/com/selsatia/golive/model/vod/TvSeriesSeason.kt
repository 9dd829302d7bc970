package com.selsatia.golive.model.vod

/**
 * A season as the series screen shows it. cover is never null; a season without a cover gets
 * the cover with the id "id".
 */
data class TvSeriesSeason(
    val seasonNumber: String,
    val totalEpisodes: Int,
    val shortDescription: String?,
    val fullDescription: String?,
    val totalEpisodesLabel: String,
    val releaseDate: String?,
    val country: String?,
    val cast: String?,
    val director: String?,
    val writer: String?,
    val cover: Cover
)
