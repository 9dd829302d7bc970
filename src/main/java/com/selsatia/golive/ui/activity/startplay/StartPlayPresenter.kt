package com.selsatia.golive.ui.activity.startplay

import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase

/**
 * Exists only for PresenterProvideModule; it holds what it is given and does nothing with it.
 */
class StartPlayPresenter(
    private val view: StartPlayContract.View,
    private val getChannelEpgUseCase: GetChannelEpgUseCase,
    private val getEpgEventUseCase: GetEpgEventUseCase,
    private val channelService: ChannelService
) : StartPlayContract.Presenter
