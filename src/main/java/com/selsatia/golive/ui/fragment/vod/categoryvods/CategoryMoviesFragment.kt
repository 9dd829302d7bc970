/*
 * Shows the movies of one category through the shared base screen, backed by the Movie-qualified
 * presenter, and opens movie details for a chosen item with its cover ratio.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment

import javax.inject.Inject
import javax.inject.Named

class CategoryMoviesFragment : BaseCategoryVodsFragment() {

    @Inject
    @Named("Movie")
    lateinit var moviesPresenter: CategoryVodsPresenter

    override fun getPresenter(): CategoryVodsPresenter {
        return moviesPresenter
    }
    override fun showVodItemInfo(categoryName: String?, vodItemId: String?, coverRatio: Float) {
        MovieItemInfoFragment.showFragment(activity, vodItemId, coverRatio, true)
    }

    companion object {
        const val TAG = "CategoryMoviesFragment"
    }
}
