package com.selsatia.golive.data.repository

import com.selsatia.golive.model.vod.Category
import io.reactivex.Single
import java.util.concurrent.Callable

/**
 * Builds the request for one page of a TV series category; TvSeriesCategoryToSingle maps it and
 * caches its series. TvSeriesRepositoryImpl.loadCategoryVods adds the io scheduler,
 * withErrorHandler and withRefreshToken around it, so they are not repeated here.
 */
internal class CategoryVodsCallable(
    private val repository: TvSeriesRepositoryImpl,
    private val categoryId: String,
    private val pageNumber: Int,
    private val pageSize: Int
) : Callable<Single<Category>> {

    override fun call(): Single<Category> =
        repository.mainService.getCategorySeries(categoryId, pageNumber, pageSize)
            .flatMap(TvSeriesCategoryToSingle(repository))
}
