/*
 * Each entry generates a fragment subcomponent that installs PresenterProvideModule together with
 * that fragment's own view module. Inside it the fragment instance is bound, so the view module
 * can expose it as its contract view. A presenter built in that subcomponent therefore receives
 * the very fragment being injected.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment
import com.selsatia.golive.ui.fragment.search.SearchFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryTvSeriesFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * dagger-android injectors of the fragments. Each gets the presenters and its own view binding.
 */
@Module
abstract class FragmentBuilderModule {

    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, VoucherLoginViewModule::class])
    abstract fun contributeVoucherLoginFragment(): VoucherLoginFragment

    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, MovieCategoryListViewModule::class])
    abstract fun contributeMovieCategoryListFragment(): MovieCategoryListFragment

    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, TvSeriesCategoryListViewModule::class])
    abstract fun contributeTvSeriesCategoryListFragment(): TvSeriesCategoryListFragment

    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, CategoryMoviesViewModule::class])
    abstract fun contributeCategoryMoviesFragment(): CategoryMoviesFragment

    /**
     * Shares CategoryVodsContract.View with the movie variant; the "TvSeries" qualifier keeps the
     * two keys apart.
     */
    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, CategoryTvSeriesViewModule::class])
    abstract fun contributeCategoryTvSeriesFragment(): CategoryTvSeriesFragment

    /**
     * The view module of this fragment also binds its presenter interface to
     * MovieItemInfoPresenter.
     */
    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, MovieItemInfoViewModule::class])
    abstract fun contributeMovieItemInfoFragment(): MovieItemInfoFragment

    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, TvSeriesViewModule::class])
    abstract fun contributeTvSeriesFragment(): TvSeriesFragment

    /**
     * SearchContract.View is bound without a qualifier, since only SearchFragment implements it
     * here.
     */
    @ContributesAndroidInjector(modules = [PresenterProvideModule::class, SearchViewModule::class])
    abstract fun contributeSearchFragment(): SearchFragment
}
