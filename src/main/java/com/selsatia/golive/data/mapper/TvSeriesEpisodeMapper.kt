package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.vod.TvSeriesEpisodeResponse
import com.selsatia.golive.model.vod.TvSeriesEpisode

/**
 * hours and minutes are the unit shortcuts of the runtime, e.g. "h" and "min".
 */
class TvSeriesEpisodeMapper(private val hours: String, private val minutes: String) {

    fun map(episode: TvSeriesEpisodeResponse): TvSeriesEpisode = TvSeriesEpisode(
        episode.id,
        episode.title,
        episode.episodeNumber,
        episode.description,
        formatRuntime(episode.runtime),
        chooseCover(episode.covers)
    )

    /**
     * 65 gives "1h 5min", 120 gives "2h", 45 gives "45min".
     */
    private fun formatRuntime(runtimeMinutes: Int): String {
        val h = runtimeMinutes / 60
        val m = runtimeMinutes % 60
        return when {
            h == 0 -> "$m$minutes"
            m == 0 -> "$h$hours"
            else -> "$h$hours $m$minutes"
        }
    }
}
