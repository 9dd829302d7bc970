/*
 * The movie side of BaseVodRepository. It adds movie details, clearing the movie cache and listing
 * downloaded movies.
 */
package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.downloads.DownloadedMovie
import io.reactivex.Completable
import io.reactivex.Single

interface MovieRepository : BaseVodRepository {

    fun loadMovieDetails(movieId: String): Single<VodDetailsResponse>

    fun clearCacheVod(): Completable

    fun loadDownloadedMovies(): Single<ArrayList<DownloadedMovie>>
}
