/*
 * Receives push messages whose "operation" data field holds a JSON array of commands, and applies
 * each command to shared preferences. onMessageReceived walks the array in order and dispatches on
 * "sub_topic". The host-replacement topic goes to handleReplaceHost, which copies per-service host
 * overrides into fixed preference keys. The repeat topic writes a fixed value into the repeat-time
 * preference. Parse failures go to ErrorReporter instead of propagating, except that non-JSON
 * exceptions are rethrown in debug builds.
 */
package com.brirevel.kb.common.fcm

import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import app.ApiConfig
import app.AppHolder
import appcontext.AppContextHolder as ContextHolder
import app.util.CountryDetector
import messaging.FcmTopics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.process.PrefUtils
import report.ErrorReporter
import settings.SettingsFile

/**
 * Only onMessageReceived, onNewToken and the companion add behaviour; onDeletedMessages and
 * onCreate just call through to the superclass.
 */
class FCMService : FirebaseMessagingService() {

    /**
     * Returns early without logging when the payload has no data or no usable operation field, so
     * only messages with an operation reach the event logger.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isEmpty()) {
            return
        }
        val operation = remoteMessage.data["operation"]
        if (TextUtils.isEmpty(operation)) {
            return
        }
        // The raw operation string is logged before parsing, so malformed payloads are still
        // recorded.
        EventLogger.logEvent(201083, operation)
        try {
            // The non-null assertion is covered by the isEmpty check above; a value that isn't a
            // JSON array throws JSONException here and no operation runs.
            val operationArray = JSONArray(operation!!)
            val len = operationArray.length()
            // Entries run in array order. A JSONException in one entry, such as a missing
            // sub_topic, jumps to the catch and skips the later entries, while earlier ones stay
            // applied.
            for (j in 0 until len) {
                val op = operationArray.getJSONObject(j)
                val topic = op.getString("sub_topic")
                // Entries whose topic matches neither constant are ignored.
                if (topic == FcmTopics.OPT_TOPIC) {
                    handleReplaceHost(op)
                } else if (topic == FcmTopics.REPEAT_TOPIC) {
                    // Stores the fixed value 3600000 under the repeat-time key; the payload
                    // carries no value for this topic.
                    PrefUtils.putLong(3600000L, ContextHolder.getContext(), "key_tiny_cloud_schedule_repeat_time")
                }
            }
        } catch (e: JSONException) {
            ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleOpt", e)
            e.printStackTrace()
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleOpt", e)
            if (DebugConfig.DEBUG) {
                throw Exception(e)
            }
        }
    }

    /**
     * Runs on each token refresh; writing an empty string overwrites any earlier topic record
     * rather than removing the key.
     */
    override fun onNewToken(token: String) {
        //清空已记录的 topic
        PrefUtils.putString(AppHolder.getApplication(), "key_firebase_topic", "")
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        /**
         * Applies one host-replacement operation. It returns without changes when its sub_id
         * equals the stored one, or when its region is neither "all" nor the detected country.
         * Otherwise it records the sub_id and copies each non-empty host found in "value" into its
         * own preference key. Each host key is read in its own try, so a missing key is reported
         * and the next key is still processed. A missing sub_id, region or value throws to the
         * caller. Example: a value object with only one known key writes only that preference and
         * leaves the others unchanged.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun handleReplaceHost(op: JSONObject) {
            //更新host库
            val currentSubID = op.getString("sub_id")
            val application = AppHolder.getApplication()
            val prefName = PrefUtils.prefName
            val oldSubID = PrefUtils.getString(application, SettingsFile.NAME, "key_firebase_msg_host_id", null)
            // sub_id from getString is never null, so a first message with no stored ID is not
            // skipped here.
            if (TextUtils.equals(currentSubID, oldSubID)) {
                return
            }
            val region = op.getString("region")

            // The region match is exact and case-sensitive against the CountryDetector result.
            if (!TextUtils.equals(region, "all") && !TextUtils.equals(region, CountryDetector.getCountry(ContextHolder.getContext()))) {
                return
            }

            // The sub_id is written before "value" is read, so a message with a missing "value"
            // still leaves its ID recorded.
            PrefUtils.putString(AppHolder.getApplication(), "key_firebase_msg_host_id", currentSubID)

            // A missing "value" throws JSONException out of this method, so none of the hosts
            // below are written.
            val valuesObj = op.getJSONObject("value")
            try {
                val hostLiteApi = valuesObj.getString("liteapi.ekatox.com")
                // Empty strings are skipped, so a payload can't clear a stored host; the previous
                // override stays in place.
                if (!TextUtils.isEmpty(hostLiteApi)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_api", hostLiteApi)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteStatis = valuesObj.getString("litestatis.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteStatis)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_statis", hostLiteStatis)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("litemsg.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_msg", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("www.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_ekatox", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("cloudinput.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_cloud_input", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("cloud.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_cloud", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("sg.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_sg", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("api.ekatox-ru.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_ru_ekatox_api", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("statis.ekatox-ru.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_ru_statis", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("www.ekatox-ru.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_ru_ekatox", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("eu.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_eu", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                // This key name comes from ApiConfig rather than a literal, and the result goes to
                // the statis-id preference.
                val hostLiteMsg = valuesObj.getString(ApiConfig.LITE_STATIS_ID_KEY)
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_statis_id", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                // The last three hosts are stored under statis-prefixed keys that end in a region
                // suffix.
                val hostLiteMsg = valuesObj.getString("tr.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_statis_tr", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("us.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_statis_us", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }

            try {
                val hostLiteMsg = valuesObj.getString("br.ekatox.com")
                if (!TextUtils.isEmpty(hostLiteMsg)) {
                    PrefUtils.putString(AppHolder.getApplication(), "key_host_lite_statis_br", hostLiteMsg)
                }
            } catch (e: JSONException) {
                ErrorReporter.report("com/brirevel/kb/common/fcm/FCMService", "handleReplaceHost", e)
                e.printStackTrace()
            }
        }

    }


}
