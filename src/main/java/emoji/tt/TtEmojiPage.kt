package emoji.tt

import adapter.EmojiPageAdapterWrapper
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.convenient.BasePage
import app.zenrimex.ClickHandler
import app.theme.ThemeManager
import app.util.DensityUtil
import app.util.FileUtils
import com.brirevel.kb.emotion.R
import com.brirevel.kb.util.AppStateUtils2
import com.brirevel.kb.util.DebugConfig
import emoji.history.TypedPage
import globals.AppGlobals
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException
import report.ErrorReporter
import service.ServiceLocator
import util.factory.TtEmojiAdapter

/**
 * Emoji page backed by a bundled JSON asset that is read and parsed once, when the page object is
 * constructed, not on each createView.
 */
class TtEmojiPage : BasePage(), TypedPage {
    private val type: String = "Tiktok"
    private val title: String = AppGlobals.appContext.getString(R.string.tiktok_emoji_page_title)
    private val listener: ClickHandler = ClickHandler(this, 3)
    private lateinit var llHeadInclude: LinearLayout
    private var content: JSONArray = JSONArray()

    init {
        var inputStream: InputStream? = null
        try {
            inputStream = AppGlobals.appContext.assets.open("emoji/tt_emoji_resources.json")
            val json = FileUtils.readText(InputStreamReader(inputStream))
            // Only non-empty text is parsed, because JSONArray throws on an empty string.
            if (!TextUtils.isEmpty(json)) {
                content = JSONArray(json)
            }
        } catch (e: IOException) {
            // Read and parse errors are reported and swallowed, so construction still completes.
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/tt/TtEmojiPage", "loadTtEmojiData", e)
            if (DebugConfig.DEBUG) {
                DebugConfig.logException(e)
            }
        } catch (e: JSONException) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/tt/TtEmojiPage", "loadTtEmojiData", e)
            if (DebugConfig.DEBUG) {
                DebugConfig.logException(e)
            }
        } catch (e: Throwable) {
            // Any other failure is reported as well before it propagates
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/tt/TtEmojiPage", "loadTtEmojiData", e)
            throw e
        } finally {
            // Runs on every path; inputStream is still null here if open itself threw.
            AppStateUtils2.closeQuietly(inputStream)
        }
    }

    override fun createView(context: Context): View {
        val emojiRecyclerView = LayoutInflater.from(context).inflate(
            R.layout.gl_layout_recycler,
            null
        ) as RecyclerView
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.emoji_recycler_view_padding)
        // Default padding is horizontal only. It is replaced below when the theme supplies a page
        // background.
        emojiRecyclerView.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
        ServiceLocator.getInstance()
        val themeManager = ThemeManager.getInstance()
        val theme = themeManager.currentTheme
        if (theme != null) {
            val background = theme.getDrawable("convenient", "convenient_emoji_page_background")
            if (background != null) {
                emojiRecyclerView.background = background
                val padding = DensityUtil.dpToPx(AppGlobals.appContext, 4.0f)
                // With a themed background the padding becomes 4dp on start, top and end, with
                // zero at the bottom. This overrides the dimension-based padding set above.
                emojiRecyclerView.setPaddingRelative(padding, padding, padding, 0)
            }
        }
        val columnCountRes = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.integer.emoji_item_num_landscape
        } else {
            R.integer.emoji_item_num
        }
        val column = context.resources.getInteger(columnCountRes)
        val gm = GridLayoutManager(context, column)
        emojiRecyclerView.layoutManager = gm
        val factory = TtEmojiAdapter(context, this.content, this.listener)
        val emojiAdapter = EmojiPageAdapterWrapper(context, factory)
        emojiAdapter.attachRecyclerView(emojiRecyclerView)
        // The title sits in a vertical container that is registered as the adapter's header view.
        this.llHeadInclude = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val titleView = TextView(context).apply {
            textDirection = View.TEXT_DIRECTION_LOCALE
            text = this@TtEmojiPage.title
            ServiceLocator.getInstance()
            val titleThemeManager = ThemeManager.getInstance()
            val titleTheme = titleThemeManager.currentTheme
            // Without a current theme the title keeps the TextView's default color.
            titleTheme?.let { setTextColor(it.getColor("convenient", "ranking_text_color")) }
            // The size is passed in raw pixels because getDimensionPixelSize has already converted
            // the dimension.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.dimen_keyboard_sub_emoji_title_textsize).toFloat()
            )
            val startPadding = DensityUtil.dpToPx(context, 15.0f)
            val topPadding = DensityUtil.dpToPx(context, 5.0f)
            setPaddingRelative(startPadding, topPadding, 0, 0)
        }
        this.llHeadInclude.addView(titleView)
        emojiAdapter.addHeader(this.llHeadInclude)
        emojiRecyclerView.adapter = emojiAdapter
        return emojiRecyclerView
    }

    override fun getType(): String {
        return this.type
    }

    /**
     * The title is kept empty; the visible page title is exposed through getSubtitle instead.
     */
    override fun getTitle(): String {
        return ""
    }

    override fun getSubtitle(): String {
        return this.title
    }
}
