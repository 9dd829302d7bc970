package com.selsatia.golive.ui.fragment.vod.downloads.episodes

import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase

/**
 * Exists only for PresenterProvideModule; it holds what it is given and does nothing with it.
 */
class DownloadedEpisodesPresenter(
    private val view: DownloadedEpisodesContract.View,
    private val loadDownloadedEpisodesUseCase: LoadDownloadedEpisodesUseCase,
    private val isAuthUseCase: IsAuthorizedUseCase
)
