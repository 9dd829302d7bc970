package com.selsatia.golive.data.repository

import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.model.vod.Category

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Helper class to save loaded TV series into [DbSeriesHelper] and return [Single] object with [Category]
 */
internal class TvSeriesCategoryToSingle(private val repository: TvSeriesRepositoryImpl) :
    Function<TvSeriesCategory, Single<Category>> {

    /**
     * Mapping and caching run synchronously inside apply, not when the returned Single is
     * subscribed. The cached vods are those of the mapped category.
     */
    override fun apply(tvSeriesCategory: TvSeriesCategory): Single<Category> {
        val category = repository.categoryMapper.map(tvSeriesCategory)
        repository.dbSeriesHelper.putSeries(category.vods)
        return Single.just(category)
    }
}
