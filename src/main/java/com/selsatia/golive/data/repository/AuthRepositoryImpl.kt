/*
 * Implements authentication by calling AuthApi for each login flow and keeping the resulting
 * BasToken in SecureStorage. The login and refresh calls are subscribed on the io scheduler and
 * wrapped by withErrorHandler. The OTP and voucher flows pass needPassNon200Error = true, while
 * the others use its default. Request bodies and the Basic header identify the device through
 * AndroidDeviceIdentifier. Saving a received token is a separate call to saveTokenInPreferences,
 * and the login methods store nothing themselves.
 */
package com.selsatia.golive.data.repository

import android.util.Base64
import com.selsatia.golive.App
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.ZoomThumbsCache
import com.selsatia.golive.data.model.RequestIsp
import com.selsatia.golive.data.model.RequestOTP
import com.selsatia.golive.data.model.RequestVoucher
import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.model.BasToken
import com.selsatia.golive.player.AndroidDeviceIdentifier
import com.selsatia.golive.utils.rxutil.Optional
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import javax.inject.Inject

class AuthRepositoryImpl @Inject constructor(
    private val authService: AuthApi,
    private val secureStorage: SecureStorage,
    private val settings: Settings,
    private val cache: Cache,
    private val zoomThumbsCache: ZoomThumbsCache
) : AuthRepository {

    /**
     * Only the presence of a stored token decides the result. Its expiry is not checked here.
     */
    override fun isAuthorized(): Boolean {
        return secureStorage.loadBasToken() != null
    }

    override fun loginCredentials(userName: String, password: String): Single<BasToken> {
        // The password grant sends a Basic header built from the device identifier, together with
        // the user name, the password and the client scope.
        return authService.login(getTokenAuthHeader(), AuthApi.GrantType.PASSWORD.value, userName, password, AuthApi.Scope.CLIENT.scope)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
    }

    override fun loginIsp(host: String): Single<BasToken> {
        return authService.loginISP(host, RequestIsp(getAndroidDeviceIdentifier()))
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
    }

    override fun requestOtpCode(generationUrl: String, msisdn: String): Single<ResponseBody> {
        return authService.requestOtpCode(generationUrl, RequestOTP.RequestPhoneNumber(msisdn))
            .subscribeOn(Schedulers.io())
            .withErrorHandler(needPassNon200Error = true)
    }

    override fun loginOtp(validationUrl: String, msisdn: String, otp: String, transactionId: String): Single<BasToken> {
        return authService.loginOtp(validationUrl, RequestOTP.RequestCode(msisdn, otp, getAndroidDeviceIdentifier(), transactionId))
            .subscribeOn(Schedulers.io())
            .withErrorHandler(needPassNon200Error = true)
    }

    override fun loginVoucher(host: String, voucherId: String): Single<BasToken> {
        return authService.loginVoucher(host, RequestVoucher(voucherId, getAndroidDeviceIdentifier()))
            .subscribeOn(Schedulers.io())
            .withErrorHandler(needPassNon200Error = true)
    }

    override fun saveTokenInPreferences(basToken: BasToken): Completable {
        return Completable.fromAction {
            secureStorage.save(basToken)
        }.withErrorHandler()
    }

    override fun clearTokenInPreferences(): Completable {
        return Completable.fromAction {
            secureStorage.clearUserData()
        }.withErrorHandler()
    }

    override fun getTokenFromPreferences(): Single<Optional<BasToken>> {
        // Single.just reads storage when this method is called, not when the Single is subscribed,
        // so a token saved in between is not seen. Optional wraps the possibly null token because
        // an Rx stream cannot emit null.
        return Single.just(Optional(secureStorage.loadBasToken())).withErrorHandler()
    }

    override fun refreshToken(refreshToken: String): Single<BasToken?> {
        // Uses the REFRESH_TOKEN grant type and, unlike loginCredentials, sends no Basic header.
        return authService.refreshToken(AuthApi.GrantType.REFRESH_TOKEN.value, refreshToken, AuthApi.Scope.CLIENT.scope)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
    }

    override fun logout(): Completable {
        // With no scheduler applied, the action runs on the subscribing thread. The steps run in
        // order, so if one throws, the later ones are skipped. For example, a failing
        // cache.clean() leaves the zoom thumbs cache and the dialog flag untouched.
        return Completable.fromAction {
            settings.saveCurrentUserName("")
            secureStorage.clearUserData()
            cache.clean()
            zoomThumbsCache.clean()
            settings.setWasGetChannelsErrorDialogShown(false)
        }
    }

    private fun getTokenAuthHeader(): String {
        // Builds HTTP Basic credentials with the device identifier as the user name and an empty
        // password. For example, the identifier abc becomes abc:, which encodes to YWJjOg== and
        // gives the header Basic YWJjOg==. Base64.DEFAULT adds line breaks to its output, so CR
        // and LF are stripped to keep the header on one line.
        return "Basic " + Base64.encodeToString((getAndroidDeviceIdentifier() + ":").toByteArray(), Base64.DEFAULT)
            .replace("\\n|\\r|\\r\\n".toRegex(), "")
    }

    private fun getAndroidDeviceIdentifier(): String {
        return AndroidDeviceIdentifier.getUniqueDeviceIdentifier(App.getContext())
    }
}
