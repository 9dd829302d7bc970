package com.selsatia.golive.data.db.vod.tempcache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.utils.Log

/**
 * FIXME: Temp cache
 *
 * Temp cache of movies, in three tables. Rows are stored as Gson JSON and read back in insert
 * order (_id):
 * - category: each page of the category list as the server sent it, with its preview vods;
 * - vod: the vods of one category as CategoryMoviesFragment pages through them;
 * - vod_details: one row per movie id.
 * The list previews are not put into the vod table, so they never pass for a page of the
 * category screen.
 */
class DbVodHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, VOD_DATABASE_NAME, null, VOD_DATABASE_VERSION) {

    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        Log.d(TAG, "#onCreate")
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d(TAG, "#onUpgrade")
    }

    /**
     * Categories from offset on, at most count of them. Empty when that page is not cached.
     */
    fun getVodAndCategories(offset: Int, count: Int): ArrayList<Category> =
        readJson(
            "SELECT $COLUMN_DATA FROM $TABLE_CATEGORY ORDER BY $COLUMN_ROW_ID LIMIT ? OFFSET ?",
            arrayOf(count.toString(), offset.toString()),
            Category::class.java
        )

    /**
     * Appends the categories after those already cached.
     */
    fun putVodCategoriesAndVods(categories: ArrayList<Category>) {
        insertAll(TABLE_CATEGORY, categories.map { category ->
            ContentValues().apply {
                put(COLUMN_CATEGORY_ID, category.id)
                put(COLUMN_DATA, gson.toJson(category))
            }
        })
    }

    fun cleanCategories() {
        writableDatabase.delete(TABLE_CATEGORY, null, null)
    }

    /**
     * Number of vods cached for the category, not the category's total on the server.
     */
    fun getVodsCountByCategory(categoryId: String): Int =
        readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM $TABLE_VOD WHERE $COLUMN_CATEGORY_ID = ?",
            arrayOf(categoryId)
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }

    /**
     * The category's cached vods from offset on, at most count of them, in the order they were put.
     */
    fun getVodsByCategory(categoryId: String, offset: Int, count: Int): ArrayList<VodShortcut> =
        readJson(
            "SELECT $COLUMN_DATA FROM $TABLE_VOD WHERE $COLUMN_CATEGORY_ID = ? " +
                    "ORDER BY $COLUMN_ROW_ID LIMIT ? OFFSET ?",
            arrayOf(categoryId, count.toString(), offset.toString()),
            VodShortcut::class.java
        )

    /**
     * Appends the category's vods after those already cached for it.
     */
    fun putVodsByCategory(category: Category) {
        insertAll(TABLE_VOD, category.vods.map { vod ->
            ContentValues().apply {
                put(COLUMN_CATEGORY_ID, category.id)
                put(COLUMN_DATA, gson.toJson(vod))
            }
        })
    }

    /**
     * Removes every cached vod of the category, whatever vods the given category holds.
     */
    fun clearVodsByCategory(category: Category) {
        writableDatabase.delete(TABLE_VOD, "$COLUMN_CATEGORY_ID = ?", arrayOf(category.id))
    }

    /**
     * Null when the movie is not cached.
     */
    fun getVodDetails(movieId: String): VodDetailsResponse? =
        readJson(
            "SELECT $COLUMN_DATA FROM $TABLE_VOD_DETAILS WHERE $COLUMN_VOD_ID = ?",
            arrayOf(movieId),
            VodDetailsResponse::class.java
        ).firstOrNull()

    /**
     * Replaces what is cached for the same movie id.
     */
    fun putVodDetails(details: VodDetailsResponse) {
        writableDatabase.insertWithOnConflict(TABLE_VOD_DETAILS, null, ContentValues().apply {
            put(COLUMN_VOD_ID, details.id)
            put(COLUMN_DATA, gson.toJson(details))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Empties all three tables.
     */
    fun cleanVods() {
        val db = writableDatabase
        db.delete(TABLE_CATEGORY, null, null)
        db.delete(TABLE_VOD, null, null)
        db.delete(TABLE_VOD_DETAILS, null, null)
    }

    private fun createTables(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_CATEGORY ($COLUMN_ROW_ID INTEGER PRIMARY KEY, " +
                "$COLUMN_CATEGORY_ID TEXT, $COLUMN_DATA TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_VOD ($COLUMN_ROW_ID INTEGER PRIMARY KEY, " +
                "$COLUMN_CATEGORY_ID TEXT, $COLUMN_DATA TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_VOD_DETAILS ($COLUMN_VOD_ID TEXT PRIMARY KEY, " +
                "$COLUMN_DATA TEXT)")
    }

    /**
     * All rows in one transaction, so a failure stores none of them.
     */
    private fun insertAll(table: String, rows: List<ContentValues>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            rows.forEach { db.insert(table, null, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun <T> readJson(sql: String, args: Array<String>, clazz: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()
        readableDatabase.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(gson.fromJson(cursor.getString(0), clazz))
            }
        }
        return result
    }

    companion object {
        private const val TAG = "DbVodHelper"
        private const val VOD_DATABASE_NAME = "VodSelsatiaGoLive.db"
        private const val VOD_DATABASE_VERSION = 1

        private const val TABLE_CATEGORY = "category"
        private const val TABLE_VOD = "vod"
        private const val TABLE_VOD_DETAILS = "vod_details"
        private const val COLUMN_ROW_ID = "_id"
        private const val COLUMN_CATEGORY_ID = "category_id"
        private const val COLUMN_VOD_ID = "vod_id"
        private const val COLUMN_DATA = "data"

        @Volatile
        private var INSTANCE: DbVodHelper? = null

        /**
         * Only the first caller's context is kept.
         */
        @JvmStatic
        fun getInstance(context: Context): DbVodHelper = INSTANCE ?: synchronized(this) {
            INSTANCE ?: DbVodHelper(context).also { INSTANCE = it }
        }
    }
}
