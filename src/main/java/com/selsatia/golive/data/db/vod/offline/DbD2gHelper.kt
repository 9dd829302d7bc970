/*
 * Stores and reads back the download-to-go records. putMovie and putEpisode create a row in
 * downloads, and putEpisode also writes the episode's series row. setSource and setState then
 * update that row by id as the download runs, and getDownload gives the engine its current values.
 * The listing methods return only rows whose state is D2gFactory.STATE_DOWNLOADED. removeDownload
 * drops the row, its licence and any series left with no episode. A put must come before setSource
 * or setState, because an update of an id with no row changes nothing.
 */
package com.selsatia.golive.data.db.vod.offline

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedTvSeries
import com.selsatia.golive.player.d2g.D2gFactory

import java.util.Date

/**
 * The download-to-go store: downloaded movies (their details as JSON) and episodes with their
 * series, each download's URL, file, state (D2gFactory.STATE_*) and progress, and each item's
 * offline licence. Objects are kept as Gson JSON with dates as epoch millis. Every value goes in as
 * a parameter. One instance per process: getInstance.
 */
class DbD2gHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "D2gSelsatiaGoLive.db", null, 1) {

    /** One download as the engine needs it. */
    class Download(val id: String, val isEpisode: Boolean, val url: String?, val filePath: String?,
                   val state: Int, val progress: Float)

    /**
     * Writes a Date as a JSON number and reads it back with asLong, so stored dates must stay
     * numeric for reading to succeed.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { date, _, _ -> JsonPrimitive(date.time) })
        .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> Date(json.asLong) })
        .create()

    /**
     * Runs only when the database file is first created. Movies and episodes share the downloads
     * table and are told apart by kind.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Movie rows fill details, while episode rows fill series_id, season and episode number,
        // title, description and cover. url, file_path, state and progress serve both kinds.
        db.execSQL("CREATE TABLE downloads (id TEXT PRIMARY KEY, kind TEXT, series_id TEXT, " +
                "season_number TEXT, episode_number INTEGER, title TEXT, description TEXT, cover TEXT, " +
                "details TEXT, url TEXT, file_path TEXT, state INTEGER, progress REAL)")
        // Keyed by the same id as the download, so one id finds or deletes both the download and
        // its licence.
        db.execSQL("CREATE TABLE licences (id TEXT PRIMARY KEY, drm_info TEXT)")
        db.execSQL("CREATE TABLE series (id TEXT PRIMARY KEY, title TEXT, cover TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Adds or replaces a movie download with the given state and no progress. */
    fun putMovie(details: VodDetailsResponse, state: Int) {
        val values = ContentValues()
        values.put("id", details.id)
        values.put("kind", KIND_MOVIE)
        values.put("details", gson.toJson(details))
        values.put("state", state)
        values.put("progress", 0f)
        // CONFLICT_REPLACE deletes the old row and inserts this one. url and file_path of an
        // earlier download of the same id become null, so setSource is needed again.
        writableDatabase.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Adds or replaces an episode download with the given state, and its series. */
    fun putEpisode(episode: CachedTvSeriesEpisode, state: Int) {
        val db = writableDatabase
        // The episode and its series row are committed together, or neither is if an insert
        // throws.
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("id", episode.episodeId)
            values.put("kind", KIND_EPISODE)
            values.put("series_id", episode.seriesId)
            values.put("season_number", episode.seasonNumber)
            values.put("episode_number", episode.episodeNumber)
            values.put("title", episode.episodeTitle)
            values.put("description", episode.episodeDescription)
            values.put("cover", gson.toJson(episode.episodeCover))
            values.put("state", state)
            values.put("progress", 0f)
            // Replaces the whole row, as in putMovie, which clears any url and file_path stored
            // earlier.
            db.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            val series = ContentValues()
            series.put("id", episode.seriesId)
            series.put("title", episode.seriesTitle)
            series.put("cover", gson.toJson(episode.seriesCover))
            // Each put of any episode rewrites its series row, so the series title and cover come
            // from the latest episode put.
            db.insertWithOnConflict("series", null, series, SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun setSource(id: String, url: String, filePath: String) {
        val values = ContentValues()
        values.put("url", url)
        values.put("file_path", filePath)
        // The update result is ignored; an unknown id is silently left without a source.
        writableDatabase.update("downloads", values, "id=?", arrayOf(id))
    }

    fun setState(id: String, state: Int, progress: Float) {
        val values = ContentValues()
        values.put("state", state)
        values.put("progress", progress)
        // Progress is stored as REAL next to the state, in one update.
        writableDatabase.update("downloads", values, "id=?", arrayOf(id))
    }

    fun getDownload(id: String): Download? =
        readableDatabase.rawQuery("SELECT kind, url, file_path, state, progress FROM downloads WHERE id=?",
                arrayOf(id)).use {
            // Null when no row has this id. isEpisode is true only for kind "episode".
            if (!it.moveToFirst()) null
            else Download(id, it.getString(0) == KIND_EPISODE, it.getString(1), it.getString(2),
                    it.getInt(3), it.getFloat(4))
        }

    /** Removes the download and its licence, and its series once no episode of it is left. */
    fun removeDownload(id: String) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete("downloads", "id=?", arrayOf(id))
            db.delete("licences", "id=?", arrayOf(id))
            // Deletes every series whose id no episode row references. Example: series A with
            // episodes e1 and e2 keeps its row after e1 is removed and loses it after e2 is
            // removed.
            db.delete("series", "id NOT IN (SELECT series_id FROM downloads WHERE kind=?)", arrayOf(KIND_EPISODE))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun putOfflineLicense(id: String, drmInfo: DrmPlaybackInfoResponse.DrmInfo) {
        val values = ContentValues()
        values.put("id", id)
        values.put("drm_info", gson.toJson(drmInfo))
        // One licence per id; a new one replaces the old.
        writableDatabase.insertWithOnConflict("licences", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getOfflineLicense(id: String): DrmPlaybackInfoResponse.DrmInfo? =
        readableDatabase.rawQuery("SELECT drm_info FROM licences WHERE id=?", arrayOf(id)).use {
            // Null when no licence is stored for the id.
            if (it.moveToFirst()) gson.fromJson(it.getString(0), DrmPlaybackInfoResponse.DrmInfo::class.java) else null
        }

    /** The stored details of every fully downloaded movie. */
    fun getDownloadedMovies(): ArrayList<VodDetailsResponse> =
        query("SELECT details FROM downloads WHERE kind=? AND state=?", KIND_MOVIE) {
            // Rows still downloading or in any other state are not listed.
            gson.fromJson(it.getString(0), VodDetailsResponse::class.java)
        }

    /** Every series with at least one fully downloaded episode. */
    fun getDownloadedTvSeries(): ArrayList<DownloadedTvSeries> =
        query("SELECT id, title, cover FROM series WHERE id IN " +
                "(SELECT series_id FROM downloads WHERE kind=? AND state=?)", KIND_EPISODE) {
            // A null title is shown as an empty string.
            DownloadedTvSeries(it.getString(0), it.getString(1) ?: "", cover(it.getString(2)))
        }

    /** The fully downloaded episodes of one series with their licence expiration, in episode order. */
    fun getDownloadedEpisodes(seriesId: String): ArrayList<DownloadedEpisode> {
        val episodes = query("SELECT id, title, description, cover, episode_number, season_number " +
                "FROM downloads WHERE kind=? AND state=? AND series_id=?", KIND_EPISODE, seriesId) {
            DownloadedEpisode(it.getString(0), it.getString(1) ?: "", it.getString(2) ?: "",
                    cover(it.getString(3)), null, it.getInt(4), it.getString(5) ?: "")
        }
        // Runs one licence query per episode; an episode without a licence keeps a null expiration
        // date.
        episodes.forEach { it.expirationDate = getOfflineLicense(it.id)?.licenseExpiration }
        // Sorts in place by DownloadedEpisode's own ordering.
        episodes.sort()
        return episodes
    }

    /** Runs a query whose first two parameters are a kind and the downloaded state. */
    private fun <T> query(sql: String, kind: String, vararg args: String, read: (Cursor) -> T): ArrayList<T> {
        val result = ArrayList<T>()
        // Arguments bind in order: kind, the downloaded state as text, then the extras. For
        // getDownloadedEpisodes this gives [episode, STATE_DOWNLOADED, seriesId] for its three
        // placeholders. The INTEGER affinity of the state column makes the text compare as a
        // number.
        readableDatabase.rawQuery(sql, arrayOf(kind, D2gFactory.STATE_DOWNLOADED.toString(), *args)).use {
            while (it.moveToNext()) result.add(read(it))
        }
        return result
    }

    /**
     * A null column, or a cover stored as JSON null, gives a null Cover.
     */
    private fun cover(json: String?): Cover? = gson.fromJson(json, Cover::class.java)

    companion object {
        private const val KIND_MOVIE = "movie"
        private const val KIND_EPISODE = "episode"

        @Volatile
        private var INSTANCE: DbD2gHelper? = null

        /** Only the first caller's context is kept (its application context). */
        @JvmStatic
        fun getInstance(context: Context): DbD2gHelper = INSTANCE ?: synchronized(this) {
            // Keeps the application context, so the singleton does not hold on to an activity.
            INSTANCE ?: DbD2gHelper(context.applicationContext).also { INSTANCE = it }
        }
    }
}
