package com.selsatia.golive.data.model

/**
 * Bodies of the two OTP login calls.
 */
class RequestOTP {

    class RequestPhoneNumber(val msisdn: String)

    class RequestCode(
        val msisdn: String,
        val otp: String,
        val deviceId: String,
        val transactionId: String
    )
}
