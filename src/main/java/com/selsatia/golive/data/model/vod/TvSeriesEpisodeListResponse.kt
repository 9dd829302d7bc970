/*
 * One page of a season's episodes, as getTvSeriesEpisodes returns it.
 */
package com.selsatia.golive.data.model.vod

import java.util.ArrayList

class TvSeriesEpisodeListResponse(val episodes: ArrayList<TvSeriesEpisodeResponse>)
