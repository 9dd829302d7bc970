package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover

import java.util.Date

/**
 * A downloaded movie, series or episode. Items sort by title unless a subclass says otherwise.
 */
abstract class DownloadedItem(
    open val id: String,
    open val title: String,
    open val description: String,
    open val cover: Cover?,
    open var expirationDate: Date?
) : Comparable<DownloadedItem> {

    override fun compareTo(other: DownloadedItem): Int = title.compareTo(other.title)
}
