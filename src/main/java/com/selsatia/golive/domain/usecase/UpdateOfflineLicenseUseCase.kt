package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse

import io.reactivex.Single

interface UpdateOfflineLicenseUseCase {
    /** Gets and stores a new offline licence for a downloaded item, and emits it. */
    fun updateOfflineLicense(sourceId: String): Single<DrmPlaybackInfoResponse.DrmInfo>
}
