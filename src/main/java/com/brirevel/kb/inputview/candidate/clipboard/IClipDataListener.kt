package com.brirevel.kb.inputview.candidate.clipboard

/**
 * What ClipManager tells the clipboard panel: the whole list after a load, a newly copied clip,
 * and a refresh after the oldest clip was dropped to make room.
 */
interface IClipDataListener {
    fun onClipListLoaded(clipboards: java.util.ArrayList<ClipManager.ClipData>)

    fun onClipInserted(clipData: ClipManager.ClipData)

    fun refreshList()
}
