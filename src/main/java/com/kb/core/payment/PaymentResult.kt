package com.kb.core.payment

/** Outcome of a Paytm transaction: STATUS, RESPCODE and RESPMSG of the gateway or verify answer. */
sealed class PaymentResult(val status: String, val responseCode: Int, val responseMsg: String) {
    class SuccessResult(status: String, responseCode: Int, responseMsg: String,
                        val orderId: String, val txnAmount: String) : PaymentResult(status, responseCode, responseMsg)

    class ErrorResult(status: String, responseCode: Int, responseMsg: String) : PaymentResult(status, responseCode, responseMsg)

    override fun toString(): String = "PaymentResult(status=$status, responseCode=$responseCode, responseMsg=$responseMsg)"
}
