/*
 * Turns a failure from loading data into an exception that carries an Error.Codes value. A caller
 * can give the code directly, pass an ErrorResponse, which always maps to SERVER_LOGIN_ERROR with
 * the response message, or pass any Throwable. A Throwable is logged and then classified by its
 * type. An HttpException has its error body read, and its status is mapped to a code. For 400 and
 * 401 the body text is searched for known tokens to pick a more specific code.
 */
package com.selsatia.golive.data

import com.selsatia.golive.data.model.ErrorResponse
import com.selsatia.golive.model.Error
import com.selsatia.golive.utils.Log
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoadDataException : Exception {

    /**
     * Only the constructors and process assign this, so any case that matches nothing keeps
     * UNSPECIFIED_ERROR.
     */
    var error: Error.Codes = Error.Codes.UNSPECIFIED_ERROR
        private set

    constructor(error: Error.Codes) {
        this.error = error
    }

    constructor(response: ErrorResponse) : super(response.message) {
        this.error = Error.Codes.SERVER_LOGIN_ERROR
    }

    /**
     * No super constructor is called here, so this exception's message and cause stay null and the
     * throwable is kept only in the log.
     */
    constructor(throwable: Throwable) {
        Log.e(TAG, throwable.message)
        // Any other type, such as a plain IOException, matches no branch and leaves error at
        // UNSPECIFIED_ERROR.
        when (throwable) {
            is SocketTimeoutException -> {
                error = Error.Codes.SERVER_NOT_REACHABLE
            }

            is UnknownHostException, is ConnectException -> {
                this.error = Error.Codes.NO_CONNECTION
            }

            is HttpException -> {
                process(throwable)
            }
        }
    }

    private fun process(httpException: HttpException) {
        val code = httpException.code()
        process(code, getResponseBody(httpException.response()))
    }

    /**
     * Returns an empty string when there is no response, no error body, or reading fails. Reading
     * the body with string() consumes it, so it can be read only once.
     */
    private fun getResponseBody(response: Response<*>?): String {
        var responseString = ""
        try {
            if (response != null && response.errorBody() != null) {
                responseString = response.errorBody()!!.string()
            }
        } catch (e: IOException) {
            Log.e(TAG, "Can't parse error response: " + e.message)
        }

        return responseString
    }

    /**
     * For example, 423 gives ACCOUNT_LOCKED, 502 gives SERVER_NOT_REACHABLE and 418 falls to
     * UNSPECIFIED_ERROR. A 401 whose body contains WRONG_PASSWORD gives WRONG_PASSWORD.
     */
    private fun process(status: Int, responseBody: String) {
        val error = when (status) {
            401, 400 -> {
                processBadRequest(responseBody)
            }

            403, 500 -> {
                Error.Codes.SYSTEM_ERROR
            }

            503 -> {
                Error.Codes.SYSTEM_ERROR
            }

            502, 504 -> {
                Error.Codes.SERVER_NOT_REACHABLE
            }

            HTTP_CODE_LOCKED -> {
                Error.Codes.ACCOUNT_LOCKED
            }

            404 -> {
                Error.Codes.RESOURCE_NOT_FOUND
            }

            409 -> {
                Log.d(this@LoadDataException.javaClass.getName(), "RESOURCE_ALREADY_EXISTS")
                Error.Codes.SYSTEM_ERROR
            }

            else -> Error.Codes.UNSPECIFIED_ERROR
        }

        this.error = error
    }

    /**
     * The match is a case-sensitive substring search on the raw body, and the first token found
     * wins. A body that contains both DEVICE_LIMIT_EXCEEDED and WRONG_PASSWORD yields
     * DEVICE_LIMIT_EXCEEDED, and an empty body yields UNSPECIFIED_ERROR.
     */
    private fun processBadRequest(responseBody: String): Error.Codes {
        val error: Error.Codes

        when {
            responseBody.contains("DEVICE_LIMIT_EXCEEDED") -> {
                error = Error.Codes.DEVICE_LIMIT_EXCEEDED
            }

            responseBody.contains("DEVICE_REMOVAL_EXCEEDED") -> {
                error = Error.Codes.DEVICE_REMOVAL_EXCEEDED
            }

            responseBody.contains("INVALID_INPUT") -> {
                error = Error.Codes.INVALID_INPUT
            }

            // Checked before SYSTEM_ERROR, which is a substring of it
            responseBody.contains("CONTEGO_SYSTEM_ERROR") -> {
                error = Error.Codes.CONTEGO_SYSTEM_ERROR
            }

            responseBody.contains("SYSTEM_ERROR") -> {
                error = Error.Codes.SYSTEM_ERROR
            }

            responseBody.contains("NOT_AUTHENTICATED") -> {
                error = Error.Codes.NOT_AUTHENTICATED
            }

            responseBody.contains("WRONG_PASSWORD") -> {
                error = Error.Codes.WRONG_PASSWORD
            }

            else -> {
                error = Error.Codes.UNSPECIFIED_ERROR
            }
        }

        return error
    }

    companion object {
        private val TAG: String = LoadDataException::class.java.name
        private const val HTTP_CODE_LOCKED = 423
    }
}
