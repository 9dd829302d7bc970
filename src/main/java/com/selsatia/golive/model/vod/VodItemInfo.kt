/*
 * Carries the details of one VOD item: mostly nullable text fields, plus optional covers, a main
 * movie and trailers.
 */
package com.selsatia.golive.model.vod

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization succeeds only if the CharSequence, Cover and Movie values held here are
 * serializable too.
 */
data class VodItemInfo(
        val id : String,
        val title : String,
        val shortDescription : CharSequence?,
        val fullDescription : CharSequence?,
        val cast : String?,
        val director : String?,
        val producer : String?,
        val rating : String?,
        val runtime : String?,
        val releaseDate : String?,
        val country : String?,
        val writer : String?,
        val covers : ArrayList<Cover>?,
        val genres : String?,
        val movie : Movie?,
        val trailers : ArrayList<Movie>?,
        val isAvailableForDownload : Boolean
) : Serializable
