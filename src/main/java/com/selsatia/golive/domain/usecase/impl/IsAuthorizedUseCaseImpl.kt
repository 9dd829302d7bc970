/*
 * Reports whether the user is authorized by asking AuthRepository synchronously, on the caller's
 * thread.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase

import javax.inject.Inject

class IsAuthorizedUseCaseImpl @Inject constructor(private val authRepository: AuthRepository) : IsAuthorizedUseCase {
    override fun isAuthorized(): Boolean = authRepository.isAuthorized()
}
