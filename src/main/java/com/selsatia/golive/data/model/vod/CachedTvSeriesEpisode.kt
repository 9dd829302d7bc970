/*
 * Bundles one episode with its parent series' id, title and cover in a single immutable value, and
 * both covers and the episode description may be null.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.Cover

data class CachedTvSeriesEpisode(

    // Series info
    val seriesId: String,
    val seriesTitle: String,
    val seriesCover: Cover?,

    // Episode info
    val seasonNumber: String,
    val episodeId: String,
    val episodeTitle: String,
    val episodeDescription: String?,
    val episodeNumber: Int,
    val episodeCover: Cover?

)
