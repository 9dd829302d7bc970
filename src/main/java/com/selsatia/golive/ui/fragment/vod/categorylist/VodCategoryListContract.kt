package com.selsatia.golive.ui.fragment.vod.categorylist

import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.Category

/**
 * Contract between a category list screen and VodCategoryListPresenter.
 */
interface VodCategoryListContract {

    interface View {

        /**
         * Shows one loaded page. The first page replaces what is shown, later pages are appended.
         */
        fun showCategories(categories: List<Category>, isFirstPage: Boolean)

        fun showProgress(show: Boolean)

        fun showCategory(category: Category?)

        fun showVodItemInfo(vodItemId: String?, coverRatio: Float)

        fun showErrorDialog(error: Error.Codes)

        fun onAuthError()
    }
}
