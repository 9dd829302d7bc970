package com.selsatia.golive.extension

import com.google.gson.Gson
import com.selsatia.golive.App
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.RefreshTokenManager
import com.selsatia.golive.data.model.ErrorResponse
import com.selsatia.golive.model.Error
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.HttpException

/**
 * Every error that leaves this Single is a LoadDataException. With needPassNon200Error, a non-2xx
 * answer whose body is an ErrorResponse with a message becomes LoadDataException(response)
 * (SERVER_LOGIN_ERROR, message kept); any other failure becomes LoadDataException(throwable). A
 * LoadDataException passes unchanged.
 */
fun <T> Single<T>.withErrorHandler(needPassNon200Error: Boolean = false): Single<T> =
    onErrorResumeNext(Function { Single.error<T>(toLoadDataException(it, needPassNon200Error)) })

fun Completable.withErrorHandler(): Completable =
    onErrorResumeNext { Completable.error(toLoadDataException(it, false)) }

/**
 * On a NOT_AUTHENTICATED LoadDataException the token is refreshed through RefreshTokenManager,
 * which saves the new token before it completes, and this Single is subscribed once more. The
 * second attempt is not retried. A failed refresh ends with a LoadDataException.
 */
fun <T> Single<T>.withRefreshToken(): Single<T> =
    onErrorResumeNext(Function { throwable ->
        if (throwable is LoadDataException && throwable.error == Error.Codes.NOT_AUTHENTICATED) {
            RefreshTokenManager.initInstance(App.getContext()).refreshToken()
                .ignoreElements()
                .withErrorHandler()
                .andThen(this@withRefreshToken)
        } else {
            Single.error<T>(throwable)
        }
    })

private fun toLoadDataException(throwable: Throwable, needPassNon200Error: Boolean): LoadDataException {
    if (throwable is LoadDataException) {
        return throwable
    }
    if (needPassNon200Error && throwable is HttpException) {
        val errorResponse = readErrorResponse(throwable)
        if (errorResponse != null && errorResponse.message != null) {
            return LoadDataException(errorResponse)
        }
    }
    return LoadDataException(throwable)
}

/**
 * Reads the error body through peek(), so LoadDataException(throwable) can still read it. Null
 * when the body is missing or is not an ErrorResponse object.
 */
private fun readErrorResponse(httpException: HttpException): ErrorResponse? {
    val body = httpException.response()?.errorBody() ?: return null
    return try {
        Gson().fromJson(body.source().peek().readUtf8(), ErrorResponse::class.java)
    } catch (e: Exception) {
        null
    }
}
