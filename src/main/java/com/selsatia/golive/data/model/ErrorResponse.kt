package com.selsatia.golive.data.model

/**
 * Error body of the backend: {"code": "...", "message": "..."}.
 */
class ErrorResponse(
    val code: String?,
    val message: String?
)
