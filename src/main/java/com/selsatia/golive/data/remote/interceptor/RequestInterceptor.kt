package com.selsatia.golive.data.remote.interceptor

import com.selsatia.golive.App
import com.selsatia.golive.data.SecureStorage
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Bearer <access token>" from SecureStorage to each request. The token is read
 * per request, so a refreshed token is used at once. Without a stored token the request goes as
 * it is.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = SecureStorage.getInstance(App.getContext()).loadBasToken()?.accessToken
        val request = if (accessToken == null) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build()
        }
        return chain.proceed(request)
    }
}
