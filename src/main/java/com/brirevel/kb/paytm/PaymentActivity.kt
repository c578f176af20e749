/*
 * Runs one payment and hands its outcome back to the caller as an activity result. onCreate reads
 * the order from the launching intent. If the Paytm app is installed, it starts that app through
 * an explicit component, picking the entry point by comparing the app's version with a minimum.
 * Otherwise it starts a Paytm PG SDK transaction. Both routes end in PaymentListener: the app
 * route reaches it through onActivityResult, the SDK route through PgTransactionCallback. A
 * success is verified on a background dispatcher inside sdkSession before finishWithResult reports
 * status, code and message.
 */
package com.brirevel.kb.paytm

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService

import com.brirevel.kb.util.DebugConfig

import com.kb.core.payment.CloseableScope
import com.kb.core.payment.PaymentCallback
import com.kb.core.payment.PaymentResult
import com.kb.core.payment.PgTransactionCallback
import com.kb.core.payment.VerifyTransactionTask


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class PaymentActivity : Activity() {
    /**
     * Scope for the verification coroutine started by PaymentListener.onSuccess; it is closed in
     * onDestroy.
     */
    private val sdkSession: CloseableScope = CloseableScope()
    /**
     * Built at construction with a reference to this activity, but it reads uuid, accessToken and
     * verifyUrl only when a success arrives, which is after onCreate has assigned them.
     */
    private val listener: PaymentListener = PaymentListener(this)
    /**
     * These lateinit fields are set in onCreate from intent extras, and reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var orderId: String
    lateinit var amount: String
    lateinit var verifyUrl: String
    lateinit var uuid: String
    lateinit var accessToken: String

    /**
     * Puts status, responseCode and responseMsg into extras and always sets RESULT_OK, so callers
     * must read the status extra, not the result code, to tell success from failure.
     */
    fun finishWithResult(status: String, responseCode: Int, responseMsg: String) {
        val intent: Intent = Intent()
        intent.putExtra("status", status)
        intent.putExtra("responseCode", responseCode)
        intent.putExtra("responseMsg", responseMsg)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            orderId = intent.getStringExtra("orderId")!!
            val mid: String = intent.getStringExtra("mid")!!
            val txnToken: String = intent.getStringExtra("txnToken")!!
            amount = intent.getStringExtra("amount")!!
            // productionMode defaults to true when the extra is absent, so staging is used only
            // when the caller passes false.
            val productionMode: Boolean = intent.getBooleanExtra("productionMode", true)
            verifyUrl = intent.getStringExtra("verifyUrl")!!
            val checksum: String = intent.getStringExtra("checkSum")!!
            val customerId: String = intent.getStringExtra("customerId")!!
            uuid = intent.getStringExtra("uuid")!!
            accessToken = intent.getStringExtra("accessToken")!!
            // A missing package and a RuntimeException from the package manager both count as the
            // app not being installed.
            var isPaytmInstalled: Boolean = false
            try {
                packageManager.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES)
                isPaytmInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                isPaytmInstalled = false
            } catch (e: RuntimeException) {
                isPaytmInstalled = false
            }
            if (isPaytmInstalled) {
                val intent: Intent = Intent()
                // If the amount string is not a number, the bundle's double becomes 0.0, while the
                // price extra below still carries the raw string.
                var amnt: Double = 0.0
                val bundle: Bundle = Bundle()
                try {
                    amnt = amount.toDouble()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    amnt = 0.0
                }
                bundle.putBoolean("nativeSdkEnabled", true)
                bundle.putString("orderid", orderId)
                bundle.putString("txnToken", txnToken)
                bundle.putString("mid", mid)
                bundle.putDouble("nativeSdkForMerchantAmount", amnt)
                var paytmProVersion: String? = null
                val versionCompare: Int
                try {
                    paytmProVersion = packageManager.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    paytmProVersion = null
                }
                val minRequiredPaytmVersion: String = "8.6.0"
                // The loop skips equal leading parts, then the first differing part is compared as
                // an integer; if one list runs out, the longer one counts as newer. For example,
                // 8.5.12 against 8.6.0 stops at the second part, where 5 < 6 gives -1. 8.6 against
                // 8.6.0 runs out and gives -1 from lengths 2 and 3. An empty version name gives 1.
                if (!TextUtils.isEmpty(paytmProVersion) && !TextUtils.isEmpty(minRequiredPaytmVersion)) {
                    val arrDevicePaytmVersion: Array<String> = paytmProVersion!!.split(Regex("\\.")).toTypedArray()
                    val arrMinRequiredPaytmVersion: Array<String> = minRequiredPaytmVersion.split(Regex("\\.")).toTypedArray()
                    var i: Int = 0
                    while (i < arrDevicePaytmVersion.size && i < arrMinRequiredPaytmVersion.size && arrDevicePaytmVersion[i].equals(arrMinRequiredPaytmVersion[i], true)) {
                        i++
                    }

                    if (i < arrDevicePaytmVersion.size && i < arrMinRequiredPaytmVersion.size) {
                        val diff: Int = Integer.valueOf(arrDevicePaytmVersion[i]).compareTo(Integer.valueOf(arrMinRequiredPaytmVersion[i]))
                        versionCompare = Integer.signum(if (diff < 0) -1 else if (diff == 0) 0 else 1)
                    } else {
                        versionCompare = Integer.signum(arrDevicePaytmVersion.size - arrMinRequiredPaytmVersion.size)
                    }

                } else {
                    versionCompare = 1
                }
                // Paytm app older than the minimum version is opened through its splash entry
                if (versionCompare < 0) {
                    intent.setComponent(ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"))
                    intent.putExtra("paymentmode", 2)
                    intent.putExtra("bill", bundle)
                    // 1001 is the only request code that onActivityResult accepts; any other code
                    // is reported as a failure with code 9.
                    startActivityForResult(intent, 1001)
                } else {
                    // The newer entry point gets the bill bundle, plus the same order fields as
                    // flat extras, plus the invoke flags.
                    intent.setComponent(ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"))
                    intent.putExtra("paymentmode", 2)
                    intent.putExtra("enable_paytm_invoke", true)
                    intent.putExtra("paytm_invoke", true)
                    intent.putExtra("bill", bundle)
                    intent.putExtra("price", amount)
                    intent.putExtra("nativeSdkEnabled", true)
                    intent.putExtra("orderid", orderId)
                    intent.putExtra("txnToken", txnToken)
                    intent.putExtra("mid", mid)
                    startActivityForResult(intent, 1001)
                }
            } else {
                // Paytm app is missing: fall back to the PG SDK flow
                val paytmPGService: PaytmPGService
                if (productionMode) {
                    paytmPGService = PaytmPGService.getProductionService()
                } else {
                    paytmPGService = PaytmPGService.getStagingService(null)
                }
                val paramMap: MutableMap<String, String> = HashMap()

                // The callback URL joins the gateway host for the current mode with a callback
                // path that carries orderId as a query parameter.
                paramMap.put("CALLBACK_URL", (if (productionMode) "https://securegw.paytm.in/" else "https://securegw-stage.paytm.in/") + "theia/paytmCallback?ORDER_ID=" + orderId)
                paramMap.put("CHANNEL_ID", "WAP")
                paramMap.put("CHECKSUMHASH", checksum)
                paramMap.put("CUST_ID", customerId)
                paramMap.put("INDUSTRY_TYPE_ID", "Retail")
                paramMap.put("MID", mid)
                paramMap.put("ORDER_ID", orderId)
                paramMap.put("TXN_AMOUNT", amount)
                paramMap.put("WEBSITE", "DEFAULT")
                // The SDK reports back through PgTransactionCallback, which wraps the same
                // listener used by the app route, so both routes finish the same way.
                paytmPGService.initialize(PaytmOrder(HashMap(paramMap)), null)
                paytmPGService.startPaymentTransaction(this, true, true, PgTransactionCallback(listener))
            }
        } else {
            // Code 10 is reported only when the activity has no launching intent.
            finishWithResult("TXN_FAILURE", 10, "Invalid params")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkSession.close()
    }

    /**
     * Both routes send successes here; failures reach onFailure only from the SDK route, because
     * onActivityResult calls finishWithResult directly.
     */
    class PaymentListener(val activity: PaymentActivity) : PaymentCallback {
        override fun onSuccess(success: PaymentResult.SuccessResult) {
            activity.sdkSession.launch(Dispatchers.Main) {
                // The launch runs on Main and the verification runs on the IO dispatcher, so
                // finishWithResult below is called on the main thread.
                val result: PaymentResult? = withContext(Dispatchers.IO, VerifyTransactionTask(success.orderId, activity.uuid, activity.accessToken, activity.verifyUrl))
                if (DebugConfig.DEBUG) {
                    val s = "verifyTransactionStatus()...response: $result"
                }

                // A verified result replaces the reported one. A null verification counts as a
                // failure but keeps the code and message from the original success.
                if (result != null) {
                    activity.finishWithResult(result.status, result.responseCode, result.responseMsg)
                } else {
                    activity.finishWithResult("TXN_FAILURE", success.responseCode, success.responseMsg)
                }
            }
        }

        override fun onFailure(error: PaymentResult.ErrorResult) = activity.finishWithResult("TXN_FAILURE", error.responseCode, error.responseMsg)

    }

    /**
     * This handles the result coming back from the Paytm app. Every branch ends in
     * finishWithResult, either directly or after verification.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (data != null) {
                val nativeSdkForMerchantMessage: String = data.getStringExtra("nativeSdkForMerchantMessage")!!
                val response: String? = data.getStringExtra("response")
                // An empty or missing response ends with code 11 and the app's own message.
                if (TextUtils.isEmpty(response)) {
                    finishWithResult("TXN_FAILURE", 11, nativeSdkForMerchantMessage)
                    return
                }
                var jsonObject: JSONObject? = null
                try {
                    // Malformed JSON leaves jsonObject null, which leads to code 9 below.
                    jsonObject = JSONObject(response)
                } catch (e: JSONException) {
                    if (DebugConfig.DEBUG) {
                        DebugConfig.logException(e)
                    }
                }

                if (jsonObject != null) {
                    // optString and optInt return an empty string and 0 for missing keys, so a
                    // response without STATUS ends as a failure.
                    val status: String = jsonObject.optString("STATUS")
                    val orderId: String = jsonObject.optString("ORDERID")
                    val responseCode: Int = jsonObject.optInt("RESPCODE")
                    val responseMsg: String = jsonObject.optString("RESPMSG")
                    val txnAmount: String = jsonObject.optString("TXNAMOUNT")
                    // Only TXN_SUCCESS goes on to server verification. The orderId verified is the
                    // local one parsed from the response, which shadows the activity's field.
                    if ("TXN_SUCCESS" == status) {
                        listener.onSuccess(PaymentResult.SuccessResult(status, responseCode, responseMsg, orderId, txnAmount))
                    } else {
                        finishWithResult("TXN_FAILURE", responseCode, responseMsg)
                    }
                } else {
                    finishWithResult("TXN_FAILURE", 9, "Invalid Result")
                }

            } else {
                finishWithResult("TXN_FAILURE", 9, "Invalid Result")
            }
        } else {
            finishWithResult("TXN_FAILURE", 9, "Invalid Result")
        }
    }
}
