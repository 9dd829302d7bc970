/*
 * Has no constructor arguments, so Dagger can build it; its interface has no methods.
 */
package com.selsatia.golive.domain.service.impl

import com.selsatia.golive.domain.service.DownloadChannelsService
import javax.inject.Inject

class DownloadChannelsServiceImpl @Inject constructor() : DownloadChannelsService
