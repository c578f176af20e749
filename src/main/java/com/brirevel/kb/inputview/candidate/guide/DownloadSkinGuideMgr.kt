package com.brirevel.kb.inputview.candidate.guide

/**
 * The download-skin guide of the candidate bar: the key of the guide offered now (empty while
 * none is), which its events carry.
 */
class DownloadSkinGuideMgr private constructor() {
    var guideKey: String = ""

    fun isGuideReady() = guideKey.isNotEmpty()

    companion object {
        private val instance = DownloadSkinGuideMgr()

        fun getInstance() = instance
    }
}
