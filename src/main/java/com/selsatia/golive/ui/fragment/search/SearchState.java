/*
 * Serializable holder for one search's query and the responses fetched per page number, with one
 * key constant for each of the four list types. Adding a page twice keeps only the latest
 * response. getResponse returns null both for a missing page and for a page stored as null.
 * Writing it out also requires the stored responses to be serializable.
 */
package com.selsatia.golive.ui.fragment.search;

import com.selsatia.golive.data.model.search.SearchResponse;

import java.io.Serializable;
import java.util.HashMap;

public class SearchState implements Serializable {

    public static final String KEY_SEARCH_STATE_EPG = "search_state_epg";
    public static final String KEY_SEARCH_STATE_VOD = "search_state_vod";
    public static final String KEY_SEARCH_STATE_SERIES = "search_state_series";
    public static final String KEY_SEARCH_STATE_ALL = "search_state_all";

    private String query;
    private HashMap<Integer, SearchResponse> responses = new HashMap<>();

    public SearchState() {
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Uses containsKey rather than get, so a page stored with a null response still counts as
     * present.
     */
    public boolean containsPageNumber(int pageNumber) {
        return responses.containsKey(pageNumber);
    }

    public void addResponse(int pageNumber, SearchResponse response) {
        responses.put(pageNumber, response);
    }

    public SearchResponse getResponse(int pageNumber) {
        return responses.get(pageNumber);
    }

}
