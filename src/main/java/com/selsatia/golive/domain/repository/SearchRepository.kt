/*
 * Sends one Search to the backend and returns a SearchResponse page.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.model.Search
import io.reactivex.Single

interface SearchRepository {

    fun search(search: Search): Single<SearchResponse>
}
