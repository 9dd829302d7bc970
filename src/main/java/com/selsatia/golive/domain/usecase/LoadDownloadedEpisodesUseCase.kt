/*
 * Use-case interface that declares no methods, so nothing can be called through it.
 */
package com.selsatia.golive.domain.usecase

interface LoadDownloadedEpisodesUseCase
