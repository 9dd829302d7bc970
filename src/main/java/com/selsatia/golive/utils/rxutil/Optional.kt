package com.selsatia.golive.utils.rxutil

/**
 * Carries a value that may be null through Rx, which does not accept null items.
 */
class Optional<T>(val value: T?)
