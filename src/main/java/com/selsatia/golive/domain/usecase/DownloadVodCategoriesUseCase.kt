/*
 * Declares a contract that returns, through an RxJava Single, a list of Category values.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.vod.Category

import io.reactivex.Single

import java.util.ArrayList

interface DownloadVodCategoriesUseCase {
    fun loadCategories(pageNumber: Int,  pageSize: Int, isCleanDb: Boolean, isHideVod: Boolean): Single<ArrayList<Category>>
}
