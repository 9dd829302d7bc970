package com.selsatia.golive.player.d2g

import android.content.Context

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData
import com.selsatia.client.integrationlayer.download.ContentDownloader
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper

import java.io.File
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import javax.inject.Inject

/**
 * Owns the download engine: one ContentDownloader per source id, files under filesDir/d2g. States
 * (stored in DbD2gHelper) use the numbers of the download UI: 2 queued, 3 downloading, 4 paused,
 * 5 downloaded; 0 means no download. Listeners are called on the download thread. Meant to be one
 * per app (App holds it), so bind it as a singleton.
 */
class D2gFactory @Inject constructor(private val context: Context, private val dbD2gHelper: DbD2gHelper) {

    interface Listener {
        fun onD2gStateChanged(sourceId: String, state: Int)

        /** progress runs from 0 to 1. */
        fun onD2gProgress(sourceId: String, progress: Float)
    }

    private val downloaders = ConcurrentHashMap<String, ContentDownloader>()
    private val progress = ConcurrentHashMap<String, Float>()
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The item's stored row must exist (DbD2gHelper.putMovie / putEpisode). */
    fun startDownload(sourceId: String, streamUrl: String, drmKeyRequestData: DrmKeyRequestData?) {
        val file = File(File(context.filesDir, "d2g"), sourceId)
        dbD2gHelper.setSource(sourceId, streamUrl, file.path)
        run(sourceId, streamUrl, file, drmKeyRequestData)
    }

    fun pause(sourceId: String) {
        downloaders[sourceId]?.pause()
        setState(sourceId, STATE_PAUSED)
    }

    /** Resumes a paused download, also one left over from an earlier run of the app. */
    fun resume(sourceId: String) {
        val downloader = downloaders[sourceId]
        if (downloader != null) {
            setState(sourceId, STATE_QUEUED)
            downloader.resume()
            return
        }
        val download = dbD2gHelper.getDownload(sourceId) ?: return
        val url = download.url ?: return
        val drm = dbD2gHelper.getOfflineLicense(sourceId)?.let {
            DrmKeyRequestData().apply {
                licenseServerUrl = it.licenseServerUrl
                headers = it.licenseRequestParams.headers
                queryParams = it.licenseRequestParams.queryParams
                licenseExpiration = it.licenseExpiration
            }
        }
        run(sourceId, url, File(download.filePath ?: return), drm)
    }

    /** Stops the download, deletes its file, row and licence. */
    fun delete(sourceId: String) {
        val downloader = downloaders.remove(sourceId)
        if (downloader != null) {
            downloader.delete()
        } else {
            dbD2gHelper.getDownload(sourceId)?.filePath?.let { File(it).delete() }
        }
        dbD2gHelper.removeDownload(sourceId)
        progress.remove(sourceId)
        listeners.forEach { it.onD2gStateChanged(sourceId, STATE_NONE) }
    }

    /** A download that was running when the app stopped counts as paused. */
    fun getState(sourceId: String): Int {
        val state = dbD2gHelper.getDownload(sourceId)?.state ?: return STATE_NONE
        return if ((state == STATE_QUEUED || state == STATE_DOWNLOADING) && !downloaders.containsKey(sourceId))
            STATE_PAUSED else state
    }

    fun getProgress(sourceId: String): Float =
        progress[sourceId] ?: dbD2gHelper.getDownload(sourceId)?.progress ?: 0f

    /** Stores the progress of every download this run knows, so a later run shows it. */
    fun saveProgress() {
        progress.keys.forEach { id -> dbD2gHelper.getDownload(id)?.let { dbD2gHelper.setState(id, it.state, progress[id] ?: 0f) } }
    }

    /** True when the item has an offline licence that has expired; a licence without a date never expires. */
    fun isLicenseExpired(sourceId: String): Boolean =
        dbD2gHelper.getOfflineLicense(sourceId)?.licenseExpiration?.before(Date()) ?: false

    /** The file of a fully downloaded item, else null. */
    fun getDownloadedFile(sourceId: String): File? {
        val download = dbD2gHelper.getDownload(sourceId) ?: return null
        return if (download.state == STATE_DOWNLOADED) download.filePath?.let { File(it) } else null
    }

    private fun run(sourceId: String, url: String, file: File, drmKeyRequestData: DrmKeyRequestData?) {
        val downloader = ContentDownloader()
        downloaders[sourceId] = downloader
        setState(sourceId, STATE_QUEUED)
        downloader.start(url, file, drmKeyRequestData, object : ContentDownloader.Listener {
            override fun onStarted() {
                setState(sourceId, STATE_DOWNLOADING)
            }

            override fun onProgress(value: Float) {
                progress[sourceId] = value
                listeners.forEach { it.onD2gProgress(sourceId, value) }
            }

            override fun onCompleted() {
                downloaders.remove(sourceId)
                progress[sourceId] = 1f
                setState(sourceId, STATE_DOWNLOADED)
            }

            // A failed transfer keeps its bytes and can be resumed.
            override fun onFailed(e: Exception) {
                setState(sourceId, STATE_PAUSED)
            }
        })
    }

    private fun setState(sourceId: String, state: Int) {
        dbD2gHelper.setState(sourceId, state, getProgress(sourceId))
        listeners.forEach { it.onD2gStateChanged(sourceId, state) }
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_QUEUED = 2
        const val STATE_DOWNLOADING = 3
        const val STATE_PAUSED = 4
        const val STATE_DOWNLOADED = 5
    }
}
