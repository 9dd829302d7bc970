/*
 * Shows the series of one category through the shared base screen, backed by the
 * TvSeries-qualified presenter, and opens series info for a chosen item by its id alone.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment

import javax.inject.Inject
import javax.inject.Named

class CategoryTvSeriesFragment : BaseCategoryVodsFragment() {

    @Inject
    @Named("TvSeries")
    lateinit var seriesPresenter: CategoryVodsPresenter

    override fun getPresenter(): CategoryVodsPresenter {
        return seriesPresenter
    }

    override fun showVodItemInfo(categoryName: String?, vodItemId: String?, coverRatio: Float) {
        TvSeriesFragment.showFragment(activity, vodItemId)
    }

    companion object {
        const val TAG = "CategoryTvSeriesFragment"
    }
}
