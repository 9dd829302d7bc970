package com.selsatia.golive.data.model.drm

import java.io.Serializable
import java.util.Date
import java.util.HashMap

class DrmPlaybackInfoResponse(
    val streamUrl: String,
    val drmInfo: DrmInfo
) {

    /**
     * Also kept as the offline licence of a download; licenseExpiration is null for streaming.
     */
    class DrmInfo(
        val licenseServerUrl: String?,
        val licenseExpiration: Date?,
        val licenseRequestParams: LicenseRequestParams
    ) : Serializable

    class LicenseRequestParams(
        val headers: HashMap<String, String>?,
        val queryParams: HashMap<String, String>?
    ) : Serializable
}
