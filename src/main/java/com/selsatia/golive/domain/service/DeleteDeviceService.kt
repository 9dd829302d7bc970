/*
 * Service interface with no methods; DeleteDeviceServiceImpl implements it.
 */
package com.selsatia.golive.domain.service

interface DeleteDeviceService
