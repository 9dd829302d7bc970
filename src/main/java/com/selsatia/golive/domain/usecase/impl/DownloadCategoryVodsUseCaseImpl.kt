/*
 * Implements DownloadCategoryVodsUseCase by passing each call unchanged to an injected
 * BaseVodRepository, so the returned Single and any error it emits come from the repository.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.vod.BaseVodRepository
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase
import com.selsatia.golive.model.vod.Category

import io.reactivex.Single

import javax.inject.Inject

class DownloadCategoryVodsUseCaseImpl @Inject constructor(private val repository: BaseVodRepository) : DownloadCategoryVodsUseCase {
    override fun loadCategoryVods(categoryId: String,
                                  pageNumber: Int,
                                  pageSize: Int,
                                  isCleanDb: Boolean): Single<Category> {
        // No scheduler, mapping or caching is added at this level.
        return repository.loadCategoryVods(categoryId, pageNumber, pageSize, isCleanDb)
    }
}
