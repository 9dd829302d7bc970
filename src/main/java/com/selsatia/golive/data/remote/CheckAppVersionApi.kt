package com.selsatia.golive.data.remote

/**
 * Base of MainApi. It declares no calls.
 */
interface CheckAppVersionApi
