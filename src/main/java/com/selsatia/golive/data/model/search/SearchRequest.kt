package com.selsatia.golive.data.model.search

/**
 * type is a SearchListType string: "" (all), "EPG", "VOD" or "SERIES". pageNum starts at 0.
 */
class SearchRequest(
    val search: String,
    val type: String,
    val pageNum: Int,
    val pageSize: Int
)
