/*
 * A series with id, title and its seasons; rating and genres may be null.
 */
package com.selsatia.golive.model.vod

import java.util.ArrayList

data class TvSeries(
    val id: String,
    val title: String,
    val rating: String?,
    val genres: String?,
    val seasons: ArrayList<TvSeriesSeason>
)
