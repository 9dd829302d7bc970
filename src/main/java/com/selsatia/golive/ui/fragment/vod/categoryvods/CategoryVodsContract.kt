package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.VodShortcut

/**
 * Contract between a screen listing the vods of one category and CategoryVodsPresenter.
 */
interface CategoryVodsContract {

    interface View {

        /**
         * Shows one loaded page. The first page replaces what is shown, later pages are appended.
         */
        fun showVods(vods: List<VodShortcut>, isFirstPage: Boolean)

        fun showProgress(show: Boolean)

        fun showVodItemInfo(categoryName: String?, vodItemId: String?, coverRatio: Float)

        fun showErrorDialog(error: Error.Codes)

        fun onAuthError()
    }
}
