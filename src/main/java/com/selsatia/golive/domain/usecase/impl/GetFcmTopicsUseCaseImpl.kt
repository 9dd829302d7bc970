/*
 * Injectable GetFcmTopicsUseCase binding with no members or dependencies of its own.
 */
package com.selsatia.golive.domain.usecase.impl

import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase
import javax.inject.Inject

class GetFcmTopicsUseCaseImpl @Inject constructor() : GetFcmTopicsUseCase
