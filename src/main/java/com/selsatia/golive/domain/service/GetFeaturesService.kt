package com.selsatia.golive.domain.service

import io.reactivex.Completable

interface GetFeaturesService {

    /**
     * Reads the feature flags from the backend and stores them through the FeatureConfig setters.
     */
    fun loadFeatures(): Completable
}
