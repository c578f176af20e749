/*
 * Builds a full-screen dialog, attached to the keyboard's input view, in which the user picks a
 * source and a target translation language from two snapping scroll lists. It reads the language
 * lists and the current selections from TranslateManager. If either list is null or empty, it
 * schedules TranslateErrorTask and returns no dialog. Each list is padded with two blank entries
 * at each end, so the first and last real languages can still reach the centre row. The confirm
 * button hands both adapters to LanguageClickListener. The lateinit views are only filled in by a
 * createDialog call that gets past the early returns.
 */
package app.privacy2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.candidate.control.InputViewSwitcher
import app.dialog.BaseDialogController
import app.theme.ThemeManager
import app.ui.AlertDialogBuilder
import app.ui.listeners.MultiActionClickListener
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.translate.request.TranslateSupportLangBean
import com.brirevel.kb.util.NightModeUtils
import com.brirevel.kb.util.SwitchStyler
import java.lang.ref.WeakReference
import app.util.TaskExecutor

class TranslateLangDialog(latinIme: LatinIME) : BaseDialogController() {
    override val type: Int
        get() = 0

    /**
     * These lateinit views are assigned only after the window, input-view and list checks pass;
     * reading them before such a call throws UninitializedPropertyAccessException.
     */
    lateinit var sourceRecycler: RecyclerView
    lateinit var targetRecycler: RecyclerView
    lateinit var selectView: TextView
    lateinit var confirmView: TextView
    lateinit var changeIcon: ImageView
    /**
     * A weak reference lets other code reach the dialog without keeping it alive after it is
     * dismissed.
     */
    var dialogRef: WeakReference<Dialog>? = null
    /**
     * The IME service itself serves as the context for inflation, resources and night-mode checks.
     */
    val context: Context = latinIme
    public override fun createDialog(): Dialog? {
        val frame = LayoutInflater.from(context).inflate(R.layout.dialog_translate_lang_select, null)

        val dialog = AlertDialogBuilder(context).createDialog(true)
        dialog.setContentView(frame)
        // dialogRef is set before the checks below, so it points at this dialog even when
        // createDialog then returns null.
        dialogRef = WeakReference<Dialog>(dialog)

        // The input view's window token is needed further down, so without a window or an input
        // view no dialog is produced.
        val window = dialog.window ?: return null
        val inputView = InputViewSwitcher.getInstance().inputView ?: return null
        val tlm = TranslateManager
        val sourceLangs = tlm.sourceLangs
        val targetLangs = tlm.targetLangs
        if (sourceLangs.isNullOrEmpty() || targetLangs.isNullOrEmpty()) {
            TaskExecutor.execute(TranslateErrorTask())
            return null
        }
        selectView = frame.findViewById<TextView>(R.id.tv_select)!!
        sourceRecycler = frame.findViewById<RecyclerView>(R.id.rv_source)!!
        targetRecycler = frame.findViewById<RecyclerView>(R.id.rv_target)!!
        confirmView = frame.findViewById<TextView>(R.id.translate_lang_confirm)!!
        changeIcon = frame.findViewById<ImageView>(R.id.translate_change_icon)!!

        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            val dialogTextColor =
                theme.getColor("keyboard", "keyboard_dialog_text_color")
            // In night mode the swap icon is tinted white; otherwise it uses the theme's dialog
            // text colour.
            if (NightModeUtils.isNightMode(this.context)) {
                changeIcon.setColorFilter(Color.WHITE)
            } else {
                changeIcon.setColorFilter(dialogTextColor)
            }


            val context = this.context
            val mask: View = frame.findViewById<View>(R.id.mask)!!
            var bgDefault: Int = theme.getColor("keyboard", "keyboard_dialog_background")
            // A theme colour of 0 (fully transparent) falls back to general_dialog_content_bg, as
            // does night mode.
            if (0 == bgDefault || NightModeUtils.isNightMode(context)) {
                bgDefault =
                    context.getResources().getColor(R.color.general_dialog_content_bg)
            }
            // Fades the list edges into the dialog background
            val colors = intArrayOf(
                Color.argb(
                    (Color.alpha(bgDefault) * 0.9f).toInt(), Color.red(bgDefault), Color.green(
                        bgDefault
                    ),
                    Color.blue(bgDefault)
                ),
                Color.TRANSPARENT,
                Color.argb(
                    (Color.alpha(bgDefault) * 0.9f).toInt(), Color.red(bgDefault), Color.green(
                        bgDefault
                    ),
                    Color.blue(bgDefault)
                )
            )

            // For an opaque background, alpha 255 becomes (255*0.9).toInt() = 229. The mask is
            // therefore 90% opaque at the top and bottom and clear in the middle.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            mask.setBackground(gradientDrawable)


        }

        SwitchStyler.applyTextStyle(selectView)

        // withPadding builds new lists, so the adapters hold padded copies and TranslateManager's
        // lists stay unpadded.
        val sourceLangAdapter = TranslateLangAdapter(withPadding(sourceLangs))
        val targetLangAdapter = TranslateLangAdapter(withPadding(targetLangs))
        sourceRecycler.setLayoutManager(LinearLayoutManager(frame.context))
        targetRecycler.setLayoutManager(LinearLayoutManager(frame.context))
        sourceRecycler.setAdapter(sourceLangAdapter)
        targetRecycler.setAdapter(targetLangAdapter)

        // Rows snap to the centre, the third visible row, which is the one LanguageClickListener reads.
        LinearSnapHelper().attachToRecyclerView(sourceRecycler)
        LinearSnapHelper().attachToRecyclerView(targetRecycler)
        // The previous selection is restored only when the translate banner exists.
        if (tlm.floatView != null) {
            // Offset by the two blank entries at the top of each list
            var index: Int = sourceLangAdapter.langs.indexOf(tlm.selectedSource)
            // For example, the first real language sits at index 2, so the list scrolls to 0 and
            // that language lands in the third visible row. indexOf matches using the bean's
            // equals.
            index -= 2
            sourceRecycler.scrollToPosition(index)
            index = targetLangAdapter.langs.indexOf(tlm.selectedTarget)
            index -= 2
            targetRecycler.scrollToPosition(index)
        }


        val dialogLayout = frame.findViewById<View>(R.id.dialog_layout)!!
        SwitchStyler.applyViewStyle(context,dialogLayout)
        // Taps on the panel stay there; only taps outside it reach the frame, which dismisses.
        dialogLayout.isClickable = true
        frame.setOnClickListener(MultiActionClickListener(this, 3))

        // The listener gets both adapters so it can read the entries at the rows the user has
        // snapped to.
        confirmView.setOnClickListener(
            LanguageClickListener(
                this,
                sourceLangAdapter,
                targetLangAdapter
            )
        )

        // The window is the whole screen; only the panel (dialog_layout) has a background.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attr = window.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.MATCH_PARENT
        // The input view's token ties this dialog to the keyboard's window, as
        // TYPE_APPLICATION_ATTACHED_DIALOG requires.
        attr.token = inputView.getWindowToken()
        attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        window.setAttributes(attr)
        // FLAG_ALT_FOCUSABLE_IM inverts how the window's focusability relates to the input method.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog;
    }

    companion object {
        // Adds two blank entries at each end of the list
        fun withPadding(list: ArrayList<TranslateSupportLangBean>): ArrayList<TranslateSupportLangBean> {
            // A new list is returned and the input is left untouched. Three languages yield seven
            // entries, with the real ones at indices 2 to 4; an empty input yields four blanks.
            val result = ArrayList<TranslateSupportLangBean>()
            result.add(TranslateSupportLangBean("", ""))
            result.add(TranslateSupportLangBean("", ""))
            result.addAll(list)
            result.add(TranslateSupportLangBean("", ""))
            result.add(TranslateSupportLangBean("", ""))
            return result
        }
    }
}
