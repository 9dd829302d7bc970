package com.selsatia.golive.model

import com.google.gson.annotations.SerializedName

/**
 * OAuth token answer of the login and refresh calls.
 */
data class BasToken(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("token_type")
    val tokenType: String?,
    @SerializedName("expires_in")
    val expiresIn: Long
)
