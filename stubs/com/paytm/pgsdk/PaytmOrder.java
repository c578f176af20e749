// Stand-in for the Paytm payment-gateway SDK (com.paytm.pgsdk is not served by any registry here): a billing
// service with no gateway behind it, so every transaction answers unpaid (STATUS=TXN_FAILURE).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final HashMap<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
