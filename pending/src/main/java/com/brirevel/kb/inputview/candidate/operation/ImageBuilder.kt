package com.brirevel.kb.inputview.candidate.operation

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import java.io.File

/** An operation icon to fetch ahead into the image cache, so the tile shows it at once. */
class ImageBuilder private constructor(val url: String) {
    companion object {
        /** Only absolute http(s) addresses are taken; anything else throws IllegalArgumentException. */
        @JvmStatic
        fun build(url: String?): ImageBuilder {
            val scheme = Uri.parse(url ?: "").scheme
            require(scheme == "http" || scheme == "https") { "not an absolute image url: $url" }
            return ImageBuilder(url!!)
        }
    }

    /** Downloads the original image into the disk cache and waits for it; returns the cached file. */
    @WorkerThread
    fun downloadFile(context: Context): File =
        Glide.with(context.applicationContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
}
