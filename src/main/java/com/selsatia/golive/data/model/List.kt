/*
 * Pairs the Gson-mapped LIVE and VOD sections in one Java-serializable value.
 */
package com.selsatia.golive.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class List(
    @SerializedName("LIVE")
    var live: Live,
    @SerializedName("VOD")
    var vod: Vod
) : Serializable
