package com.kb.core.payment

import app.net.HttpClient
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject

/**
 * Asks the merchant server at verifyUrl for the real state of the order (run on an IO context).
 * Null when the server gives no readable answer.
 */
class VerifyTransactionTask(
    private val orderId: String,
    private val uuid: String,
    private val accessToken: String,
    private val verifyUrl: String,
) : suspend (CoroutineScope) -> PaymentResult? {

    override suspend fun invoke(scope: CoroutineScope): PaymentResult? {
        val body = HttpClient.post(verifyUrl, mapOf("orderId" to orderId, "uuid" to uuid, "access_token" to accessToken))
            ?: return null
        return try {
            val json = JSONObject(body)
            val data = json.optJSONObject("data") ?: json
            PaymentResult.SuccessResult(data.optString("STATUS", data.optString("status")),
                    data.optInt("RESPCODE", data.optInt("responseCode")),
                    data.optString("RESPMSG", data.optString("responseMsg")),
                    data.optString("ORDERID", orderId), data.optString("TXNAMOUNT"))
        } catch (e: JSONException) {
            null
        }
    }
}
