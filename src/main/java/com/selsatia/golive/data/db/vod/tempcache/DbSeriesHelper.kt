/*
 * Keeps a temporary SQLite cache of series and episodes behind a single lazily created instance
 * held in the companion object. putSeries and putEpisodes each write a batch inside one
 * transaction, adding a row per item plus one row for its chosen cover. getCachedEpisode reads an
 * episode by id and fills in its series title, series cover and episode cover through further
 * queries on the same connection. Inserts never replace rows, so repeated puts leave duplicates
 * that each reader resolves in its own way. cleanDB drops and recreates all four tables.
 */
package com.selsatia.golive.data.db.vod.tempcache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.selsatia.golive.data.db.vod.tempcache.DbSeriesContract.EpisodeCoverTable
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesContract.EpisodeTable
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesContract.SeriesCoverTable
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesContract.SeriesTable
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.model.vod.Cover
import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.utils.Log

/**
 * Passed to SQLiteOpenHelper. A higher value makes the framework call onUpgrade, which here only
 * logs, so the existing tables would be left as they are.
 */
internal const val DATABASE_VERSION = 1
internal const val DATABASE_NAME = "SeriesSelsatiaGoLive.db"

/**
 * FIXME: Temp cache
 */
class DbSeriesHelper private constructor(val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private val TAG = "DbSeriesHelper"

    /**
     * This getter is rebuilt on every read. IF NOT EXISTS lets both onCreate and cleanDB run the
     * same statement without failing on a table that already exists.
     */
    private val SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS: String
        get() = "CREATE TABLE IF NOT EXISTS ${SeriesTable.CREATE_TABLE_QUERY}"

    private val SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS: String
        get() = "CREATE TABLE IF NOT EXISTS ${SeriesCoverTable.CREATE_TABLE_QUERY}"

    private val SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS: String
        get() = "CREATE TABLE IF NOT EXISTS ${EpisodeTable.CREATE_TABLE_QUERY}"

    private val SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS: String
        get() = "CREATE TABLE IF NOT EXISTS ${EpisodeCoverTable.CREATE_TABLE_QUERY}"

    /**
     * SQLiteOpenHelper calls this when the database file is first created, on the first
     * writableDatabase access.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Log.d(TAG, "#onCreate")
        db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d(TAG, "#onUpgrade")
    }

    /**
     * All items go in one transaction. If anything throws before setTransactionSuccessful,
     * endTransaction rolls back every row of the batch, including cover rows.
     */
    fun putSeries(series: List<VodShortcut>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (seriesInfo in series) {
                val values = ContentValues()
                values.put(SeriesTable.COLUMN_NAME_SERIES_ID, seriesInfo.id)
                values.put(SeriesTable.COLUMN_NAME_SERIES_TITLE, seriesInfo.title)
                db.insert(SeriesTable.TABLE_NAME, null, values)
                // Passes the same db so the cover insert joins the open transaction.
                putSeriesCoverInternal(db, seriesInfo.id, seriesInfo.covers)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Picks the cover flagged isSelected, or else the first one. For example, [A unselected, B
     * selected] stores B, and [A, B] both unselected stores A. An empty list still inserts a row,
     * with every cover column NULL.
     */
    private fun putSeriesCoverInternal(
        db: SQLiteDatabase,
        seriesId: String,
        covers: List<Cover>
    ) {
        var activeCover: Cover? =
            covers.firstOrNull { it.isSelected }
        if (activeCover == null && covers.isNotEmpty()) {
            // If no active cover is found, then set the first one
            activeCover = covers[0]
        }
        val values = ContentValues()
        values.put(SeriesCoverTable.COLUMN_NAME_SERIES_ID, seriesId)
        values.put(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_ID, activeCover?.id)
        values.put(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_URI, activeCover?.uri)
        values.put(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_WIDTH, activeCover?.resolution?.width)
        values.put(
            SeriesCoverTable.COLUMN_NAME_SERIES_COVER_HEIGHT,
            activeCover?.resolution?.height
        )
        db.insert(SeriesCoverTable.TABLE_NAME, null, values)
    }


    /**
     * Storing series episode locally
     *
     */
    fun putEpisodes(
        seriesId: String,
        seasonNumber: String,
        episodeList: TvSeriesEpisodeListResponse
    ) {
        // Every episode in the response is tagged with the seriesId and seasonNumber passed in,
        // not with values taken from the episode.
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (episode in episodeList.episodes) {
                val values = ContentValues()
                values.put(EpisodeTable.COLUMN_NAME_SERIES_ID, seriesId)
                values.put(EpisodeTable.COLUMN_NAME_SEASON_NUMBER, seasonNumber)
                values.put(EpisodeTable.COLUMN_NAME_EPISODE_ID, episode.id)
                values.put(EpisodeTable.COLUMN_NAME_EPISODE_TITLE, episode.title)
                values.put(EpisodeTable.COLUMN_NAME_EPISODE_DESCRIPTION, episode.description)
                values.put(EpisodeTable.COLUMN_NAME_EPISODE_NUMBER, episode.episodeNumber)
                db.insert(EpisodeTable.TABLE_NAME, null, values)
                putEpisodeCoverInternal(db, episode.id, episode.covers)
            }
            // Reached only after every episode and its cover row were inserted, so the commit
            // covers the whole list.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

    }

    /**
     * Unlike the series variant, a null list inserts no row, and getEpisodeCover then returns null
     * for that episode. An empty list still inserts a row with NULL cover columns.
     */
    private fun putEpisodeCoverInternal(
        db: SQLiteDatabase,
        episodeId: String,
        covers: List<Cover>?
    ) {
        if (covers === null) {
            return
        }
        var activeCover: Cover? =
            covers.firstOrNull { it.isSelected }
        if (activeCover == null && covers.isNotEmpty()) {
            // If no active cover is found, then set the first one
            activeCover = covers[0]
        }
        val values = ContentValues()
        values.put(EpisodeCoverTable.COLUMN_NAME_EPISODE_ID, episodeId)
        values.put(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_ID, activeCover?.id)
        values.put(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_URI, activeCover?.uri)
        values.put(
            EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_WIDTH,
            activeCover?.resolution?.width
        )
        values.put(
            EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_HEIGHT,
            activeCover?.resolution?.height
        )
        db.insert(EpisodeCoverTable.TABLE_NAME, null, values)
    }

    /**
     * Retrieve cached episode
     */
    fun getCachedEpisode(episodeId: String): CachedTvSeriesEpisode? {
        // Returns null when no episode row matches. The break keeps only the first row the cursor
        // returns, so duplicates stored by repeated putEpisodes are ignored.
        val db = writableDatabase
        var result: CachedTvSeriesEpisode? = null
        val cursor = db.query(
            EpisodeTable.TABLE_NAME,
            null,
            "${EpisodeTable.COLUMN_NAME_EPISODE_ID}=?",
            arrayOf(episodeId),
            null,
            null,
            null
        )
        while (cursor.moveToNext()) {
            val seriesId =
                cursor.getString(cursor.getColumnIndex(EpisodeTable.COLUMN_NAME_SERIES_ID))
            // Take series name
            val seriesName = getTvSeriesTitle(db, seriesId)
            // Take series cover
            val seriesCover = getTvSeriesCover(db, seriesId)
            val seasonNumber =
                cursor.getString(cursor.getColumnIndex(EpisodeTable.COLUMN_NAME_SEASON_NUMBER))
            val title = cursor.getString(cursor.getColumnIndex(EpisodeTable.COLUMN_NAME_EPISODE_TITLE))
            val description =
                cursor.getString(cursor.getColumnIndex(EpisodeTable.COLUMN_NAME_EPISODE_DESCRIPTION))
            val number = cursor.getInt(cursor.getColumnIndex(EpisodeTable.COLUMN_NAME_EPISODE_NUMBER))
            // Queries by the requested id, which equals the row's episode_id because the selection
            // matched on it.
            val cover = getEpisodeCover(db, episodeId)
            result = CachedTvSeriesEpisode(
                seriesId,
                seriesName,
                seriesCover,
                seasonNumber,
                episodeId,
                title,
                description,
                number,
                cover
            )
            break
        }
        cursor.close()
        return result
    }

    /**
     * Returns the title of the first matching series row, closing the cursor before the early
     * return. If the series was never stored, it falls back to an empty title.
     */
    private fun getTvSeriesTitle(db: SQLiteDatabase, seriesId: String): String {
        val cursor = db.query(
            SeriesTable.TABLE_NAME,
            null,
            "${SeriesTable.COLUMN_NAME_SERIES_ID}=?",
            arrayOf(seriesId),
            null,
            null,
            null
        )
        while (cursor.moveToNext()) {
            val title: String = cursor.getString(cursor.getColumnIndex(SeriesTable.COLUMN_NAME_SERIES_TITLE))
            cursor.close()
            return title
        }
        cursor.close()
        return ""
    }


    /**
     * Keeps overwriting result for every matching row, so when putSeries ran more than once the
     * last row the cursor returns wins. getCachedEpisode and getTvSeriesTitle do the opposite and
     * take the first.
     */
    private fun getTvSeriesCover(db: SQLiteDatabase, seriesId: String): Cover? {
        val cursor = db.query(
            SeriesCoverTable.TABLE_NAME,
            null,
            "${SeriesCoverTable.COLUMN_NAME_SERIES_ID}=?",
            arrayOf(seriesId),
            null,
            null,
            null
        )
        var result: Cover? = null
        while (cursor.moveToNext()) {
            val id = cursor.getString(cursor.getColumnIndex(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_ID))
            val uri = cursor.getString(cursor.getColumnIndex(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_URI))
            val width =
                cursor.getInt(cursor.getColumnIndex(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_WIDTH))
            val height =
                cursor.getInt(cursor.getColumnIndex(SeriesCoverTable.COLUMN_NAME_SERIES_COVER_HEIGHT))
            result = Cover(id, uri, Cover.Resolution(width, height))
        }
        cursor.close()
        return result
    }

    /**
     * Uses the same last-row-wins scan as getTvSeriesCover. Returns null when no cover row exists,
     * which happens when putEpisodes received a null cover list.
     */
    private fun getEpisodeCover(db: SQLiteDatabase, episodeId: String): Cover? {
        val cursor = db.query(
            EpisodeCoverTable.TABLE_NAME,
            null,
            "${EpisodeCoverTable.COLUMN_NAME_EPISODE_ID}=?",
            arrayOf(episodeId),
            null,
            null,
            null
        )
        var result: Cover? = null
        while (cursor.moveToNext()) {
            val id =
                cursor.getString(cursor.getColumnIndex(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_ID))
            val uri =
                cursor.getString(cursor.getColumnIndex(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_URI))
            val width =
                cursor.getInt(cursor.getColumnIndex(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_WIDTH))
            val height =
                cursor.getInt(cursor.getColumnIndex(EpisodeCoverTable.COLUMN_NAME_EPISODE_COVER_HEIGHT))
            result = Cover(id, uri, Cover.Resolution(width, height))
        }
        cursor.close()
        return result
    }



    fun cleanDB() {
        // Drops all tables and creates them again empty
        val db = writableDatabase
        // The tables are recreated with the same statements as onCreate, so the rebuilt schema
        // matches a freshly created database. No transaction wraps these eight statements.
        db.execSQL("DROP TABLE IF EXISTS ${SeriesTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${SeriesCoverTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${EpisodeTable.TABLE_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${EpisodeCoverTable.TABLE_NAME}")
        db.execSQL(SQL_CREATE_SERIES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_SERIES_COVER_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODES_TABLE_IF_NOT_EXISTS)
        db.execSQL(SQL_CREATE_EPISODE_COVER_TABLE_IF_NOT_EXISTS)
    }

    companion object {
        @Volatile
        private var INSTANCE: DbSeriesHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once INSTANCE is set, and the
         * second check inside synchronized stops two threads from each building a helper. The
         * context from the first call is kept, and contexts from later calls are ignored.
         */
        fun getInstance(context: Context): DbSeriesHelper = INSTANCE ?: synchronized(this) {
            INSTANCE
                ?: DbSeriesHelper(
                    context
                ).also { INSTANCE = it }
        }
    }
}
