/*
 * Lists TV series categories in the VOD section and hands the TvSeries-qualified presenter to the
 * shared base list. It opens a category's series in a separate activity and opens series info by
 * item id. On each resume it sets the menu header to Series and selects the TV series entry.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle

import com.selsatia.golive.R
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment
import com.selsatia.golive.utils.MenuManager

import javax.inject.Inject
import javax.inject.Named

class TvSeriesCategoryListFragment : BaseVodCategoryListFragment() {

    /**
     * The TvSeries qualifier chooses the presenter. It must be injected before getPresenter is
     * called, or lateinit access throws.
     */
    @Inject
    @Named("TvSeries")
    lateinit var tvSeriesPresenter: VodCategoryListPresenter

    override fun getPresenter(): VodCategoryListPresenter {
        return tvSeriesPresenter
    }

    override fun showCategory(category: Category?) {
        val bndl = Bundle().apply {
            putString("KEY_ARG_CATEGORY_NAME", category?.name)
            putString("KEY_ARG_CATEGORY_ID", category?.id)
        }
        SelsatiaFragmentActivity.startActivityWithFragment(
            requireActivity(),
            CategoryTvSeriesFragment::class.qualifiedName, bndl
        )
    }

    override fun showVodItemInfo(vodItemId: String?, coverRatio: Float) {
        TvSeriesFragment.showFragment(activity, vodItemId)
    }

    override fun onResume() {
        // The host must be a GuideActivity, or these casts throw.
        super.onResume()
        (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
            getString(R.string.menu_series), btnHeaderSearch)
        (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.TV_SERIES)
    }

    companion object {
        const val TAG = "TvSeriesCategoryListFragment"
    }
}
