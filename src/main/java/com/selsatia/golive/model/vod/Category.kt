package com.selsatia.golive.model.vod

import java.util.ArrayList

/**
 * A VOD category with one page of its items; allVodCount counts all of them.
 */
data class Category(
    var id: String = "",
    var name: String? = null,
    var vods: ArrayList<VodShortcut> = arrayListOf(),
    var allVodCount: Int = 0
)
