package imageloader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a picture by URL into an image view through Glide: `with(context).load(url)`, the
 * drawables shown while loading and on failure, then `into(view)`.
 */
class ImageLoader private constructor(private val context: Context) {

    fun load(url: String?) = Request(context, url)

    /** Pauses only this context's requests; Glide resumes them when that activity starts again. */
    fun pauseRequests() = Glide.with(context).pauseRequests()

    class Request(private val context: Context, private val url: String?) {
        /** Drawable resource shown when the load fails (0: none). */
        var error = 0
        /** Drawable resource shown while loading (0: none). */
        var placeholder = 0

        fun into(view: ImageView) {
            val builder = Glide.with(context).load(url)
            if (placeholder != 0) builder.placeholder(placeholder)
            if (error != 0) builder.error(error)
            builder.into(view)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(context)
    }
}
