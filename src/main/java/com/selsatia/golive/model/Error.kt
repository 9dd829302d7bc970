/*
 * Nested enum of error codes. Code compares against constants such as Codes.NOT_AUTHENTICATED,
 * which withRefreshToken answers with a token refresh and one retry.
 */
package com.selsatia.golive.model

/**
 * Holder of the app's error codes.
 */
class Error {

    enum class Codes {
        UNSPECIFIED_ERROR,
        SERVER_LOGIN_ERROR,
        SERVER_NOT_REACHABLE,
        NO_CONNECTION,
        SYSTEM_ERROR,
        ACCOUNT_LOCKED,
        RESOURCE_NOT_FOUND,
        DEVICE_LIMIT_EXCEEDED,
        DEVICE_REMOVAL_EXCEEDED,
        INVALID_INPUT,
        CONTEGO_SYSTEM_ERROR,
        NOT_AUTHENTICATED,
        WRONG_PASSWORD,
        TV_GUIDE_CAN_NOT_UNSUBSCRIBE,
        TV_GUIDE_CAN_NOT_SET_REMINDER,
        EVENT_NO_LONGER_AVAILABLE,
        EVENT_IS_FINISHED
    }
}
