/*
 * Implements the TV series repository on top of the remote API and two local stores. Fetched
 * series categories and episode pages are written into the temporary series cache before they are
 * emitted, while downloaded series and episodes are read from the offline store. Every operation
 * is subscribed on the io scheduler. The category, details and episode loads also pass through
 * withErrorHandler and then withRefreshToken. The mapper, API and cache fields are internal so
 * that TvSeriesCategoryToSingle in the same module can map and cache categories with the same
 * instances.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.mapper.CategoryMapper
import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.vod.TvSeriesRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class TvSeriesRepositoryImpl @Inject constructor(
    internal val mainService: MainApi,
    internal val dbSeriesHelper: DbSeriesHelper,
    private val dbD2gHelper: DbD2gHelper
) : TvSeriesRepository {

    /**
     * Created here rather than injected, so every category produced by this repository, or by
     * TvSeriesCategoryToSingle through it, goes through this one mapper instance.
     */
    internal val categoryMapper = CategoryMapper()

    override fun loadCategories(
        pageNumber: Int,
        pageSize: Int,
        isCleanDb: Boolean,
        isHideSeries: Boolean
    ): Single<ArrayList<Category>> = mainService.getSeriesCategories(pageNumber, pageSize, isHideSeries)
        .flatMap { categories ->
            ArrayList<Category>(categories.size).run {
                // Each API category is mapped, its vods are stored in the series cache, and it is
                // then added to the list, which is presized to the response. For example, three
                // returned categories give three putSeries calls and a list of three.
                categories.forEach { category: TvSeriesCategory ->
                    categoryMapper.map(category).also {
                        dbSeriesHelper.putSeries(it.vods)
                        add(it)
                    }
                }
                // The filled list is handed to CategoryListCallable, and whatever that callable
                // returns becomes the emitted value.
                return@flatMap Single.fromCallable(CategoryListCallable(this))
            }
        }
        .subscribeOn(Schedulers.io())
        .withErrorHandler()
        .withRefreshToken()

    /**
     * Single.defer calls CategoryVodsCallable again on every subscription, so a resubscription
     * builds a fresh source instead of replaying an earlier one.
     */
    override fun loadCategoryVods(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        isCleanDb: Boolean
    ): Single<Category> = Single.defer(CategoryVodsCallable(this, categoryId, pageNumber, pageSize))
        .subscribeOn(Schedulers.io())
        .withErrorHandler()
        .withRefreshToken()

    override fun getTvSeriesDetails(seriesId: String): Single<TvSeriesDetailsResponse> =
        mainService.getTvSeriesDetails(seriesId)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()

    override fun getTvSeriesEpisodes(
        seriesId: String,
        seasonNumber: String,
        pageSize: Int,
        pageNumber: Int
    ): Single<TvSeriesEpisodeListResponse> = mainService.getTvSeriesEpisodes(seriesId, seasonNumber, pageSize, pageNumber)
        .flatMap { episodeList ->
            dbSeriesHelper.putEpisodes(seriesId, seasonNumber, episodeList)
            // The page is cached under this series and season first, and then the same response
            // object is emitted unchanged.
            Single.just(episodeList)
        }
        .subscribeOn(Schedulers.io())
        .withErrorHandler()
        .withRefreshToken()

    /**
     * cleanDB does not run when this method is called, only when the Completable is subscribed,
     * and then on the io scheduler.
     */
    override fun clearCacheVod(): Completable = Completable.fromAction {
        dbSeriesHelper.cleanDB()
    }
        .subscribeOn(Schedulers.io())

    override fun loadDownloadedSeries(): Single<ArrayList<DownloadedTvSeries>> =
        Single.fromCallable { dbD2gHelper.getDownloadedTvSeries() }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()

    override fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>> =
        Single.fromCallable { dbD2gHelper.getDownloadedEpisodes(seriesId) }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()

}
