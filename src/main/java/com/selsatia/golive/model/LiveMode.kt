/*
 * Two playback modes: LIVE, or CATCHUP_VOD as a Channel's liveMode.
 */
package com.selsatia.golive.model

enum class LiveMode {
    LIVE, CATCHUP_VOD
}
