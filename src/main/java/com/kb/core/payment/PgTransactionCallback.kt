package com.kb.core.payment

import android.os.Bundle
import com.paytm.pgsdk.PaytmPaymentTransactionCallback

/**
 * Turns the Paytm PG SDK's answers into PaymentCallback calls: only STATUS "TXN_SUCCESS" is a
 * success; every other answer or error is a failure carrying the SDK's code and message.
 */
class PgTransactionCallback(private val callback: PaymentCallback) : PaytmPaymentTransactionCallback {
    override fun onTransactionResponse(response: Bundle?) {
        if (response == null) {
            fail(9, "Invalid Result")
            return
        }
        val status = response.getString("STATUS").orEmpty()
        val code = response.getString("RESPCODE")?.toIntOrNull() ?: 0
        val msg = response.getString("RESPMSG").orEmpty()
        if ("TXN_SUCCESS" == status) {
            callback.onSuccess(PaymentResult.SuccessResult(status, code, msg,
                    response.getString("ORDERID").orEmpty(), response.getString("TXNAMOUNT").orEmpty()))
        } else {
            callback.onFailure(PaymentResult.ErrorResult("TXN_FAILURE", code, msg))
        }
    }

    override fun networkNotAvailable() = fail(2, "Network not available")

    override fun clientAuthenticationFailed(message: String?) = fail(3, message.orEmpty())

    override fun someUIErrorOccurred(message: String?) = fail(4, message.orEmpty())

    override fun onErrorLoadingWebPage(errorCode: Int, message: String?, url: String?) = fail(errorCode, message.orEmpty())

    override fun onBackPressedCancelTransaction() = fail(5, "Back pressed, transaction cancelled")

    override fun onTransactionCancel(message: String?, response: Bundle?) = fail(6, message.orEmpty())

    private fun fail(code: Int, msg: String) {
        callback.onFailure(PaymentResult.ErrorResult("TXN_FAILURE", code, msg))
    }
}
