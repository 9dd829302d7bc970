package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.model.vod.Category
import io.reactivex.Single

/**
 * What the category screens need, for movies and TV series alike.
 */
interface BaseVodRepository {

    fun loadCategories(pageNumber: Int, pageSize: Int, isCleanDb: Boolean, isHideVod: Boolean): Single<ArrayList<Category>>

    fun loadCategoryVods(categoryId: String, pageNumber: Int, pageSize: Int, isCleanDb: Boolean): Single<Category>
}
