package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesSeason
import java.util.ArrayList

/**
 * A description longer than shortDescriptionLetters gets a short form, cut at that many letters
 * and followed by "... " and showMoreDescription, and a full form followed by
 * showLessDescription. A shorter one is used as it is for both.
 */
class TvSeriesMapper(
    private val showMoreDescription: String,
    private val showLessDescription: String,
    private val shortDescriptionLetters: Int,
    private val episodesName: String
) {

    fun map(details: TvSeriesDetailsResponse): TvSeries {
        val seasons = ArrayList<TvSeriesSeason>(details.seasons.size)
        details.seasons.forEach { seasons.add(mapSeason(it)) }
        return TvSeries(details.id, details.title, details.rating, details.genres, seasons)
    }

    private fun mapSeason(season: TvSeriesDetailsResponse.Season): TvSeriesSeason {
        val description = season.description
        val isCut = description != null && description.length > shortDescriptionLetters
        return TvSeriesSeason(
            season.seasonNumber,
            season.totalEpisodes,
            if (isCut) "${description!!.take(shortDescriptionLetters).trimEnd()}... $showMoreDescription" else description,
            if (isCut) "$description $showLessDescription" else description,
            "${season.totalEpisodes} $episodesName",
            season.releaseDate,
            season.country,
            season.cast,
            season.director,
            season.writer,
            chooseCover(season.covers)
        )
    }
}
