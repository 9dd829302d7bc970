/*
 * Turns a TvSeriesCategory into a Category, passing its id, name, series and series count
 * unchanged.
 */
package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.model.vod.Category

class CategoryMapper {

    fun map(category: TvSeriesCategory): Category =
        Category(category.id, category.name, category.series, category.seriesCount)
}
