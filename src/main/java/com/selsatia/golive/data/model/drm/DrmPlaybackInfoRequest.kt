package com.selsatia.golive.data.model.drm

import com.selsatia.golive.model.Device

/**
 * Body of api/devices/playbackinfo. contentType is "VOD", "EPISODE", "CATCHUP" or "LIVE";
 * drmLicenseType is "OFFLINE" or "STREAMING".
 */
class DrmPlaybackInfoRequest(
    val contentId: String?,
    val programId: String?,
    val contentType: String?,
    val device: Device,
    val drmType: String,
    val drmLicenseType: String?
)
