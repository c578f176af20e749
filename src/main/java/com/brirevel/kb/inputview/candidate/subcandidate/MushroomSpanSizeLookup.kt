package com.brirevel.kb.inputview.candidate.subcandidate

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The feature panel's grid: the drag-tips header at adapter position 0 takes the whole row, every
 * feature tile one cell.
 */
class MushroomSpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position == 0) spanCount else 1
}
