/*
 * Runs a search by handing the whole Search query (text, page, page size, list type, cache flag)
 * to SearchRepository and returning its Single as is.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase
import com.selsatia.golive.model.Search
import io.reactivex.Single
import javax.inject.Inject

class ServerSearchRequestUseCaseImpl @Inject constructor(private val repository: SearchRepository) :
    ServerSearchRequestUseCase {

    override fun searchRequest(search: Search): Single<SearchResponse> = repository.search(search)
}
