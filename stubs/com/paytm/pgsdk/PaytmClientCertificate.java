// Stand-in for the Paytm payment-gateway SDK (com.paytm.pgsdk is not served by any registry here): a billing
// service with no gateway behind it, so every transaction answers unpaid (STATUS=TXN_FAILURE).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    public PaytmClientCertificate(String password, String fileName) {
    }
}
