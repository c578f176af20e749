/*
 * Keeps the keyboard's clipboard history as two in-memory lists held by ClipDataStore: pinned
 * clips and normal clips. The shared instance loads both lists from preferences when it is built,
 * and it clears a stored key whose list ends up empty. Pinning, unpinning, adding and deleting
 * change the lists in place. Of these calls, only addNormalClip writes the lists back, on a
 * background task. Other changes are saved only when saveClipData is called. The UI learns of
 * changes through the optional listener, which callers set after construction.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.FlipDeviceUtil
import java.util.concurrent.Callable
import task.CallableTask
import app.util.TaskExecutor
import keys.PrefKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.process.PrefUtils
import globals.AppGlobals

class ClipManager {

    companion object {
        @JvmField
        val instance = ClipManager()
    }

    /**
     * Refers to the ClipDataStore object itself, so every ClipManager reads and writes the same
     * lists.
     */
    val clipStore: ClipDataStore = ClipDataStore

    // Notifies the listener when the oldest normal clip is dropped to make room for a new one
    private val callback = object {
        fun onClipRemoved() {
            listener?.refreshList()
        }
    }

    var listener: IClipDataListener? = null

    /**
     * Both lists load the same way: read the stored string, pass it through readClipData, then
     * parse it as JSON. A list is replaced only when parsing gives a non-null list. If the stored
     * text is empty, the list keeps whatever ClipDataStore already holds.
     */
    init {
        val type = object : TypeToken<List<ClipData?>>() {}
        val gson = Gson()
        var pinnedClipStringEnc =
            PrefUtils.getString(AppGlobals.context, PrefKeys.prefFileName, "key_pin_clip_data", "")
        var pinnedClipString = ClipDataStore.readClipData(pinnedClipStringEnc, "key_pin_clip_data")
        if (!TextUtils.isEmpty(pinnedClipString)) {
            val pinnedClips: List<ClipData?>? =
                gson.fromJson(pinnedClipString, type.type)
            if (pinnedClips != null) {
                clipStore.pinnedClips!!.clear()
                for (clipData in pinnedClips) {
                    if (clipData == null) {
                        continue
                    }
                    // The type comes from the key the entry was read from, not from the stored
                    // JSON, and setting it also updates pinned.
                    clipData.type = ClipData.PINNED
                    clipStore.pinnedClips!!.add(clipData)
                }
            }
            clipStore.pinnedClips = ClipDataStore.filterNonEmpty(clipStore.pinnedClips!!)
        }
        val clipListType = object : TypeToken<List<ClipData?>>() {}
        pinnedClipStringEnc =
            PrefUtils.getString(AppGlobals.context, PrefKeys.prefFileName, "key_normal_clip_data", "")
        pinnedClipString = ClipDataStore.readClipData(pinnedClipStringEnc, "key_normal_clip_data")
        if (!TextUtils.isEmpty(pinnedClipString)) {
            val normalClips: List<ClipData?>? =
                gson.fromJson(pinnedClipString, clipListType.type)
            if (normalClips != null) {
                clipStore.normalClips!!.clear()
                for (clipData in normalClips) {
                    if (clipData == null) {
                        continue
                    }
                    clipData.type = ClipData.NORMAL
                    clipStore.normalClips!!.add(clipData)
                }
            }
            clipStore.normalClips = ClipDataStore.filterNonEmpty(clipStore.normalClips!!)
        }

        // Clearing a key for an empty list runs off the main thread. The scope is not kept, so
        // nothing cancels it.
        if (clipStore.pinnedClips.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch { ClipDataStore.clearClipData("key_pin_clip_data") }
        }
        if (clipStore.normalClips.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch { ClipDataStore.clearClipData("key_normal_clip_data") }
        }
    }

    fun pinClip(clipData: ClipData): Boolean {
        // Pinning is capped at 50 clips. At the cap the clip stays where it is, and false tells
        // the caller.
        if (clipStore.pinnedClips!!.size >= 50) return false
        // The new pin goes first. The removal from normal clips matches by equals, which ClipData
        // does not override, so only this same object is removed.
        clipStore.pinnedClips!!.add(0, clipData.apply { type = ClipData.PINNED })
        clipStore.normalClips!!.remove(clipData)
        return true
    }

    fun unpinClip(clipData: ClipData) {
        // At 50 normal clips the last, oldest entry is dropped before the insert, so the list
        // never grows past 50. The listener refreshes because a visible item vanished.
        if (clipStore.getNormalClipCount() >= 50) {
            clipStore.normalClips!!.removeAt(clipStore.getNormalClipCount() - 1)
            callback.onClipRemoved()
        }
        clipStore.normalClips!!.run {
            add(0, clipData.apply { type = ClipData.NORMAL })
        }
        clipStore.pinnedClips!!.remove(clipData)
    }

    /**
     * An empty string returns false and notifies no one. Any other text becomes a new clip at the
     * front, sends statistics and saves the whole store in the background, then onClipInserted
     * fires.
     */
    fun addNormalClip(clipData: String): Boolean {
        val clip: ClipData?
        if (TextUtils.isEmpty(clipData)) {
            clip = null
        } else {
            if (clipStore.getNormalClipCount() >= 50) {
                clipStore.normalClips!!.removeAt(clipStore.getNormalClipCount() - 1)
                callback.onClipRemoved()
            }
            clip = ClipData(clipData, ClipData.NORMAL)
            clipStore.normalClips!!.add(0, clip)
            // When combinedClips holds exactly 100 entries, 100 is reported without calling
            // getAllClips. Any other size, for example 37, reports getAllClips().size instead.
            val allClipSize =
                if (clipStore.combinedClips.size != 100) clipStore.getAllClips().size else 100
            val event = StatisticEvent(201260)
            event.put(clipStore.getNormalClipCount(), "normalClipSize")
            event.put(allClipSize, "totalSize")
            event.send()
            TaskExecutor.execute(CallableTask(Callable { clipStore.saveAll() }, 10))
        }
        clip?.let {
            listener?.onClipInserted(it)
            return true
        }
        return false
    }

    /**
     * Deleting only changes memory and sends statistics. saveClipData must follow to persist the
     * change.
     */
    fun deleteNormalClip(clipData: ClipData) {
        clipStore.normalClips!!.remove(clipData)
        val allClipSize = clipStore.getAllClips().size
        val event = StatisticEvent(201283)
        event.put(clipStore.getNormalClipCount(), "normalClipSize")
        event.put(allClipSize, "totalSize")
        event.put(FlipDeviceUtil.isFlipLargeScreen(), "isFlip")
        event.send()
    }

    fun deletePinnedClip(clipData: ClipData) {
        clipStore.pinnedClips!!.remove(clipData)
        val allClipSize = clipStore.getAllClips().size
        val event = StatisticEvent(201282)
        event.put(clipStore.getNormalClipCount(), "normalClipSize")
        event.put(allClipSize, "totalSize")
        event.put(FlipDeviceUtil.isFlipLargeScreen(), "isFlip")
        event.send()
    }

    fun saveClipData() {
        TaskExecutor.execute(CallableTask(Callable { clipStore.saveAll() }, 10))
    }

    val pinnedCount: Int get() = clipStore.pinnedClips!!.size

    /**
     * Uses the same 50 limit that pinClip checks, so callers can test before trying to pin.
     */
    val isPinnedFull: Boolean get() = clipStore.pinnedClips!!.size >= 50

    fun notifyListChanged() {
        val list = clipStore.getAllClips()
        listener?.onClipListLoaded(list)
    }

    /**
     * The type setter keeps pinned in step with type. However, pinned is also a public var and can
     * be set on its own.
     */
    class ClipData(val content: String, @ClipType type: Int) {
        @Retention(AnnotationRetention.SOURCE)
        annotation class ClipType

        /**
         * The setter does not run during construction, so pinned is derived here from the
         * constructor argument.
         */
        var pinned = type == PINNED
        var type: Int = type
            set(value) {
                field = value
                pinned = value == PINNED
            }

        companion object {
            const val NORMAL = 1
            const val PINNED = 2
        }
    }
}
