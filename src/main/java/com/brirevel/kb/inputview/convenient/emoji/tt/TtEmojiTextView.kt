/*
 * Shows a short code string as a bundled PNG picture. setText strips one character from each end
 * to form an asset path. It takes the drawable from DrawableCache or decodes it through
 * getAssetDrawable, which also fills the cache. The whole text is then wrapped in one
 * EmojiDrawableSpan, and plain text is shown when no picture is found.
 */
package com.brirevel.kb.inputview.convenient.emoji.tt

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import globals.AppGlobals
import com.brirevel.kb.inputview.convenient.emoji.EmojiTextView
import com.brirevel.kb.util.AppStateUtils2
import com.brirevel.kb.util.DebugConfig
import report.ErrorReporter
import app.suggestion.ui.EmojiDrawableSpan
import app.util.DrawableCache
import java.io.IOException
import java.io.InputStream

class TtEmojiTextView(context: Context?, attrs: AttributeSet?) : EmojiTextView(context, attrs, 0) {

    override fun setText(text: CharSequence?, bufferType: TextView.BufferType?) {
        // Empty text, non-String sequences such as existing spans, and one-character strings are
        // shown unchanged.
        if (TextUtils.isEmpty(text) || text !is String || text.length < 2) {
            super.setText(text, bufferType)
            return
        }

        // For example, "[smile]" becomes "smile", which gives the asset tt_emojipng/smile.png.
        val emojiKey = text.substring(1, text.length - 1)
        val assetName = "tt_emojipng/$emojiKey.png"
        val cachedDrawable = DrawableCache.get(assetName)
        val assetDrawable = if (cachedDrawable != null) {
            // A new drawable from the shared constant state keeps bounds changes from leaking
            // between views that share a cached image.
            cachedDrawable.constantState!!.newDrawable()
        } else {
            assetName.getAssetDrawable()
        }
        if (assetDrawable != null) {
            val newText = SpannableString(text)
            val emojiDrawableSpan = EmojiDrawableSpan(assetDrawable, false)
            // The span covers the full text, so the whole code renders as one picture.
            newText.setSpan(emojiDrawableSpan, 0, text.length, 18)
            super.setText(newText, bufferType)
        } else {
            super.setText(text, bufferType)
        }
    }

    /**
     * A missing asset is reported and yields null, any other throwable is reported and rethrown,
     * and the stream is closed either way.
     */
    private fun String.getAssetDrawable(): Drawable? {
        var inputStream: InputStream? = null
        return try {
            inputStream = AppGlobals.context.assets.open(this)
            BitmapDrawable(AppGlobals.context.resources, inputStream).also {
                DrawableCache.put(this, it)
            }
        } catch (e: IOException) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/tt/TtEmojiTextView", "getAssetDrawable", e)
            DebugConfig.log(e)
            null
        } catch (th: Throwable) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/tt/TtEmojiTextView", "getAssetDrawable", th)
            throw th
        } finally {
            AppStateUtils2.closeQuietly(inputStream)
        }
    }
}
