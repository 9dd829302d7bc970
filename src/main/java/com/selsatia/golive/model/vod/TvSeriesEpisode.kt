/*
 * Holds one series episode and makes episodes sortable by number.
 */
package com.selsatia.golive.model.vod

data class TvSeriesEpisode(
        var id: String,
        var title: String,
        var episodeNumber: Int,
        var description: String?,
        var runtime: String,
        var cover: Cover) : Comparable<TvSeriesEpisode>{

    /**
     * Orders by episodeNumber only, so 2 sorts before 10.
     */
    override fun compareTo(other: TvSeriesEpisode): Int {
        return this.episodeNumber.compareTo(other.episodeNumber)
    }
}
