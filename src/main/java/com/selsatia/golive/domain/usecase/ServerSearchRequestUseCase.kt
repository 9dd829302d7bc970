/*
 * Runs a server search for one Search and returns a SearchResponse page; AppModule binds
 * ServerSearchRequestUseCaseImpl to it.
 */
package com.selsatia.golive.domain.usecase

import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.model.Search
import io.reactivex.Single

interface ServerSearchRequestUseCase {

    /**
     * Fails only with LoadDataException.
     */
    fun searchRequest(search: Search): Single<SearchResponse>
}
