package com.selsatia.golive.data.model.search

import com.selsatia.golive.model.EventItem
import java.io.Serializable
import java.util.ArrayList

/**
 * One page of results; totalHits counts the matches of all pages.
 */
class SearchResponse(
    val results: ArrayList<EventItem>,
    val totalHits: Int
) : Serializable
