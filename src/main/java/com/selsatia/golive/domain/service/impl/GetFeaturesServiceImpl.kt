/*
 * Requests the feature flags through MainApi on the io scheduler and passes the call through the
 * shared error-handling and token-refresh wrappers. It then copies each AppFeatures field into its
 * FeatureConfig setter. The value itself is dropped, and callers only see completion or an error.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class GetFeaturesServiceImpl @Inject constructor(private val mainApi: MainApi) : GetFeaturesService {

    /**
     * Completes once all four flags are stored; on failure nothing is stored.
     */
    override fun loadFeatures(): Completable = mainApi.features()
        .subscribeOn(Schedulers.io())
        .withErrorHandler()
        .withRefreshToken()
        .doOnSuccess { features ->
            FeatureConfig.setFeatureLiveEnabled(features.live)
            FeatureConfig.setFeatureVodEnabled(features.vod)
            FeatureConfig.setFeatureTvSeriesEnabled(features.tvSeries)
            // doOnSuccess runs before ignoreElement, so subscribers see completion only after this
            // last flag is set.
            FeatureConfig.setFeatureD2gEnabled(features.d2g)
        }
        .ignoreElement()
}
