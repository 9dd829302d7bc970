/*
 * Sets the contract for logging in and keeping the token. Each login method emits a BasToken, and
 * saving that token is a separate Completable step.
 */
package com.selsatia.golive.domain.repository

import com.selsatia.golive.model.BasToken
import com.selsatia.golive.utils.rxutil.Optional
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody

interface AuthRepository {

    fun isAuthorized(): Boolean

    fun loginCredentials(userName: String, password: String): Single<BasToken>

    fun loginIsp(host: String): Single<BasToken>

    fun requestOtpCode(generationUrl: String, msisdn: String): Single<ResponseBody>

    /**
     * The device id in RequestOTP.RequestCode is not a parameter here, so the implementation
     * supplies it.
     */
    fun loginOtp(validationUrl: String, msisdn: String, otp: String, transactionId: String): Single<BasToken>

    fun loginVoucher(host: String, voucherId: String): Single<BasToken>

    fun saveTokenInPreferences(basToken: BasToken): Completable

    fun clearTokenInPreferences(): Completable

    /**
     * Optional stands for a missing token, because an RxJava Single cannot emit null.
     */
    fun getTokenFromPreferences(): Single<Optional<BasToken>>

    fun refreshToken(refreshToken: String): Single<BasToken?>

    fun logout(): Completable
}
