/*
 * Receives key-change notifications through ContentProvider.update and hands them to
 * MMKVCallbackHolder; every other operation returns null or zero, or throws. onCreate builds the
 * matcher once in shared companion fields. update then checks the URI's shape and match before
 * reading the key from the supplied values.
 */
package com.brirevel.mmkv.manager

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import storage.MMKVCallbackHolder

class MMKVProvider : ContentProvider() {
    companion object {
        private const val UPDATE_CONFIG = 400

        @JvmField
        var authority: String? = null

        @JvmField
        var pathPrefix: String? = null

        @JvmField
        var uriMatcher: UriMatcher? = null
    }

    override fun onCreate(): Boolean {
        // The matcher update() reads: content://<package>.mmkv/<pathPrefix>/<preference file>/<key>
        if (uriMatcher == null) {
            // The authority is the hosting package name plus ".mmkv".
            authority = context!!.packageName + ".mmkv"
            pathPrefix = "update"
            // The pattern accepts exactly two segments of any content after "update".
            uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI(authority, "$pathPrefix/*/*", UPDATE_CONFIG) }
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("insert unsupport!!!")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        if (uri == null) {
            throw java.lang.IllegalArgumentException("getPrefModelByUri uri is wrong : " + uri)
        }
        val pathSegments = uri.pathSegments
        // The segments are prefix, preference name and key; any other count throws before
        // matching.
        if (pathSegments == null || pathSegments.size != 3) {
            throw java.lang.IllegalArgumentException("getPrefModelByUri segments size wrong : " + pathSegments)
        }
        val sharedPreferenceName = pathSegments[1]
        val key = pathSegments[2]
        // A three-segment URI with another first segment or another authority reaches the else
        // branch and throws.
        when (uriMatcher!!.match(uri)) {
            UPDATE_CONFIG -> {
                if (values == null) {
                    throw IllegalArgumentException(" values is null!!!")
                }
                val keyValue = values.getAsString("key")
                // An empty preference name, or an absent or empty "key" value, skips the
                // notification without error.
                if (!TextUtils.isEmpty(sharedPreferenceName) && !TextUtils.isEmpty(keyValue)) {
                    // Run the callback registered for the changed key, if any
                    // The callback is looked up by the "key" entry of values. It runs
                    // synchronously inside update.
                    MMKVCallbackHolder.notifyKeyChanged(keyValue)
                }
            }

            else -> {
                throw IllegalStateException("update unsupported uri : " + uri)
            }
        }
        // Returns 0 whether or not a callback ran.
        return 0
    }

}
