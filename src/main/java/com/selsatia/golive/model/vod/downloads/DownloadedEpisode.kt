package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover

import java.util.Date

/**
 * Holds information about specific downloaded episode.
 */
data class DownloadedEpisode(

    override val id: String,
    override val title: String,
    override val description: String,
    override val cover: Cover?,
    override var expirationDate: Date?,

    val episodeNumber: Int,
    val seasonNumber: String

) : DownloadedItem(id, title, description, cover, expirationDate) {

    override fun compareTo(other: DownloadedItem): Int {
        // Items that are not episodes compare as equal, so a stable sort leaves their order
        // unchanged.
        if (other !is DownloadedEpisode) return 0
        // Season decides first, by its number (a shorter number is smaller, so season 2 comes
        // before season 10); episode number only breaks ties, e.g. episode 3 against 5 gives -2.
        val result = compareValuesBy(this, other, { it.seasonNumber.length }, { it.seasonNumber })
        return if (result == 0) {
            episodeNumber - other.episodeNumber
        } else {
            result
        }
    }

}
