/*
 * Implements DownloadVodCategoriesUseCase by delegating to an injected BaseVodRepository, so
 * loading, the isCleanDb and isHideVod handling and any error all come from the repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.vod.BaseVodRepository
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase
import com.selsatia.golive.model.vod.Category

import io.reactivex.Single

import java.util.ArrayList

import javax.inject.Inject

class DownloadVodCategoriesUseCaseImpl @Inject constructor(private val repository: BaseVodRepository) : DownloadVodCategoriesUseCase {

    private val TAG = "DownloadVodCategoriesUseCase"

    override fun loadCategories(pageNumber: Int,
                                pageSize: Int,
                                isCleanDb: Boolean,
                                isHideVod: Boolean): Single<ArrayList<Category>> {
        // All four arguments pass in the same order, and the repository's Single is returned
        // untouched, with no scheduler or mapping added.
        return repository.loadCategories(pageNumber, pageSize, isCleanDb, isHideVod)
    }

}
