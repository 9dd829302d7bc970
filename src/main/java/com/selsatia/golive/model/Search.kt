package com.selsatia.golive.model

import com.selsatia.golive.ui.fragment.search.SearchListType

/**
 * One search query: page starts at 0, count is the page size. isCleanCache drops the cached
 * pages of this list type first.
 */
class Search(
    val query: String,
    val page: Int,
    val count: Int,
    val type: SearchListType,
    val isCleanCache: Boolean
)
