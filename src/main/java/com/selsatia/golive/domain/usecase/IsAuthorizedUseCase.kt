/*
 * Synchronous check of the login state; AppModule binds IsAuthorizedUseCaseImpl to it.
 */
package com.selsatia.golive.domain.usecase

interface IsAuthorizedUseCase {
    fun isAuthorized(): Boolean
}
