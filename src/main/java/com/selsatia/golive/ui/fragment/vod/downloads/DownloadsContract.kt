package com.selsatia.golive.ui.fragment.vod.downloads

/**
 * Contract of a downloads list screen. No screen of this app uses it, so the view declares nothing.
 */
interface DownloadsContract {
    interface View
}
