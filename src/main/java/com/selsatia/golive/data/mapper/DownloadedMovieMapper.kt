package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.downloads.DownloadedMovie

/**
 * The expiration date is left null; the repository sets it from the offline licence.
 */
class DownloadedMovieMapper {

    fun map(details: VodDetailsResponse): DownloadedMovie {
        return DownloadedMovie(details.id, details.title, details.description ?: "", selectedCover(details.covers), null)
    }
}
