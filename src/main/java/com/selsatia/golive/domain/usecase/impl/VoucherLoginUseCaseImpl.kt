package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.repository.AuthRepository
import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Sends the voucher and saves the token it brings.
 */
class VoucherLoginUseCaseImpl @Inject constructor(private val authRepository: AuthRepository) :
    BaseAuthorizationUseCase<LoginVoucher> {

    override fun performLogin(param: LoginVoucher): Completable =
        authRepository.loginVoucher(param.validationUrl ?: DEFAULT_VOUCHER_URL, param.voucherId)
            .flatMapCompletable { authRepository.saveTokenInPreferences(it) }

    companion object {
        /**
         * Relative, so Retrofit resolves it against the backend base URL.
         */
        private const val DEFAULT_VOUCHER_URL = "oauth/voucher"
    }
}
