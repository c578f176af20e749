// Stand-in for the Paytm payment-gateway SDK (com.paytm.pgsdk is not served by any registry here): a billing
// service with no gateway behind it, so every transaction answers unpaid (STATUS=TXN_FAILURE).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int errorCode, String message, String url);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle response);
}
