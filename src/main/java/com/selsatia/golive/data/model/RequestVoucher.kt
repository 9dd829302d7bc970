/*
 * Body of AuthApi.loginVoucher: the voucher to redeem, plus the device id.
 */
package com.selsatia.golive.data.model

class RequestVoucher(val voucherId: String, val deviceId: String)
