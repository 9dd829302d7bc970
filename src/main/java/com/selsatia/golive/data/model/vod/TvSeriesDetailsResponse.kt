/*
 * Holds the details of one TV series as the server sends them, with one Season entry per season.
 * TvSeriesRepository.getTvSeriesDetails and GetTvSeriesInfoUseCase hand it out.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover
import java.util.ArrayList

data class TvSeriesDetailsResponse(
    val id: String,
    val title: String,
    val rating: String?,
    val genres: String?,
    val isOfflineConsumption: Boolean,
    val seasons: ArrayList<Season>
) {

    /**
     * seasonNumber is a String, the same type getTvSeriesEpisodes takes for its season.
     */
    data class Season(
        val seasonNumber: String,
        val totalEpisodes: Int,
        val description: String?,
        val releaseDate: String?,
        val country: String?,
        val cast: String?,
        val director: String?,
        val writer: String?,
        val covers: ArrayList<Cover>?
    )
}
