/*
 * Runs searches against the remote API and keeps the paged results of the latest query for each
 * search list type in a key-value cache. A page is reused when that query and page number are
 * already stored. The cache is read or cleaned synchronously when search is called, while the
 * network request runs on the IO scheduler. Results from either source are passed to the EPG
 * reminder manager before being emitted.
 */
package com.selsatia.golive.data.repository

import android.content.Context
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.mapper.SearchMapper
import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.SearchRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.Search
import com.selsatia.golive.ui.fragment.search.SearchListType
import com.selsatia.golive.ui.fragment.search.SearchState
import com.selsatia.golive.utils.EpgReminderManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SearchRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val cache: Cache,
    private val context: Context
) : SearchRepository {

    private val searchMapper = SearchMapper()

    override fun search(search: Search): Single<SearchResponse> {
        return getFromCacheOrServer(searchMapper.map(search), search.isCleanCache)
            .doOnSuccess { result ->
                EpgReminderManager.setReminders(context, result.results)
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    private fun getFromCacheOrServer(
        searchRequest: SearchRequest,
        isCleanCache: Boolean
    ): Single<SearchResponse> {
        // Each search list type keeps its own cache entry, so pages stored for one type are not
        // overwritten by searches of another.
        val stateKey = getKeyState(SearchListType.getType(searchRequest.type))

        var searchState: SearchState? = null

        // A clean request never reuses stored pages, and searchState stays null so the response
        // starts a new state.
        if (isCleanCache)
            cache.clean(stateKey)
        else {
            searchState = cache.load(stateKey, SearchState::class.java)
            if (isSearchResultCached(searchState, searchRequest))
                return Single.just(searchState?.getResponse(searchRequest.pageNum))
        }

        return mainService.search(searchRequest)
            .flatMap { result ->
                if (searchState == null || searchState?.query != searchRequest.search) {
                    searchState = SearchState()
                    searchState?.query = searchRequest.search
                }
                searchState?.addResponse(searchRequest.pageNum, result)
                cache.save(stateKey, searchState)
                Single.just(result)
            }
    }

    private fun isSearchResultCached(searchState: SearchState?, request: SearchRequest): Boolean {
        // Both the page number and the exact query text must match, so a stored page 0 for "cat"
        // is not reused for "cats".
        return searchState != null && searchState.containsPageNumber(request.pageNum)
                && searchState.query == request.search
    }

    private fun getKeyState(searchListType: SearchListType): String {
        return when (searchListType) {
            SearchListType.ALL -> "search_state_vod"
            SearchListType.VOD -> "search_state_all"
            SearchListType.EPG -> "search_state_epg"
            SearchListType.SERIES -> "search_state_series"
        }
    }

}
