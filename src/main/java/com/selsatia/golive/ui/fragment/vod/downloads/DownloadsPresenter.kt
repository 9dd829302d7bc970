package com.selsatia.golive.ui.fragment.vod.downloads

import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase

/**
 * Exists only for PresenterProvideModule; it holds what it is given and does nothing with it.
 */
class DownloadsPresenter(
    private val view: DownloadsContract.View,
    private val loadDownloadsUseCase: LoadDownloadsUseCase
)
