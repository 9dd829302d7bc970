/*
 * Builds the DRM playback info request for one piece of content on this device and turns the
 * response into key request data for the player. playbackInfoSingle runs the call on the io
 * scheduler, maps failures through withErrorHandler and hands each error to
 * PlaybackInfoErrorHandler, so an unauthenticated failure refreshes the token and then repeats the
 * request.
 */
package com.selsatia.golive.player.data

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.data.remote.ServiceBuilder
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.model.Device
import com.selsatia.golive.utils.Log

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlaybackInfoManager(
    private val deviceId: String?,
    private val contentId: String?,
    private val programId: String?,
    private val contentType: String?,
    private val drmLicenseType: String?
) {

    private val DRM_TYPE_WIDEVINE = "WV"

    /**
     * Always Widevine, since no constructor argument changes it.
     */
    private val drmType = DRM_TYPE_WIDEVINE

    fun playbackInfoSingle(): Single<DrmPlaybackInfoResponse> {
        return ServiceBuilder.buildService(MainApi::class.java).drmPlaybackInfo(
            DrmPlaybackInfoRequest(
                this.contentId,
                this.programId,
                this.contentType,
                Device(deviceId, "Android", Device.generateName()),
                drmType,
                drmLicenseType
            )
        )
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .retryWhen { errors ->
                errors.flatMapSingle(PlaybackInfoErrorHandler)
            }
    }

    companion object {

        const val DRM_LICENSE_TYPE_OFFLINE = "OFFLINE"
        const val DRM_LICENSE_TYPE_STREAMING = "STREAMING"

        internal val TAG = PlaybackInfoManager::class.java.name

        @JvmStatic
        fun convert(drmPlaybackInfoResponse: DrmPlaybackInfoResponse): DrmKeyRequestData {
            // Copies only the license server URL, headers, query parameters and expiration, so
            // other fields of the response are dropped.
            val data = DrmKeyRequestData()
            data.licenseServerUrl = drmPlaybackInfoResponse.drmInfo.licenseServerUrl
            data.headers = drmPlaybackInfoResponse.drmInfo.licenseRequestParams.headers
            data.queryParams = drmPlaybackInfoResponse.drmInfo.licenseRequestParams.queryParams
            data.licenseExpiration = drmPlaybackInfoResponse.drmInfo.licenseExpiration

            Log.d(TAG, data.toString())
            return data
        }
    }

}
