/*
 * Defines the table and column names for a local SQLite cache of series, episodes and their
 * covers. Each table also gets a column-definition fragment that begins at the table name.
 * DbSeriesHelper puts "CREATE TABLE IF NOT EXISTS" in front of each fragment when it creates or
 * rebuilds the tables. Rows in different tables are linked only by matching text id columns, with
 * no foreign keys declared.
 */
package com.selsatia.golive.data.db.vod.tempcache

/**
 * The private constructor keeps instances from being made outside this class, so the class serves
 * only to group the nested interfaces and their constants.
 */
class DbSeriesContract private constructor() {
    interface BaseColumns {
        companion object {
            /**
             * Each table's fragment makes this column INTEGER PRIMARY KEY, so SQLite assigns it on
             * insert when the values leave it out, as every insert in the helper does.
             */
            const val _ID = "_id"
        }
    }

    interface SeriesTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "series"
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_SERIES_TITLE = "title"
            /**
             * The fragment has no CREATE TABLE prefix, so callers choose the statement form.
             * series_id has no unique constraint, so storing the same series twice adds a second
             * row.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_SERIES_ID TEXT, $COLUMN_NAME_SERIES_TITLE TEXT)"
        }
    }

    interface SeriesCoverTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "series_cover"
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_SERIES_COVER_ID = "cover_id"
            const val COLUMN_NAME_SERIES_COVER_URI = "uri"
            const val COLUMN_NAME_SERIES_COVER_WIDTH = "width"
            const val COLUMN_NAME_SERIES_COVER_HEIGHT = "height"
            /**
             * The helper writes one row here per stored series, holding only the single cover it
             * picked. width and height are INTEGER and end up NULL when there was no cover to
             * pick.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_SERIES_ID TEXT, $COLUMN_NAME_SERIES_COVER_ID TEXT, $COLUMN_NAME_SERIES_COVER_URI TEXT, $COLUMN_NAME_SERIES_COVER_WIDTH INTEGER, $COLUMN_NAME_SERIES_COVER_HEIGHT INTEGER)"
        }
    }

    interface EpisodeTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "episode"
            const val COLUMN_NAME_SERIES_ID = "series_id"
            const val COLUMN_NAME_SEASON_NUMBER = "season_number"
            const val COLUMN_NAME_EPISODE_ID = "episode_id"
            const val COLUMN_NAME_EPISODE_TITLE = "title"
            const val COLUMN_NAME_EPISODE_DESCRIPTION = "description"
            const val COLUMN_NAME_EPISODE_NUMBER = "number"
            /**
             * season_number is TEXT while number is INTEGER. DEFAULT 0 applies only when an insert
             * leaves the column out entirely, not when it puts an explicit null.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_SERIES_ID TEXT, $COLUMN_NAME_EPISODE_ID TEXT, $COLUMN_NAME_SEASON_NUMBER TEXT, $COLUMN_NAME_EPISODE_TITLE TEXT, $COLUMN_NAME_EPISODE_DESCRIPTION TEXT, $COLUMN_NAME_EPISODE_NUMBER INTEGER DEFAULT 0)"
        }
    }

    interface EpisodeCoverTable : BaseColumns {
        companion object {
            const val TABLE_NAME = "episode_cover"
            const val COLUMN_NAME_EPISODE_ID = "episode_id"
            const val COLUMN_NAME_EPISODE_COVER_ID = "cover_id"
            const val COLUMN_NAME_EPISODE_COVER_URI = "uri"
            const val COLUMN_NAME_EPISODE_COVER_WIDTH = "width"
            const val COLUMN_NAME_EPISODE_COVER_HEIGHT = "height"
            /**
             * Same shape as the series cover fragment, but linked through episode_id instead of
             * series_id.
             */
            const val CREATE_TABLE_QUERY =
                    "$TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY, $COLUMN_NAME_EPISODE_ID TEXT, $COLUMN_NAME_EPISODE_COVER_ID TEXT, $COLUMN_NAME_EPISODE_COVER_URI TEXT, $COLUMN_NAME_EPISODE_COVER_WIDTH INTEGER, $COLUMN_NAME_EPISODE_COVER_HEIGHT INTEGER)"
        }
    }
}
