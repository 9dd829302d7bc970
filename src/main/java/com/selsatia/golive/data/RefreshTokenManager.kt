/*
 * Makes sure only one token refresh request is in flight at a time. The first caller switches
 * status to REFRESHING, creates a fresh subject and starts the request. Callers that arrive while
 * it runs get that same subject. On success the new token is saved to SecureStorage before waiters
 * are completed, and on failure the error is passed to them. A single shared instance comes from
 * initInstance.
 */
package com.selsatia.golive.data

import android.content.Context
import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.data.remote.ServiceBuilder
import io.reactivex.subjects.PublishSubject

class RefreshTokenManager private constructor(context: Context) {

    enum class RefreshTokenStatus {
        REFRESH, REFRESHING
    }

    @Volatile
    private lateinit var subject: PublishSubject<Boolean>

    private val authService = ServiceBuilder.buildService(AuthApi::class.java)

    private var preferences: SecureStorage = SecureStorage.getInstance(context)
    @Volatile
    private var status: RefreshTokenStatus = RefreshTokenStatus.REFRESH

    /**
     * The subject never emits a value, only onComplete or onError, so callers should react to
     * termination.
     */
    fun refreshToken(): PublishSubject<Boolean> {
        synchronized(this) {
            if (status == RefreshTokenStatus.REFRESH) {
                status = RefreshTokenStatus.REFRESHING
                val refreshing = PublishSubject.create<Boolean>()
                subject = refreshing
                val basToken = preferences.loadBasToken()

                // With no stored token the request is still sent, with an empty refresh token.
                val refreshToken = basToken?.refreshToken ?: ""
                // The callbacks set status without taking the lock, which is why status is marked
                // @Volatile.
                authService.refreshToken(AuthApi.GrantType.REFRESH_TOKEN.value, refreshToken, AuthApi.Scope.CLIENT.scope).subscribe({
                    preferences.save(it)
                    // Reset before signalling so a subscriber that retries starts a fresh refresh
                    // instead of getting the finished subject. The subject of this refresh is
                    // signalled, not one a later refresh may already have put in the field.
                    status = RefreshTokenStatus.REFRESH
                    refreshing.onComplete()
                }, {
                    // Resetting on failure lets the next call start a new attempt instead of
                    // getting the failed subject.
                    status = RefreshTokenStatus.REFRESH
                    refreshing.onError(it)
                })
            }
            return subject
        }
    }

    companion object {
        @Volatile
        private var instance: RefreshTokenManager? = null

        /**
         * The context is used only when the instance is first created, and later calls ignore
         * their argument.
         */
        fun initInstance(context: Context): RefreshTokenManager {
            return instance ?: synchronized(this) {
                instance ?: RefreshTokenManager(context).also { instance = it }
            }
        }
    }
}
