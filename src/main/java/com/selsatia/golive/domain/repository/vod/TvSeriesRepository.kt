/*
 * The TV series side of BaseVodRepository. It adds series details, paged episodes per season,
 * cache clearing, and downloaded series and episodes.
 */
package com.selsatia.golive.domain.repository.vod

import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries
import io.reactivex.Completable
import io.reactivex.Single

interface TvSeriesRepository : BaseVodRepository {

    fun getTvSeriesDetails(seriesId: String): Single<TvSeriesDetailsResponse>

    /**
     * pageSize comes before pageNumber, as in MainApi.getTvSeriesEpisodes.
     */
    fun getTvSeriesEpisodes(seriesId: String, seasonNumber: String, pageSize: Int, pageNumber: Int): Single<TvSeriesEpisodeListResponse>

    fun clearCacheVod(): Completable

    /**
     * Lists the downloaded series; the episodes of each one are loaded separately by seriesId.
     */
    fun loadDownloadedSeries(): Single<ArrayList<DownloadedTvSeries>>

    /**
     * Returns the downloaded episodes of the one series whose id is given.
     */
    fun loadDownloadedEpisodes(seriesId: String): Single<ArrayList<DownloadedEpisode>>
}
