/*
 * Lists movie categories in the VOD section and hands the Movie-qualified presenter to the shared
 * base list. It opens a category's movies in a separate activity and opens movie details for a
 * chosen item. On every resume it updates the GuideActivity menu header and selection, depending
 * on whether TV series are enabled.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle

import com.selsatia.golive.R
import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment
import com.selsatia.golive.utils.MenuManager

import javax.inject.Inject
import javax.inject.Named

class MovieCategoryListFragment : BaseVodCategoryListFragment() {

    /**
     * The Movie qualifier chooses which VodCategoryListPresenter is injected. It must be injected
     * before getPresenter runs, or lateinit access throws.
     */
    @Inject
    @Named("Movie")
    lateinit var moviePresenter: VodCategoryListPresenter

    override fun getPresenter(): VodCategoryListPresenter {
        return moviePresenter
    }

    /**
     * Category name and id travel under string keys, and a null category stores null for both.
     */
    override fun showCategory(category: Category?) {
        val bndl = Bundle().apply {
            putString("KEY_ARG_CATEGORY_NAME", category?.name)
            putString("KEY_ARG_CATEGORY_ID", category?.id)
        }
        SelsatiaFragmentActivity.startActivityWithFragment(
            requireActivity(),
            CategoryMoviesFragment::class.qualifiedName, bndl
        )
    }

    override fun showVodItemInfo(vodItemId: String?, coverRatio: Float) {
        MovieItemInfoFragment.showFragment(activity, vodItemId, coverRatio, true)
    }

    override fun onResume() {
        super.onResume()
        // With series enabled, the entry is titled and selected as Movies, otherwise as On Demand.
        // The host must be a GuideActivity, or the cast throws.
        if (FeatureConfig.isFeatureTvSeriesEnabled()) {
            (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
                getString(R.string.menu_movies),
                btnHeaderSearch
            )
            (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.MOVIES)
        } else {
            (requireActivity() as GuideActivity).menuManager.setMenuHeaderTitle(
                getString(R.string.menu_on_demand),
                btnHeaderSearch
            )
            (requireActivity() as GuideActivity).menuManager.selectMenuItem(MenuManager.MenuItem.ON_DEMAND)
        }
    }

    companion object {
        const val TAG = "MovieCategoryListFragment"
    }
}
