package com.selsatia.golive.data.model

/**
 * No member of this request body is set by the app.
 */
class EpgRequest
