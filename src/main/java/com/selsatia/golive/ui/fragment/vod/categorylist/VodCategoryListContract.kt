/*
 * Adds to the paged list view the two navigation actions of a category list: opening a category
 * and opening a vod's details.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.mvp.PagedListPresenter

/**
 * Contract between a category list screen and VodCategoryListPresenter.
 */
interface VodCategoryListContract {

    interface View : PagedListPresenter.View<Category> {

        fun showCategory(category: Category?)

        fun showVodItemInfo(vodItemId: String?, coverRatio: Float)
    }
}
