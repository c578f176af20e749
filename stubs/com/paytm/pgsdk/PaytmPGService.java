// Stand-in for the Paytm payment-gateway SDK (com.paytm.pgsdk is not served by any registry here): a billing
// service with no gateway behind it, so every transaction answers unpaid (STATUS=TXN_FAILURE).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import java.util.Map;

public class PaytmPGService {
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService(String url) {
        return new PaytmPGService();
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /** Answers through the callback at once: no gateway here, so the order stays unpaid. */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
        if (order == null || order.getRequestParamMap() == null || order.getRequestParamMap().isEmpty()) {
            callback.someUIErrorOccurred("Invalid Params passed");
            return;
        }
        Bundle response = new Bundle();
        Map<String, String> params = order.getRequestParamMap();
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("MID", params.get("MID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "No payment gateway on this machine");
        callback.onTransactionResponse(response);
    }
}
