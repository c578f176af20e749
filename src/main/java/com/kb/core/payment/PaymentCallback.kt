package com.kb.core.payment

interface PaymentCallback {
    fun onSuccess(success: PaymentResult.SuccessResult)

    fun onFailure(error: PaymentResult.ErrorResult)
}
