/*
 * Decides, for each error from a playback info request, whether retryWhen resubscribes: an
 * unauthenticated error triggers a token refresh whose successful result signals a retry, and any
 * other error ends the stream with that error.
 */
package com.selsatia.golive.player.data

import com.selsatia.golive.App
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.RefreshTokenManager
import com.selsatia.golive.model.Error
import com.selsatia.golive.utils.Log

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Refreshes the token on authentication errors so the request gets retried; any other error is passed on.
 */
internal object PlaybackInfoErrorHandler : Function<Throwable, Single<out Any>> {
    override fun apply(throwable: Throwable): Single<out Any> {
        // This cast throws ClassCastException for any throwable that is not a LoadDataException.
        val loadDataException = throwable as LoadDataException
        return if (loadDataException.error == Error.Codes.NOT_AUTHENTICATED) {
            RefreshTokenManager.initInstance(App.getContext()).refreshToken().toList()
        } else {
            Log.e(PlaybackInfoManager.TAG, "getting PlaybackInfo is failed: ", loadDataException)
            Single.error(throwable)
        }
    }
}
