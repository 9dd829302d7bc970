/*
 * Renews the offline licence of a stored download. It reads the download row to choose EPISODE or
 * VOD content and requests playback info with an offline licence. It then stores that licence for
 * the id and emits the new DrmInfo. Everything, the first database read included, runs on the io
 * scheduler.
 */
package com.selsatia.golive.domain.usecase.impl

import android.content.Context

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.player.AndroidDeviceIdentifier
import com.selsatia.golive.player.data.PlaybackInfoManager

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class UpdateOfflineLicenseUseCaseImpl @Inject constructor(
    private val context: Context,
    private val dbD2gHelper: DbD2gHelper
) : UpdateOfflineLicenseUseCase {

    /**
     * A missing row counts as a movie, so an unknown id is requested as VOD content.
     */
    override fun updateOfflineLicense(sourceId: String): Single<DrmPlaybackInfoResponse.DrmInfo> =
        Single.fromCallable { dbD2gHelper.getDownload(sourceId)?.isEpisode ?: false }
            .flatMap { isEpisode ->
                PlaybackInfoManager(AndroidDeviceIdentifier.getUniqueDeviceIdentifier(context), sourceId, null,
                        if (isEpisode) "EPISODE" else "VOD", PlaybackInfoManager.DRM_LICENSE_TYPE_OFFLINE)
                    .playbackInfoSingle()
            }
            .map {
                dbD2gHelper.putOfflineLicense(sourceId, it.drmInfo)
                it.drmInfo
            }
            .subscribeOn(Schedulers.io())
}
