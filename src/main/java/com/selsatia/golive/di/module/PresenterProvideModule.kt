/*
 * Dagger module that builds presenters by calling their constructors directly with views, use
 * cases and services. Where one presenter class serves several screens, each provider carries a
 * @Named qualifier and requests its view, and for the VOD lists its use case, under the same name.
 * This gives the Movie and TvSeries variants, the two start-play hosts and the six login screens
 * separate presenters wired to their own views. A caller must use the matching qualifier, because
 * this module has no unqualified StartPlayContract.Presenter or LoginContract.Presenter binding.
 */
package com.selsatia.golive.di.module

import android.content.Context

import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase
import com.selsatia.golive.ui.activity.startplay.StartPlayContract
import com.selsatia.golive.ui.activity.startplay.StartPlayPresenter
import com.selsatia.golive.ui.fragment.login.LoginContract
import com.selsatia.golive.ui.fragment.login.LoginPresenter
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListContract
import com.selsatia.golive.ui.fragment.vod.categorylist.VodCategoryListPresenter
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsContract
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryVodsPresenter
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsContract
import com.selsatia.golive.ui.fragment.vod.downloads.DownloadsPresenter
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesContract
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesPresenter
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesPresenter

import dagger.Module
import dagger.Provides

import javax.inject.Named

/**
 * Neither the module nor its methods carry a scope annotation, so each injection runs the provider
 * again and builds a new presenter. The VOD category list and category contents providers expose
 * the concrete presenter class under Named Movie or TvSeries, while the start-play and login
 * providers expose only the contract interface. The item info, downloads and downloaded-episodes
 * providers are unqualified, and provideTvSeriesItemInfoPresenter's type is inferred as
 * TvSeriesPresenter.
 */
@Module
class PresenterProvideModule {

    /**
     * Provide [StartPlayPresenter] implementation for the LoginActivity.
     */
    @Provides
    @Named("LoginActivity")
    fun provideStartPlayerLoginActivityPresenter(
        @Named("LoginActivity")
        view: StartPlayContract.View,
        getChannelEpgUseCase: GetChannelEpgUseCase,
        getEpgEventUseCase: GetEpgEventUseCase,
        channelService: ChannelService
    ): StartPlayContract.Presenter =
        StartPlayPresenter(
            view,
            getChannelEpgUseCase,
            getEpgEventUseCase,
            channelService
        )

    /**
     * Provide [StartPlayPresenter] implementation for the NotificationProgressBarActivity.
     */
    @Provides
    @Named("NotificationProgressBarActivity")
    fun provideStartPlayerNotificationProgressBarActivityPresenter(
        @Named("NotificationProgressBarActivity")
        view: StartPlayContract.View,
        getChannelEpgUseCase: GetChannelEpgUseCase,
        getEpgEventUseCase: GetEpgEventUseCase,
        channelService: ChannelService
    ): StartPlayContract.Presenter =
        StartPlayPresenter(
            view,
            getChannelEpgUseCase,
            getEpgEventUseCase,
            channelService
        )

    /**
     * Provide presenter implementation for display list of downloaded movie categories.
     */
    @Provides
    @Named("Movie")
    fun provideMovieCategoryListPresenter(
        @Named("Movie")
        view: VodCategoryListContract.View,
        @Named("Movie")
        useCase: DownloadVodCategoriesUseCase
    ): VodCategoryListPresenter = VodCategoryListPresenter(view, useCase)

    /**
     * Provide presenter implementation for display list of downloaded TV series categories.
     */
    @Provides
    @Named("TvSeries")
    fun provideTvSeriesCategoryListPresenter(
        @Named("TvSeries")
        view: VodCategoryListContract.View,
        @Named("TvSeries")
        useCase: DownloadVodCategoriesUseCase
    ): VodCategoryListPresenter = VodCategoryListPresenter(view, useCase)

    /**
     * Provide presenter implementation for display all downloaded VODs of the selected category.
     */
    @Provides
    @Named("Movie")
    fun provideCategoryMoviesPresenter(
        @Named("Movie")
        view: CategoryVodsContract.View,
        @Named("Movie")
        useCase: DownloadCategoryVodsUseCase
    ): CategoryVodsPresenter = CategoryVodsPresenter(view, useCase)

    /**
     * Provide presenter implementation for display all downloaded TV series of the selected category.
     */
    @Provides
    @Named("TvSeries")
    fun provideCategoryTvSeriesPresenter(
        @Named("TvSeries")
        view: CategoryVodsContract.View,
        @Named("TvSeries")
        useCase: DownloadCategoryVodsUseCase
    ): CategoryVodsPresenter = CategoryVodsPresenter(view, useCase)

    /**
     * Provide presenter implementation for TV series item info.
     */
    @Provides
    fun provideTvSeriesItemInfoPresenter(
        view: TvSeriesContract.View,
        context: Context,
        getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
        getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase
    ) = TvSeriesPresenter(view, context, getTvSeriesInfoUseCase, getTvSeriesEpisodesUseCase)

    /**
     * Provide presenter implementation for display list of downloads.
     */
    @Provides
    fun provideDownloadsPresenter(
        view: DownloadsContract.View,
        loadDownloadsUseCase: LoadDownloadsUseCase
    ): DownloadsPresenter = DownloadsPresenter(view, loadDownloadsUseCase)

    /**
     * Provide presenter implementation for display list of downloaded episodes of the selected TV series.
     */
    @Provides
    fun provideDownloadedEpisodesPresenter(
        view: DownloadedEpisodesContract.View,
        loadDownloadedEpisodesUseCase: LoadDownloadedEpisodesUseCase,
        isAuthUseCase: IsAuthorizedUseCase
    ): DownloadedEpisodesPresenter =
        DownloadedEpisodesPresenter(view, loadDownloadedEpisodesUseCase, isAuthUseCase)

    /**
     * Provide presenter implementation for [CredentialLoginFragment].
     */
    @Provides
    @Named("CredentialLoginFragment")
    fun provideCredentialLoginFragmentPresenter(
        @Named("CredentialLoginFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)

    /**
     * Provide presenter implementation for [DeviceLimitFragment].
     */
    @Provides
    @Named("DeviceLimitFragment")
    fun provideDeviceLimitFragmentPresenter(
        @Named("DeviceLimitFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)

    /**
     * Provide presenter implementation for [IspLoginFragment].
     */
    @Provides
    @Named("IspLoginFragment")
    fun provideIspLoginFragmentPresenter(
        @Named("IspLoginFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)

    /**
     * Provide presenter implementation for [LoginOptionsFragment].
     */
    @Provides
    @Named("LoginOptionsFragment")
    fun provideLoginOptionsFragmentPresenter(
        @Named("LoginOptionsFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)

    /**
     * Provide presenter implementation for [OtpLoginFragment].
     */
    @Provides
    @Named("OtpLoginFragment")
    fun provideOtpLoginFragmentPresenter(
        @Named("OtpLoginFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)

    /**
     * Provide presenter implementation for [VoucherLoginFragment].
     */
    @Provides
    @Named("VoucherLoginFragment")
    fun provideVoucherLoginFragmentPresenter(
        @Named("VoucherLoginFragment")
        view: LoginContract.View,
        getTokenService: GetTokenService
    ): LoginContract.Presenter = LoginPresenter(view, getTokenService)
}
