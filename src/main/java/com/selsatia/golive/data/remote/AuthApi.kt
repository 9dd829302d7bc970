package com.selsatia.golive.data.remote

import com.selsatia.golive.data.model.RequestIsp
import com.selsatia.golive.data.model.RequestOTP
import com.selsatia.golive.data.model.RequestVoucher
import com.selsatia.golive.model.BasToken
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Session calls. They go without the bearer token. The ISP, OTP and voucher calls take their full
 * URL as the first argument; a relative one is resolved against the base URL.
 */
interface AuthApi {

    enum class GrantType(val value: String) {
        PASSWORD("password"),
        REFRESH_TOKEN("refresh_token")
    }

    enum class Scope(val scope: String) {
        CLIENT("client")
    }

    @FormUrlEncoded
    @POST("oauth/token")
    fun login(@Header("Authorization") authHeader: String,
              @Field("grant_type") grantType: String,
              @Field("username") userName: String,
              @Field("password") password: String,
              @Field("scope") scope: String): Single<BasToken>

    @POST
    fun loginISP(@Url host: String, @Body body: RequestIsp): Single<BasToken>

    @POST
    fun requestOtpCode(@Url generationUrl: String, @Body body: RequestOTP.RequestPhoneNumber): Single<ResponseBody>

    @POST
    fun loginOtp(@Url validationUrl: String, @Body body: RequestOTP.RequestCode): Single<BasToken>

    @POST
    fun loginVoucher(@Url host: String, @Body body: RequestVoucher): Single<BasToken>

    /**
     * The element type is nullable only so that callers can declare Single<BasToken?>; Retrofit
     * never emits null.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(@Field("grant_type") grantType: String,
                     @Field("refresh_token") refreshToken: String,
                     @Field("scope") scope: String): Single<BasToken?>
}
