/*
 * Answers a series-details request by passing the series id straight to TvSeriesRepository and
 * returning its Single unchanged, with no scheduler or error handling added.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetTvSeriesInfoUseCaseImpl @Inject constructor(private val repository: TvSeriesRepository) :
    GetTvSeriesInfoUseCase {

    override fun getTvSeriesInfo(seriesId: String): Single<TvSeriesDetailsResponse> =
        repository.getTvSeriesDetails(seriesId)
}
