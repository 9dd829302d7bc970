package com.selsatia.golive.data.model

import java.util.Date

/**
 * dash and cdn are URLs.
 */
class EpgEventResponse(
    val id: String,
    val description: String?,
    val thumbUrl: String?,
    val dash: String?,
    val cdn: String?,
    val availabilityTime: Date?
)
