package com.selsatia.golive.data.mapper

import com.selsatia.golive.model.vod.Cover

/**
 * The cover the screens show: the first selected one, else the first one, else none.
 */
internal fun selectedCover(covers: List<Cover>?): Cover? =
    covers?.firstOrNull { it.isSelected } ?: covers?.firstOrNull()

/**
 * The selected cover, or the "id" cover, which stands for no cover.
 */
internal fun chooseCover(covers: List<Cover>?): Cover =
    selectedCover(covers) ?: Cover("id", "", Cover.Resolution(0, 0))
