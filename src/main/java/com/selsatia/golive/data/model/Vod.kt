package com.selsatia.golive.data.model

import java.io.Serializable

/**
 * Part of [List]; no member of it is read by the app.
 */
class Vod : Serializable
