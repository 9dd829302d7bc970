/*
 * Keeps the download buttons of a details screen in step with the download engine. initD2gState
 * stores the items and draws each one's state. Clicks turn a state into a start, pause, resume or
 * licence refresh, and engine callbacks redraw one position. Positions are looked up by id in the
 * stored items, so events for other sources are dropped. Work started here is dropped in
 * onDestroyView.
 */
package com.selsatia.golive.ui.fragment.vod.downloadview

import android.content.DialogInterface
import android.view.View
import com.selsatia.golive.R
import com.selsatia.golive.data.FeatureConfig
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.Settings
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.VodItemInfo
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.player.d2g.D2gFactory
import com.selsatia.golive.ui.mvp.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Drives the download-to-go block of a movie (one item, position 0) or of a season's episodes
 * (position = index in the list given to initD2gState). The engine's states 2, 3 and 4 are shown
 * as they are; engine events come from the download thread and reach the view on the main thread
 * between onCreateView and onDestroyView.
 */
class DownloadViewPresenter(
    view: DownloadViewContract.View,
    private val d2gFactory: D2gFactory,
    private val startContentDownloadUseCase: StartContentDownloadUseCase,
    private val updateOfflineLicenseUseCase: UpdateOfflineLicenseUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    @Suppress("UNUSED_PARAMETER") settings: Settings
) : BasePresenter<DownloadViewContract.View>(view), DownloadViewContract.Presenter, D2gFactory.Listener {

    /**
     * UI-only states. They share when branches with D2gFactory's STATE_QUEUED, STATE_DOWNLOADING
     * and STATE_PAUSED, so their values must differ from those.
     */
    companion object {
        private const val UI_CAN_DOWNLOAD = 1
        private const val UI_DOWNLOADED = 5
        private const val UI_PREPARING = 6
        private const val UI_EXPIRED = 7
        private const val UI_REFRESHING = 8
        private const val UI_CAN_DOWNLOAD_AGAIN = 10
    }

    private val disposables = CompositeDisposable()
    /**
     * Replaced whole by initD2gState; an index in this list is the position given to the view.
     */
    private var items = ArrayList<DownloadedItem>()
    /**
     * Read on the main thread by engine callbacks; false before onCreateView and after
     * onDestroyView.
     */
    private var isShown = false

    override fun onCreateView() {
        isShown = true
        // From here on the engine calls onD2gStateChanged and onD2gProgress.
        d2gFactory.addListener(this)
    }

    /** Progress keeps reaching the view until onDestroyView; here it is only stored. */
    override fun onPause() {
        d2gFactory.saveProgress()
    }

    override fun onDestroyView() {
        isShown = false
        d2gFactory.removeListener(this)
        // clear rather than dispose, so the presenter can subscribe again when the view is created
        // once more.
        disposables.clear()
    }

    override fun initD2gState(items: ArrayList<DownloadedItem>, isAvailableForDownload: Boolean) {
        // Stored even when the block is hidden, so clicks and events that come later still find
        // their positions.
        this.items = items
        if (!FeatureConfig.isFeatureD2gEnabled() || !isAvailableForDownload) {
            mvpView.setD2gUiVisibility(View.GONE)
            return
        }
        mvpView.setD2gUiVisibility(View.VISIBLE)
        // For example, three episodes draw positions 0, 1 and 2, each from the engine's current
        // state for its id.
        items.forEachIndexed { position, item -> showState(position, item.id) }
    }

    override fun onBtnDownloadStateClick(sourceId: String, uiState: Int) {
        // uiState is what the view showed when it was clicked; states 5, 6 and 8 do nothing.
        when (uiState) {
            UI_CAN_DOWNLOAD, UI_CAN_DOWNLOAD_AGAIN -> startDownload(sourceId)
            D2gFactory.STATE_QUEUED, D2gFactory.STATE_DOWNLOADING -> d2gFactory.pause(sourceId)
            D2gFactory.STATE_PAUSED -> d2gFactory.resume(sourceId)
            UI_EXPIRED -> updateLicense(sourceId)
        }
    }

    override fun onDeleteD2gSourceClick(sourceId: String) {
        mvpView.showConfirmDialog(R.string.d2g_delete_message, R.string.d2g_delete_yes, R.string.d2g_delete_no,
                DialogInterface.OnClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) d2gFactory.delete(sourceId)
                })
    }

    override fun updateLicense(sourceId: String) {
        val position = positionOf(sourceId)
        if (position < 0) return
        if (!isAuthorizedUseCase.isAuthorized()) {
            mvpView.onAuthError()
            return
        }
        // State 8 shows until the refresh ends. Success shows 5, or 7 when the new licence's
        // expiry is already past; failure shows 7 again.
        mvpView.setD2gUiState(position, UI_REFRESHING)
        disposables.add(updateOfflineLicenseUseCase.updateOfflineLicense(sourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ drmInfo ->
                    val expired = drmInfo.licenseExpiration?.before(Date()) ?: false
                    // A null expiry counts as not expired.
                    setUiState(sourceId, if (expired) UI_EXPIRED else UI_DOWNLOADED)
                }, { onError(sourceId, UI_EXPIRED, it) }))
    }

    /** Plays the download when it is complete with a valid licence, else streams the movie. */
    override fun onPlayContentClick(vodItemInfo: VodItemInfo) {
        val id = vodItemInfo.id
        // A complete download with a valid licence plays without an authorization check. A
        // downloaded movie whose licence has expired streams instead and needs authorization.
        val offline = d2gFactory.getState(id) == D2gFactory.STATE_DOWNLOADED && !d2gFactory.isLicenseExpired(id)
        if (!offline && !isAuthorizedUseCase.isAuthorized()) {
            mvpView.onAuthError()
            return
        }
        // The description is passed as a String and the first cover, if there is one, as the
        // thumbnail.
        mvpView.playVodUrl(EventItem.fromVod(id, vodItemInfo.title, vodItemInfo.fullDescription?.toString(),
                vodItemInfo.covers?.firstOrNull()?.uri, offline))
    }

    override fun getCurrentProgress(sourceId: String): Float = d2gFactory.getProgress(sourceId)

    override fun onD2gStateChanged(sourceId: String, state: Int) {
        // Moves to the main thread before reading items and isShown. showState reads the state
        // from the engine again, together with the licence check, rather than taking the state
        // argument.
        AndroidSchedulers.mainThread().scheduleDirect {
            val position = positionOf(sourceId)
            if (isShown && position >= 0) showState(position, sourceId)
        }
    }

    override fun onD2gProgress(sourceId: String, progress: Float) {
        AndroidSchedulers.mainThread().scheduleDirect {
            val position = positionOf(sourceId)
            if (isShown && position >= 0) mvpView.setDownloadProgress(position, progress)
        }
    }

    private fun startDownload(sourceId: String) {
        val position = positionOf(sourceId)
        if (position < 0) return
        if (!isAuthorizedUseCase.isAuthorized()) {
            mvpView.onAuthError()
            return
        }
        // State 6 shows at once; a failed start turns it into 10 and reports the error.
        mvpView.setD2gUiState(position, UI_PREPARING)
        // The engine reports the states that follow.
        disposables.add(startContentDownloadUseCase.startContentDownload(items[position])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { onError(sourceId, UI_CAN_DOWNLOAD_AGAIN, it) }))
    }

    private fun showState(position: Int, sourceId: String) {
        // The engine's none state becomes 1. Downloaded becomes 5, or 7 when the licence has
        // expired. Any other engine state is shown as it is.
        val uiState = when (val state = d2gFactory.getState(sourceId)) {
            D2gFactory.STATE_NONE -> UI_CAN_DOWNLOAD
            D2gFactory.STATE_DOWNLOADED -> if (d2gFactory.isLicenseExpired(sourceId)) UI_EXPIRED else UI_DOWNLOADED
            else -> state
        }
        mvpView.setD2gUiState(position, uiState)
        // Progress is drawn only for 3 and 4, so a paused bar gets its stored value back when the
        // block is redrawn.
        if (uiState == D2gFactory.STATE_DOWNLOADING || uiState == D2gFactory.STATE_PAUSED) {
            mvpView.setDownloadProgress(position, d2gFactory.getProgress(sourceId))
        }
    }

    /**
     * Does nothing when the id is no longer in items, for example after initD2gState has replaced
     * them.
     */
    private fun setUiState(sourceId: String, uiState: Int) {
        val position = positionOf(sourceId)
        if (position >= 0) mvpView.setD2gUiState(position, uiState)
    }

    private fun onError(sourceId: String, uiState: Int, throwable: Throwable) {
        setUiState(sourceId, uiState)
        // Any throwable that is not a LoadDataException is wrapped in one, so every failure yields
        // an Error.Codes. NOT_AUTHENTICATED goes to the host and any other code to a dialog.
        val error = (throwable as? LoadDataException ?: LoadDataException(throwable)).error
        if (error == Error.Codes.NOT_AUTHENTICATED) mvpView.onAuthError() else mvpView.showErrorDialog(error)
    }

    /**
     * Gives -1 when the id is absent, which each caller checks before using the position.
     */
    private fun positionOf(sourceId: String): Int = items.indexOfFirst { it.id == sourceId }
}
