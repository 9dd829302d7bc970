/*
 * Bindings come in two kinds. Abstract @Binds methods map each domain interface to its
 * implementation class, which Dagger builds itself. Companion @Provides methods hand over objects
 * built by hand through ServiceBuilder or a getInstance factory. In this module only D2gFactory is
 * scoped, so every other provider runs again on each injection. The "Movie" and "TvSeries"
 * qualifiers give each category use case one implementation class under two keys, and each variant
 * is fed the repository of its own kind. The App passed to AppComponent.Factory.create is the root
 * that every Context-taking provider reaches.
 */
package com.selsatia.golive.di.module

import android.content.Context

import com.selsatia.golive.App
import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper
import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.data.remote.ServiceBuilder
import com.selsatia.golive.data.repository.AuthRepositoryImpl
import com.selsatia.golive.data.repository.MovieRepositoryImpl
import com.selsatia.golive.data.repository.SearchRepositoryImpl
import com.selsatia.golive.data.repository.TvSeriesRepositoryImpl
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.domain.usecase.impl.DownloadCategoryVodsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.DownloadVodCategoriesUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetFcmTopicsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesEpisodesUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesInfoUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.IsAuthorizedUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.LoginVoucher
import com.selsatia.golive.domain.usecase.impl.ServerSearchRequestUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.StartContentDownloadUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.UpdateOfflineLicenseUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.VoucherLoginUseCaseImpl
import com.selsatia.golive.player.d2g.D2gFactory

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

/**
 * App-wide bindings: the context, the network APIs, storage, repositories and use cases. Nothing
 * here is built before it is first injected; App itself only gets D2gFactory, which needs no
 * App.getContext(), so the APIs (whose Retrofit reads App.getContext()) are built later.
 */
@Module
abstract class AppModule {

    /**
     * This binding adds no scope, so the annotations on AuthRepositoryImpl decide whether one
     * instance is shared.
     */
    @Binds
    abstract fun bindAuthRepository(repository: AuthRepositoryImpl): AuthRepository

    /**
     * MovieRepository is also the input of the two "Movie" use-case providers in the companion
     * below.
     */
    @Binds
    abstract fun bindMovieRepository(repository: MovieRepositoryImpl): MovieRepository

    /**
     * TvSeriesRepository is also the input of the two "TvSeries" use-case providers in the
     * companion below.
     */
    @Binds
    abstract fun bindTvSeriesRepository(repository: TvSeriesRepositoryImpl): TvSeriesRepository

    @Binds
    abstract fun bindSearchRepository(repository: SearchRepositoryImpl): SearchRepository

    /**
     * The type argument is part of the Dagger key, so this satisfies only
     * BaseAuthorizationUseCase<LoginVoucher>. Any other login parameter type needs a binding of
     * its own.
     */
    @Binds
    abstract fun bindVoucherLoginUseCase(useCase: VoucherLoginUseCaseImpl): BaseAuthorizationUseCase<LoginVoucher>

    @Binds
    abstract fun bindGetFcmTopicsUseCase(useCase: GetFcmTopicsUseCaseImpl): GetFcmTopicsUseCase

    /**
     * The TV series screen use cases map one to one onto their Impl classes. Any scope comes from
     * those classes.
     */
    @Binds
    abstract fun bindGetTvSeriesInfoUseCase(useCase: GetTvSeriesInfoUseCaseImpl): GetTvSeriesInfoUseCase

    @Binds
    abstract fun bindGetTvSeriesEpisodesUseCase(useCase: GetTvSeriesEpisodesUseCaseImpl): GetTvSeriesEpisodesUseCase

    @Binds
    abstract fun bindServerSearchRequestUseCase(useCase: ServerSearchRequestUseCaseImpl): ServerSearchRequestUseCase

    @Binds
    abstract fun bindIsAuthorizedUseCase(useCase: IsAuthorizedUseCaseImpl): IsAuthorizedUseCase

    @Binds
    abstract fun bindStartContentDownloadUseCase(useCase: StartContentDownloadUseCaseImpl): StartContentDownloadUseCase

    @Binds
    abstract fun bindUpdateOfflineLicenseUseCase(useCase: UpdateOfflineLicenseUseCaseImpl): UpdateOfflineLicenseUseCase

    /**
     * The providers sit in the companion so Dagger can call them without an instance of this
     * abstract module.
     */
    companion object {

        /**
         * Exposes the bound App as the Context that every Context-taking provider below receives.
         */
        @Provides
        fun provideContext(app: App): Context = app

        /**
         * Unscoped, so each injection of MainApi calls ServiceBuilder.buildService again;
         * different holders may get different instances.
         */
        @Provides
        fun provideMainApi(): MainApi = ServiceBuilder.buildService(MainApi::class.java)

        /**
         * Built the same way as MainApi, through ServiceBuilder and without a scope.
         */
        @Provides
        fun provideAuthApi(): AuthApi = ServiceBuilder.buildService(AuthApi::class.java)

        /**
         * Settings.getInstance, not Dagger, decides whether callers share one Settings. The same
         * holds for the storage and database helpers below.
         */
        @Provides
        fun provideSettings(context: Context): Settings = Settings.getInstance(context)

        @Provides
        fun provideSecureStorage(context: Context): SecureStorage = SecureStorage.getInstance(context)

        @Provides
        fun provideDbSeriesHelper(context: Context): DbSeriesHelper = DbSeriesHelper.getInstance(context)

        @Provides
        fun provideDbVodHelper(context: Context): DbVodHelper = DbVodHelper.getInstance(context)

        /**
         * This helper is also the one passed into provideD2gFactory.
         */
        @Provides
        fun provideDbD2gHelper(context: Context): DbD2gHelper = DbD2gHelper.getInstance(context)

        /**
         * One download engine for the whole app.
         */
        @Provides
        @Singleton
        fun provideD2gFactory(context: Context, dbD2gHelper: DbD2gHelper): D2gFactory =
            D2gFactory(context, dbD2gHelper)

        // The use-case implementations take one BaseVodRepository, so the movie and TV series
        // variants are built here from the matching repository.

        @Provides
        @Named("Movie")
        fun provideMovieCategoriesUseCase(repository: MovieRepository): DownloadVodCategoriesUseCase =
            DownloadVodCategoriesUseCaseImpl(repository)

        /**
         * Uses the same implementation class as the "Movie" variant but is given the TV series
         * repository. Only the qualifier tells the two bindings apart.
         */
        @Provides
        @Named("TvSeries")
        fun provideTvSeriesCategoriesUseCase(repository: TvSeriesRepository): DownloadVodCategoriesUseCase =
            DownloadVodCategoriesUseCaseImpl(repository)

        @Provides
        @Named("Movie")
        fun provideCategoryMoviesUseCase(repository: MovieRepository): DownloadCategoryVodsUseCase =
            DownloadCategoryVodsUseCaseImpl(repository)

        /**
         * Category contents for TV series. An unqualified request for DownloadCategoryVodsUseCase
         * matches neither variant and fails at compile time.
         */
        @Provides
        @Named("TvSeries")
        fun provideCategoryTvSeriesUseCase(repository: TvSeriesRepository): DownloadCategoryVodsUseCase =
            DownloadCategoryVodsUseCaseImpl(repository)
    }
}
