/*
 * Declares the view operations the TV series detail screen exposes to TvSeriesPresenter: loading
 * and content visibility, series, season and episode display, error reporting, playback and
 * download state.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series

import android.os.Parcelable
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesEpisode
import com.selsatia.golive.model.vod.TvSeriesSeason
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

interface TvSeriesContract {

    interface View : BaseContract.BaseView {

        fun showProgressBar()

        fun showContent()

        fun hideContent()

        fun hideProgressBar()

        fun showSeasonInfo(season: TvSeriesSeason)

        /**
         * The presenter passes its own episode list, which it refills in place on later loads
         * before calling updateEpisodes.
         */
        fun showEpisodes(episodes: ArrayList<TvSeriesEpisode>)

        /**
         * Takes no data, so the view must redraw from the list it received earlier in
         * showEpisodes.
         */
        fun updateEpisodes()

        fun showSeriesInfo(itemInfo: TvSeries)

        fun onAuthError()

        fun playVodUrl(eventItem: Parcelable)

        fun setSelectedSeasonPosition(position: Int)

        fun showSeasonsUiOnError()

        /**
         * The presenter passes android.view.View constants GONE or VISIBLE.
         */
        fun setShortDescriptionVisibility(visibility: Int)

        fun setFullDescriptionVisibility(visibility: Int)

        fun showErrorDialog(error: Error.Codes)

        fun hideViewTrailerBtn()

        /**
         * Holds one item per shown episode, in the same order.
         */
        fun initD2gState(downloads: ArrayList<DownloadedItem>,
                         isAvailableForDownload: Boolean)
    }
}
