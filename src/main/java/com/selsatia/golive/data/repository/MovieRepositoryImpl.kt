/*
 * Serves VOD categories, category VOD pages and movie details through a read-through cache. Each
 * load first queries the local VOD database and calls the remote API only when the needed rows are
 * missing, then writes the response back before emitting it. Downloaded movies and offline
 * licenses come from a separate offline database. That database is also read to attach license
 * data to movie details, and every chain runs its database and network work on the IO scheduler.
 */
package com.selsatia.golive.data.repository

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper
import com.selsatia.golive.data.mapper.DownloadedMovieMapper
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import com.selsatia.golive.utils.rxutil.Optional
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MovieRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val dbVodHelper: DbVodHelper,
    private val dbD2gHelper: DbD2gHelper
) : MovieRepository {

    private val downloadedMovieMapper = DownloadedMovieMapper()

    override fun loadCategories(
        pageNumber: Int,
        pageSize: Int,
        isCleanDb: Boolean,
        isHideVod: Boolean
    ): Single<ArrayList<Category>> {
        // The optional clean completes before the database read starts, so the read sees the
        // cleared state.
        return Completable.fromAction {
            if (isCleanDb) dbVodHelper.cleanCategories()
        }.andThen(Single.fromCallable { dbVodHelper.getVodAndCategories(pageNumber * pageSize, pageSize) }
            .flatMap { listCategory ->
                if (listCategory.isEmpty())
                    // The database page starts at offset pageNumber * pageSize, so page 2 of size
                    // 20 reads from row 40. An empty page is fetched from the server and stored
                    // before being emitted, while a non-empty page is served as it is.
                    mainService.getVodCategories(pageNumber, pageSize, isHideVod)
                        .flatMap { allCategory ->
                            dbVodHelper.putVodCategoriesAndVods(allCategory)
                            Single.fromCallable { allCategory }
                        }
                else
                    Single.fromCallable { listCategory }
            })
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    override fun loadCategoryVods(
        categoryId: String,
        pageNumber: Int,
        pageSize: Int,
        isCleanDb: Boolean
    ): Single<Category> {
        // With isCleanDb, every cached VOD of the category is loaded (offset 0, limit equal to the
        // cached count) so that clearVodsByCategory receives the full list before the page is read
        // again.
        return Completable.fromAction {
            if (isCleanDb) {
                val vodCount = dbVodHelper.getVodsCountByCategory(categoryId)
                val vodList = dbVodHelper.getVodsByCategory(categoryId, 0, vodCount)
                val category = Category(categoryId, vods = vodList, allVodCount = vodCount)
                dbVodHelper.clearVodsByCategory(category)
            }
        }.andThen(Single.defer {
            val dbVodCount = dbVodHelper.getVodsCountByCategory(categoryId)
            val listVods = dbVodHelper.getVodsByCategory(categoryId, pageNumber * pageSize, pageSize)
            val cacheCategoryVod =
                Category(categoryId, vods = listVods, allVodCount = dbVodCount)

            // Example: pageNumber 2, pageSize 10, 25 cached rows and 5 rows returned give listSize
            // 25. The page is short but ends exactly at the cached count, so it counts as the last
            // page and is served from the database.
            val listSize = listVods.size + pageNumber * pageSize

            // serve from the db only when the requested page is fully cached
            if (listVods.isNotEmpty() && listSize <= dbVodCount &&
                (pageSize == listVods.size || listVods.size + pageNumber * pageSize == dbVodCount)
            ) {
                Single.just(cacheCategoryVod)
            } else {
                // A first-page fetch drops the category's cached VODs before storing the response,
                // so rows from an older listing do not mix with the new one. Later pages are
                // stored without clearing.
                mainService.getCategoryVods(categoryId, pageNumber, pageSize).flatMap { responseVodCategory ->
                    if (pageNumber == 0)
                        dbVodHelper.clearVodsByCategory(cacheCategoryVod)
                    dbVodHelper.putVodsByCategory(responseVodCategory)
                    Single.just(responseVodCategory)
                }
            }
        }).subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    override fun loadMovieDetails(movieId: String): Single<VodDetailsResponse> {
        // Optional wraps the database result because an RxJava 2 Single cannot emit null, and a
        // null value means no details are cached.
        return Single.fromCallable { Optional(dbVodHelper.getVodDetails(movieId)) }
            .flatMap { cacheResult ->
                val cache = cacheResult.value

                if (cache == null)
                    mainService.getVodDetails(movieId).flatMap {
                        dbVodHelper.putVodDetails(it)
                        Single.just(it)
                    }
                else
                    Single.just(cache)
            }.flatMap {
                // The offline license is read from the offline database on every call, for cached
                // and fetched details alike, and may be null.
                it.offlineLicense = dbD2gHelper.getOfflineLicense(movieId)
                Single.just(it)
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    override fun clearCacheVod(): Completable {
        // Only the IO scheduler is applied here, and no error handler or token refresh wraps this
        // chain.
        return Completable.fromAction { dbVodHelper.cleanVods() }
            .subscribeOn(Schedulers.io())
    }

    override fun loadDownloadedMovies(): Single<ArrayList<DownloadedMovie>> {
        return Single.fromCallable {
            dbD2gHelper.getDownloadedMovies()
        }.map {
            // Each downloaded movie is mapped and given its license expiration, which stays null
            // when no offline license is stored for that id.
            val list = ArrayList<DownloadedMovie>(it.size)

            it.forEach { downloaded ->
                val expiration = dbD2gHelper.getOfflineLicense(downloaded.id)
                val vod = downloadedMovieMapper.map(downloaded)
                vod.expirationDate = expiration?.licenseExpiration
                list.add(vod)
            }

            list
        }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
    }

}
