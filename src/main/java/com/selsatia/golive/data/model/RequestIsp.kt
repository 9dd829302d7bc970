/*
 * Request body of the ISP login, holding only the device id.
 */
package com.selsatia.golive.data.model

class RequestIsp(val deviceId: String)
