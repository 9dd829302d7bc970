/*
 * A downloaded movie; it adds nothing to DownloadedItem, so it sorts by title too.
 */
package com.selsatia.golive.model.vod.downloads

import com.selsatia.golive.model.vod.Cover

import java.util.Date

class DownloadedMovie(
    id: String,
    title: String,
    description: String,
    cover: Cover?,
    expirationDate: Date?
) : DownloadedItem(id, title, description, cover, expirationDate)
