/*
 * Queues an offline download of a movie or episode. It requests playback info with an offline DRM
 * licence and stores the item's row as queued. It then stores the licence and passes the stream
 * URL and converted DRM data to D2gFactory.startDownload, which needs that row to exist. Every
 * step, the database writes included, runs on the io scheduler, and the Completable fails as soon
 * as any step fails.
 */
package com.selsatia.golive.domain.usecase.impl

import android.content.Context

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode
import com.selsatia.golive.domain.repository.vod.MovieRepository
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.player.AndroidDeviceIdentifier
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.player.data.PlaybackInfoManager

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * A movie is stored with its details (cache or server); an episode with what the series cache
 * holds for it (filled when its season was loaded), else with the item's own fields.
 */
class StartContentDownloadUseCaseImpl @Inject constructor(
    private val context: Context,
    private val movieRepository: MovieRepository,
    private val dbD2gHelper: DbD2gHelper,
    private val d2gFactory: D2gFactory
) : StartContentDownloadUseCase {

    override fun startContentDownload(item: DownloadedItem): Completable {
        // Only DownloadedEpisode takes the episode branch; every other DownloadedItem is handled
        // as a movie.
        val stored: Single<DrmPlaybackInfoResponse> = if (item is DownloadedEpisode) {
            // The row is written only after playback info arrives, so a failed request leaves no
            // queued row.
            playbackInfo(item.id, "EPISODE").map {
                dbD2gHelper.putEpisode(cachedEpisode(item), D2gFactory.STATE_QUEUED)
                it
            }
        } else {
            // Details load first, then playback info; a failure in either ends the chain before
            // putMovie.
            movieRepository.loadMovieDetails(item.id).flatMap { details ->
                // The licence lives in its own table, not in the stored details.
                details.offlineLicense = null
                playbackInfo(item.id, "VOD").map {
                    dbD2gHelper.putMovie(details, D2gFactory.STATE_QUEUED)
                    it
                }
            }
        }
        return stored
            .map {
                // The licence is stored before the download starts; D2gFactory.resume reads it
                // back to rebuild the DRM request.
                dbD2gHelper.putOfflineLicense(item.id, it.drmInfo)
                d2gFactory.startDownload(item.id, it.streamUrl, PlaybackInfoManager.convert(it))
            }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
    }

    private fun playbackInfo(id: String, contentType: String): Single<DrmPlaybackInfoResponse> =
        PlaybackInfoManager(AndroidDeviceIdentifier.getUniqueDeviceIdentifier(context), id, null, contentType,
                PlaybackInfoManager.DRM_LICENSE_TYPE_OFFLINE).playbackInfoSingle()

    /**
     * Prefers the series cache's row for this episode id; if there is none, builds one from the
     * item's season number, id, title, description, episode number and cover.
     */
    private fun cachedEpisode(episode: DownloadedEpisode): CachedTvSeriesEpisode =
        DbSeriesHelper.getInstance(context).getCachedEpisode(episode.id)
            ?: CachedTvSeriesEpisode("", "", null, episode.seasonNumber, episode.id, episode.title,
                    episode.description, episode.episodeNumber, episode.cover)
}
