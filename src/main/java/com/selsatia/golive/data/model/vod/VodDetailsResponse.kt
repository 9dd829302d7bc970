package com.selsatia.golive.data.model.vod

import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.Movie
import java.util.ArrayList

/**
 * Movie details. runtime is in minutes. offlineLicense is not sent by the server; the repository
 * fills it from the download store.
 */
data class VodDetailsResponse(
    val id: String,
    val title: String,
    val description: String?,
    val cast: String?,
    val director: String?,
    val producer: String?,
    val writer: String?,
    val rating: String?,
    val runtime: Int,
    val releaseDate: String?,
    val country: String?,
    val genres: String?,
    val covers: ArrayList<Cover>?,
    val movie: Movie?,
    val trailers: ArrayList<Movie>?,
    val isOfflineConsumption: Boolean
) {
    var offlineLicense: DrmPlaybackInfoResponse.DrmInfo? = null
}
