/*
 * Service interface with no methods; ClearCacheVodServiceImpl implements it.
 */
package com.selsatia.golive.domain.service

interface ClearCacheVodService
