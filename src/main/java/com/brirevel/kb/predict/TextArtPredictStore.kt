package com.brirevel.kb.predict

import com.brirevel.kb.inputview.convenient.aa.AABean

/** The text-art entries by the lower-case word they are predicted for (AaPredictIndexTask fills it). */
class TextArtPredictStore {
    val indexMap = HashMap<String, MutableList<AABean>>()

    /** The index read when a typed word is looked up. */
    val cache: HashMap<String, MutableList<AABean>>
        get() = indexMap

    companion object {
        @JvmField
        val instance = TextArtPredictStore()
    }
}
