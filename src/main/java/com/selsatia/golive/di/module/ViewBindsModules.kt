/*
 * FragmentBuilderModule installs each of these modules in exactly one fragment subcomponent.
 * Within that subcomponent, @Binds re-exposes the fragment under its contract type. The "Movie"
 * and "TvSeries" qualifiers separate the two fragments that share VodCategoryListContract.View and
 * CategoryVodsContract.View. Contracts with a single fragment stay unqualified.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.fragment.login.LoginContract
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment
import com.selsatia.golive.ui.fragment.search.SearchContract
import com.selsatia.golive.ui.fragment.search.SearchFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoPresenter
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment

import dagger.Binds
import dagger.Module

import javax.inject.Named

// Each fragment's injector binds the fragment as the view its presenter is given.

@Module
interface VoucherLoginViewModule {
    @Binds
    @Named("VoucherLoginFragment")
    fun bindView(fragment: VoucherLoginFragment): LoginContract.View
}

@Module
interface MovieCategoryListViewModule {
    /**
     * The movie category list, keyed "Movie".
     */
    @Binds
    @Named("Movie")
    fun bindView(fragment: MovieCategoryListFragment): VodCategoryListContract.View
}

@Module
interface TvSeriesCategoryListViewModule {
    /**
     * The TV series category list, keyed "TvSeries", and the same contract type as above.
     */
    @Binds
    @Named("TvSeries")
    fun bindView(fragment: TvSeriesCategoryListFragment): VodCategoryListContract.View
}

@Module
interface CategoryMoviesViewModule {
    /**
     * The movie category contents, keyed "Movie".
     */
    @Binds
    @Named("Movie")
    fun bindView(fragment: CategoryMoviesFragment): CategoryVodsContract.View
}

@Module
interface CategoryTvSeriesViewModule {
    /**
     * The TV series category contents, keyed "TvSeries".
     */
    @Binds
    @Named("TvSeries")
    fun bindView(fragment: CategoryTvSeriesFragment): CategoryVodsContract.View
}

@Module
interface MovieItemInfoViewModule {
    @Binds
    fun bindView(fragment: MovieItemInfoFragment): MovieItemInfoContract.View

    /**
     * Requests for MovieItemInfoContract.Presenter resolve to MovieItemInfoPresenter inside this
     * fragment's subcomponent, where the fragment-bound view is available.
     */
    @Binds
    fun bindPresenter(presenter: MovieItemInfoPresenter): MovieItemInfoContract.Presenter
}

@Module
interface TvSeriesViewModule {
    /**
     * TvSeriesContract.View resolves to the injected TvSeriesFragment.
     */
    @Binds
    fun bindView(fragment: TvSeriesFragment): TvSeriesContract.View
}

@Module
interface SearchViewModule {
    /**
     * SearchContract.View resolves to the injected SearchFragment.
     */
    @Binds
    fun bindView(fragment: SearchFragment): SearchContract.View
}
