/*
 * Dagger module that maps each domain service interface to its Impl class with @Binds, so anything
 * that requests the interface receives the implementation, which Dagger must itself be able to
 * construct.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.domain.service.ChannelService
import com.selsatia.golive.domain.service.ClearCacheVodService
import com.selsatia.golive.domain.service.DeleteDeviceService
import com.selsatia.golive.domain.service.DeviceService
import com.selsatia.golive.domain.service.DownloadChannelsService
import com.selsatia.golive.domain.service.GetDrmPlayBackInfoService
import com.selsatia.golive.domain.service.GetFeaturesService
import com.selsatia.golive.domain.service.GetTokenService
import com.selsatia.golive.domain.service.impl.ChannelServiceImpl
import com.selsatia.golive.domain.service.impl.ClearCacheVodServiceImpl
import com.selsatia.golive.domain.service.impl.DeleteDeviceServiceImpl
import com.selsatia.golive.domain.service.impl.DeviceServiceImpl
import com.selsatia.golive.domain.service.impl.DownloadChannelsServiceImpl
import com.selsatia.golive.domain.service.impl.GetDrmPlayBackInfoServiceImpl
import com.selsatia.golive.domain.service.impl.GetFeaturesServiceImpl
import com.selsatia.golive.domain.service.impl.GetTokenServiceImpl

import dagger.Binds
import dagger.Module

@Module
interface ServiceBindsModule {

    /**
     * Every binding here is unqualified, so a component that includes this module can hold only
     * one binding per service interface, and a second one would be reported as a duplicate
     * binding.
     */
    @Binds
    fun bindDeviceService(service: DeviceServiceImpl): DeviceService

    @Binds
    fun bindDownloadChannelsService(service: DownloadChannelsServiceImpl): DownloadChannelsService

    @Binds
    fun bindChannelService(service: ChannelServiceImpl): ChannelService

    @Binds
    fun bindGetTokenService(service: GetTokenServiceImpl): GetTokenService

    @Binds
    fun bindDeleteDeviceService(service: DeleteDeviceServiceImpl): DeleteDeviceService

    @Binds
    fun bindGetDrmPlayBackInfoService(service: GetDrmPlayBackInfoServiceImpl): GetDrmPlayBackInfoService

    @Binds
    fun bindGetFeaturesService(service: GetFeaturesServiceImpl): GetFeaturesService

    @Binds
    fun bindClearCacheVodService(service: ClearCacheVodServiceImpl): ClearCacheVodService

}
