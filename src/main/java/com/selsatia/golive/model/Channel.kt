package com.selsatia.golive.model

import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram

/**
 * The channel being played. The id "vod_channel_id" marks VOD content; catchupProgram is the
 * programme played from the past, or null.
 */
data class Channel(
    val id: String,
    val name: String?,
    val liveMode: LiveMode,
    val catchupProgram: EpgItemProgram?
)
