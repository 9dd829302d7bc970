package com.selsatia.golive.domain.usecase

import io.reactivex.Completable

/**
 * One way of logging in. T holds what that way needs. Errors are LoadDataException.
 */
interface BaseAuthorizationUseCase<T> {

    /**
     * Completes once the token is saved.
     */
    fun performLogin(param: T): Completable
}
