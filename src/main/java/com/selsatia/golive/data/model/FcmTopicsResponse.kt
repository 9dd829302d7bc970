package com.selsatia.golive.data.model

/**
 * No member of this answer is read by the app.
 */
class FcmTopicsResponse
