package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover

/**
 * A series with at least one downloaded episode. It has no description and no expiration of its own.
 */
class DownloadedTvSeries(
    id: String,
    title: String,
    cover: Cover?
) : DownloadedItem(id, title, "", cover, null)
