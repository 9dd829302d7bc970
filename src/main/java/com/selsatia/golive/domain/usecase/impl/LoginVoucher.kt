package com.selsatia.golive.domain.usecase.impl

/**
 * A voucher code and the URL that checks it. A null URL means the backend's own voucher URL.
 */
class LoginVoucher(val validationUrl: String?, val voucherId: String)
