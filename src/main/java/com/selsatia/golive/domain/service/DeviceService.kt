/*
 * Service interface with no methods; DeviceServiceImpl implements it.
 */
package com.selsatia.golive.domain.service

interface DeviceService
