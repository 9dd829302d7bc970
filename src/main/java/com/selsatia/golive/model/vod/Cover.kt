package com.selsatia.golive.model.vod

import java.io.Serializable

/**
 * A cover image. uri is its URL. A cover with the id "id" stands for no cover.
 */
data class Cover @JvmOverloads constructor(
    val id: String?,
    val uri: String?,
    val resolution: Resolution?,
    val isSelected: Boolean = false
) : Serializable {

    data class Resolution(
        @JvmField val width: Int,
        @JvmField val height: Int
    ) : Serializable
}
