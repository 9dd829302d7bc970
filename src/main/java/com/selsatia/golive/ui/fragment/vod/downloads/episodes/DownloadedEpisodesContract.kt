package com.selsatia.golive.ui.fragment.vod.downloads.episodes

/**
 * Contract of the downloaded-episodes screen. No screen of this app uses it, so the view declares
 * nothing.
 */
interface DownloadedEpisodesContract {
    interface View
}
