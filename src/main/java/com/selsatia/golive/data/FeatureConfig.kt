/*
 * Offers app-wide feature switches as functions on a holder that cannot be instantiated. Cast, GCM
 * and video quality always report enabled and connected apps always reports disabled, with no
 * stored flag behind them. Live, VOD, TV series and D2G each read and write a persisted flag under
 * their own key through a shared Settings object. The second argument passed when reading is true
 * for live and false for the other three.
 */
package com.selsatia.golive.data

import com.selsatia.golive.App

class FeatureConfig private constructor() {

    /**
     * The private constructor already blocks normal construction, and this throw also makes any
     * instance created by reflection fail.
     */
    init {
        throw IllegalAccessError("Utility class")
    }

    companion object {

        private const val FEATURE_LIVE: String = "feature_live"

        fun isFeatureCastEnabled(): Boolean {
            return true
        }

        fun isFeatureLiveEnabled(): Boolean {
            // The only stored switch read with true as its second argument.
            return settings.isFeatureEnabled(FEATURE_LIVE, true)
        }

        fun setFeatureLiveEnabled(isEnabled: Boolean) {
            settings.setFeatureEnabled(FEATURE_LIVE, isEnabled)
        }

        private const val FEATURE_VOD: String = "feature_vod"

        fun isFeatureVodEnabled(): Boolean {
            return settings.isFeatureEnabled(FEATURE_VOD, false)
        }

        fun setFeatureVodEnabled(isEnabled: Boolean) {
            settings.setFeatureEnabled(FEATURE_VOD, isEnabled)
        }

        private const val FEATURE_TV_SERIES: String = "feature_tv_series"

        fun isFeatureTvSeriesEnabled(): Boolean {
            return settings.isFeatureEnabled(FEATURE_TV_SERIES, false)
        }

        fun setFeatureTvSeriesEnabled(isEnabled: Boolean) {
            settings.setFeatureEnabled(FEATURE_TV_SERIES, isEnabled)
        }

        private const val FEATURE_D2G = "feature_d2g"

        fun isFeatureD2gEnabled(): Boolean {
            return settings.isFeatureEnabled(FEATURE_D2G, false)
        }

        fun setFeatureD2gEnabled(isEnabled: Boolean) {
            settings.setFeatureEnabled(FEATURE_D2G, isEnabled)
        }

        fun isFeatureConnectedAppsEnabled(): Boolean {
            return false
        }

        fun isFeatureGcmEnabled(): Boolean {
            return true
        }

        fun isFeatureVideoQualityEnabled(): Boolean {
            return true
        }

        /**
         * Set up once when the class is first used, even by a constant switch, so App.getContext()
         * must already return a context by then.
         */
        private val settings : Settings = Settings.getInstance(App.getContext())
    }
}
