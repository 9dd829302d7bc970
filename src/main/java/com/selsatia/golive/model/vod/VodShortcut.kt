package com.selsatia.golive.model.vod

import com.selsatia.golive.data.mapper.selectedCover
import java.util.ArrayList

/**
 * A movie or series in a category list.
 */
data class VodShortcut(
    val id: String,
    val title: String,
    val covers: ArrayList<Cover>
) {
    /**
     * The cover the tile shows: the one the screens show, or none.
     */
    val cover: Cover?
        get() = selectedCover(covers)

    /**
     * Height / width of the tile's cover, or 0 without one or without a width.
     */
    val coverRatio: Float
        get() {
            val resolution = cover?.resolution
            return if (resolution == null || resolution.width == 0) 0f
            else resolution.height.toFloat() / resolution.width
        }
}
