/*
 * Loads one series' TvSeriesDetailsResponse by id; AppModule binds GetTvSeriesInfoUseCaseImpl to
 * this interface.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import io.reactivex.Single

interface GetTvSeriesInfoUseCase {

    /**
     * Fails only with LoadDataException.
     */
    fun getTvSeriesInfo(seriesId: String): Single<TvSeriesDetailsResponse>
}
