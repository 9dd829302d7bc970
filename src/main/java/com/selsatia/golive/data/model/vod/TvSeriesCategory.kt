/*
 * Names a category of series shortcuts; every field has a default, and seriesCount is stored apart
 * from the list's size rather than derived from it.
 */
package com.selsatia.golive.data.model.vod

import com.selsatia.golive.model.vod.VodShortcut

import java.util.ArrayList

data class TvSeriesCategory(

    var id: String = "",

    var name: String = "",

    var series: ArrayList<VodShortcut> = arrayListOf(),

    var seriesCount: Int = 0

)
