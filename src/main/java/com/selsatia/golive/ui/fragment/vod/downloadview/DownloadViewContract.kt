package com.selsatia.golive.ui.fragment.vod.downloadview

import android.content.DialogInterface
import android.os.Parcelable
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.VodItemInfo
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BaseContract

/**
 * Download-to-go block of the movie and series screens. A position is the item's index in the list
 * given to initD2gState. UI states: 1 and 10 can be downloaded, 2 queued, 3 downloading, 4 paused,
 * 5 downloaded, 6 preparing, 7 licence expired, 8 refreshing the licence.
 */
interface DownloadViewContract {

    interface View : BaseContract.BaseView {

        fun showConfirmDialog(messageResId: Int, positiveTextResId: Int, negativeTextResId: Int,
                              listener: DialogInterface.OnClickListener)

        /** progress runs from 0 to 1. */
        fun setDownloadProgress(position: Int, progress: Float)

        fun setD2gUiState(position: Int, uiState: Int)

        fun getD2gUiState(position: Int): Int

        fun setD2gUiVisibility(visibility: Int)

        fun onAuthError()

        fun playVodUrl(eventItem: Parcelable)

        fun showErrorDialog(error: Error.Codes)

        fun showProgressBar()

        fun hideProgressBar()

        fun showContent()

        fun hideContent()
    }

    interface Presenter : BaseContract.BasePresenter {

        fun onCreateView()

        fun onPause()

        fun onDestroyView()

        fun initD2gState(items: ArrayList<DownloadedItem>, isAvailableForDownload: Boolean)

        fun onBtnDownloadStateClick(sourceId: String, uiState: Int)

        fun onDeleteD2gSourceClick(sourceId: String)

        fun updateLicense(sourceId: String)

        fun onPlayContentClick(vodItemInfo: VodItemInfo)

        fun getCurrentProgress(sourceId: String): Float
    }
}
