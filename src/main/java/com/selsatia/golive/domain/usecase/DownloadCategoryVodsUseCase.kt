/*
 * Declares a contract that returns, through an RxJava Single, one Category for a category id and
 * paging values.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.vod.Category

import io.reactivex.Single

interface DownloadCategoryVodsUseCase {
    fun loadCategoryVods(categoryId: String,
                         pageNumber: Int,
                         pageSize: Int,
                         isCleanDb: Boolean): Single<Category>
}
