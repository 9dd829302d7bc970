/*
 * Declares a contract that returns a Single with a TvSeriesEpisodeListResponse for a series and
 * season.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse

import io.reactivex.Single

interface GetTvSeriesEpisodesUseCase {
    /**
     * Here pageSize comes before pageNumber, the reverse of the category use cases.
     */
    fun getTvSeriesEpisodes( seriesId : String,
                             seasonNumber :String,
                             pageSize: Int,
                             pageNumber: Int): Single<TvSeriesEpisodeListResponse>
}
