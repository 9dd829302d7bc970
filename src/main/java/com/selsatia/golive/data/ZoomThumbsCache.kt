package com.selsatia.golive.data

import javax.inject.Inject

/**
 * Thumbnails for zooming along a channel. No screen of this app fills it, so there is nothing to
 * clean; logout still calls clean().
 */
class ZoomThumbsCache @Inject constructor() {

    fun clean() {
    }
}
