/*
 * Service interface with no methods; ChannelServiceImpl implements it.
 */
package com.selsatia.golive.domain.service

interface ChannelService
