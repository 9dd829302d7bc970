package com.selsatia.golive.data.mapper

import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.model.Search

class SearchMapper {

    /**
     * The type goes out as SearchListType.toString(), so ALL is sent as "".
     */
    fun map(search: Search): SearchRequest =
        SearchRequest(search.query, search.type.toString(), search.page, search.count)
}
