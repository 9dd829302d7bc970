package com.selsatia.golive.domain.usecase

import com.selsatia.golive.model.vod.downloads.DownloadedItem

import io.reactivex.Completable

interface StartContentDownloadUseCase {
    /**
     * Gets an offline licence for the item (a DownloadedEpisode is an episode, anything else a
     * movie), stores the item with it and starts its download. Completes once the download is queued.
     */
    fun startContentDownload(item: DownloadedItem): Completable
}
