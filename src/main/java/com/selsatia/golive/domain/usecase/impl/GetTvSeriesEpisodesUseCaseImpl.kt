/*
 * Implements GetTvSeriesEpisodesUseCase by passing the series, season and paging values to an
 * injected TvSeriesRepository and returning its Single unchanged.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase

import io.reactivex.Single

import javax.inject.Inject

class GetTvSeriesEpisodesUseCaseImpl @Inject constructor(private val repository: TvSeriesRepository) : GetTvSeriesEpisodesUseCase {
    override fun getTvSeriesEpisodes(seriesId: String,
                                     seasonNumber: String,
                                     pageSize: Int,
                                     pageNumber: Int): Single<TvSeriesEpisodeListResponse> {
        // Both paging values are Ints, so the compiler would not catch pageSize and pageNumber
        // being swapped in this positional call.
        return repository.getTvSeriesEpisodes(seriesId, seasonNumber, pageSize, pageNumber)
    }
}
