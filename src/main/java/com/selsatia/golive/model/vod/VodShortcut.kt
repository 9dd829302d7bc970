package com.selsatia.golive.model.vod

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
     * Height / width of the first cover, or 0 without one or without a width.
     */
    val coverRatio: Float
        get() {
            val resolution = covers.firstOrNull()?.resolution
            return if (resolution == null || resolution.width == 0) 0f
            else resolution.height.toFloat() / resolution.width
        }
}
