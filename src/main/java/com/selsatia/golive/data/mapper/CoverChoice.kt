package com.selsatia.golive.data.mapper

import com.selsatia.golive.model.vod.Cover

/**
 * The cover the screens show: the first selected one, else the first one, else the "id" cover,
 * which stands for no cover.
 */
internal fun chooseCover(covers: List<Cover>?): Cover =
    covers?.firstOrNull { it.isSelected } ?: covers?.firstOrNull() ?: Cover("id", "", Cover.Resolution(0, 0))
