/*
 * Delivers a sticker list request's outcome to its helper: both paths clear the loading flag at
 * once, then post the callback, which is read only when the posted block runs.
 */
package com.brirevel.kb.sticker

import com.minenia.global.android.network.HttpResponse
import com.brirevel.kb.util.CandidateViewUtils
import network2.HttpError

class StickerListResponseHandler(@JvmField val helper: StickerListDataRequestHelper) : HttpResponse.Listener<Any>() {
    override fun onSuccess(result: Any?) {
        // Any success result that is not a StickerListResult throws ClassCastException here.
        result as StickerListDataRequestHelper.StickerListResult
        helper.loading = false;
        CandidateViewUtils.post { helper.callback?.onSuccess(result) }
    }

    override fun onError(networkError: HttpError) {
        helper.loading = false;
        CandidateViewUtils.post { helper.callback?.onFailure() }
    }
}
