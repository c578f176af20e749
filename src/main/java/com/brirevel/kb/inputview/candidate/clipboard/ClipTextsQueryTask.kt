/*
 * When run as a Callable, this moves clipboard history from the legacy clip_tbl table into
 * ClipDataStore's normal clips. call reads up to 50 of the newest texts and appends the non-empty
 * ones until the normal list would reach 50 entries. It then saves the store. It drops clip_tbl
 * only if the read did not fail, so a failed query leaves the old table in place.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.android.inputmethod.latin.utils.CollectionUtils
import globals.AppGlobals
import report.ErrorReporter
import java.util.concurrent.Callable

/**
 * Moves the texts of the old clip table into the normal clips, saves them and drops that table.
 */
class ClipTextsQueryTask(val provider: ClipDataStore) : Callable<Any?> {
    /**
     * Set by getClipTexts when the query throws an Exception, and checked afterwards in call so
     * that the table drop is skipped.
     */
    private var readFailed = false

    override fun call(): Any? {
        val helper = ClipDataStore.ClipDbHelper.getInstance(AppGlobals.getInstance())
        val texts: MutableList<String?> = getClipTexts(helper!!)
        if (!CollectionUtils.isNullOrEmpty(texts)) {
            val clips = provider.normalClips!!
            val clipsMaxSize = 50
            // For example, 45 existing clips and 10 texts give needAdd 5, so only the five newest
            // texts are tried; empty texts still use up a slot, and with 50 or more clips the
            // count is zero or negative, so the loop does not run.
            val clipsNeedAdd = clipsMaxSize - clips.size

            var needAdd = clipsNeedAdd
            if (texts.size < needAdd) {
                needAdd = texts.size
            }
            for (i in 0..<needAdd) {
                if (!TextUtils.isEmpty(texts.get(i))) {
                    provider.normalClips!!.add(ClipManager.ClipData(texts.get(i)!!, 1))
                }
            }
        }
        // saveAll runs even when no texts were read or added.
        provider.saveAll()
        val oldDb = ClipDataStore.ClipDbHelper.getInstance(AppGlobals.getInstance())
        if (oldDb != null && !readFailed) {
            val writableDatabase = oldDb.getWritableDatabase()
            writableDatabase.execSQL("DROP TABLE IF EXISTS clip_tbl")
            writableDatabase.close()
        }
        return null
    }

    private fun getClipTexts(helper: SQLiteOpenHelper): MutableList<String?> {
        val texts = ArrayList<String?>()
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            try {
                db = helper.getReadableDatabase()
                // There is no filter; rows come newest first by time and are capped at 50 by the
                // limit argument.
                cursor = db!!.query("clip_tbl", null, null, null, null, null, "time desc ", "50")
                if (cursor != null && cursor.getCount() > 0) {
                    val textIndex = cursor.getColumnIndex("text")
                    while (cursor.moveToNext()) {
                        texts.add(cursor.getString(textIndex))
                    }
                }
            } catch (e: java.lang.Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/candidate/clipboard/ClipDataProvider\$ClipProvider", "queryTexts", e)
                readFailed = true
                e.message
            }
        } catch (e: Throwable) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/clipboard/ClipDataProvider\$ClipProvider", "queryTexts", e)
            throw e
        } finally {
            if (cursor != null) {
                cursor.close()
            }
            if (db != null) {
                db.close()
            }
        }
        return texts
    }
}
