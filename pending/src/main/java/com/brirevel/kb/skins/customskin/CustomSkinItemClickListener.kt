/*
 * Handles taps on the custom-skin fragment's download list and routes each tapped item by its data
 * type and download status. For type-0 items that are not downloaded, it builds a zip download
 * request with the fragment's callback and queues it if network is available; downloaded ones are
 * removed from the adapter and passed to the fragment. Other types apply an asset button through
 * the hosting CustomSkinActivity. Every tap that passes the bounds checks ends by storing the
 * position as the fragment's selection.
 */
package com.brirevel.kb.skins.customskin

import android.text.TextUtils
import android.view.View
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.skins.data.SkinDataUtil
import com.brirevel.kb.util.ToastHelper
import listener.LayoutItemListener
import app.net.HttpClient
import strings.ResourcePathUtil
import text.StringFormatter

/**
 * Holds the fragment to reach its adapter list, download callback, activity and selection state on
 * each click.
 */
class CustomSkinItemClickListener(val mFragment: CustomSkinFragment) : LayoutItemListener {

    override fun onItemClick(position: Int, view: View?) {
        val list = mFragment.adapter.mDownloadDataList
        if (list.isEmpty()) {
            return
        }

        val size = list.size
        val activity = mFragment.activity
        // A detached fragment or an out-of-range index returns before selectedPosition changes.
        if (activity == null || position >= size || position < 0) {
            return
        }

        val resourceVo = list[position]

        if (resourceVo.dataType == 0) {
            // Status values other than 0 and 1 do nothing here but still update selectedPosition
            // below.
            when(resourceVo.downloadStatus) {
                0 -> {
                    if(HttpClient.isNetworkAvailable(activity)) {
                        val id = resourceVo.id
                        if(TextUtils.isEmpty(id)) {

                        }
                        val title = resourceVo.title
                        if(TextUtils.isEmpty(title)) {

                        }
                        val md5 = resourceVo.md5_zip
                        if(TextUtils.isEmpty(md5)) {

                        }
                        val zip = resourceVo.zip
                        if(TextUtils.isEmpty(zip)) {

                        }

                        // The request is told to unzip and carries the item's md5_zip, and its
                        // directory name is built from the list position.
                        val request = HttpClient.SkinDownloadRequest(resourceVo, mFragment.downloadCallback).apply {
                            unzip = true
                            this.md5 = md5
                            zipPath = zip
                            dirName = StringFormatter.concat("", position)
                            fileName = SkinDataUtil.getFileName(id, title) + ".zip"
                        }

                        // Checking the queue first keeps repeated taps on the same item from
                        // adding the request again.
                        val isQueued = HttpClient.isQueued(request)
                        if(!isQueued) {
                            HttpClient.enqueue(request)
                            HttpClient.isQueued(request)
                        }

                        // Sent whenever network is available, even if the request was already
                        // queued.
                        StatisticHelper.report(200285, "${id}_$title")

                    }else {
                        ToastHelper.getInstance().show(R.string.sticker_detail_network_fail, 0)
                    }
                }

                1 -> {
                    // The item is removed before the fragment is told, with the same position and
                    // the item's id and title.
                    mFragment.adapter.removeItem(position)
                    mFragment.onDownloadedItemClick(position, resourceVo.id, resourceVo.title)
                }
            }
        } else {
            // The asset path joins the button prefix, id, an underscore and title; with any other
            // host activity the tap only updates the selection.
            if (activity is CustomSkinActivity) {
                mFragment.adapter.removeItem(position)
                activity.applySkinButton(position,
                        ResourcePathUtil.concat("assets/button/", resourceVo.id, "_", resourceVo.title))
            }
        }

        mFragment.selectedPosition = position
    }
}
