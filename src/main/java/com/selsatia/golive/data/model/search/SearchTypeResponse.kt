/*
 * Lists the three result kinds, named as SearchRequest's non-empty type strings.
 */
package com.selsatia.golive.data.model.search

enum class SearchTypeResponse {
    EPG, VOD, SERIES
}
