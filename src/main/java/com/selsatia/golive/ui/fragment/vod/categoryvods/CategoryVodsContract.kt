package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.ui.mvp.PagedListPresenter

/**
 * Contract between a screen listing the vods of one category and CategoryVodsPresenter.
 */
interface CategoryVodsContract {

    interface View : PagedListPresenter.View<VodShortcut> {

        fun showVodItemInfo(categoryName: String?, vodItemId: String?, coverRatio: Float)
    }
}
