/*
 * Applies the languages chosen in the translate language picker when its confirm view is clicked.
 * It reads which row of each list is selected and stores the two TranslateSupportLangBean values
 * on TranslateManager.instance. It saves each one as Gson JSON under the
 * "key_translate_cur_source_lang" and "key_translate_cur_target_lang" preference key names, which
 * TranslateBannerView reads when it is built. It then updates the floating banner's labels if a
 * banner exists, and finally closes the dialog.
 */
package app.privacy2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.App
import app.prefs.process.PrefUtils
import com.google.gson.Gson
import com.brirevel.kb.util.DebugConfig

class LanguageClickListener(dialog: TranslateLangDialog, adapterSource: TranslateLangAdapter, adapterTarget: TranslateLangAdapter) : View.OnClickListener {
    private val langDialog: TranslateLangDialog
    private val sourceAdapter: TranslateLangAdapter
    private val targetAdapter: TranslateLangAdapter

    init {
        this.langDialog = dialog
        this.sourceAdapter = adapterSource
        this.targetAdapter = adapterTarget
    }

    override fun onClick(view: View?) {
        // the selected row sits two rows below the first visible one
        val sourceLM = langDialog.sourceRecycler.getLayoutManager() as LinearLayoutManager
        // For example, if row 3 is the first visible row in the source list, index 5 is taken as
        // the chosen source language.
        val sourceIndex = sourceLM.findFirstVisibleItemPosition() + 2
        val targetLM = langDialog.targetRecycler.getLayoutManager() as LinearLayoutManager
        val targetIndex = targetLM.findFirstVisibleItemPosition() + 2
        val sourceLang = sourceAdapter.langs.get(sourceIndex)
        val targetLang = targetAdapter.langs.get(targetIndex)
        if (DebugConfig.DEBUG) {
            sourceLang.name
            targetLang.name
        }

        val manager = TranslateManager.instance
        val sourceGson = Gson()
        // Source and target go through the same order: manager field, then preference, then label.
        // A missing floatView therefore still leaves each choice stored and saved.
        manager.selectedSource = sourceLang
        PrefUtils.putString(App.getInstance(), "key_translate_cur_source_lang", sourceGson.toJson(sourceLang))
        val source = manager.floatView
        source?.sourceLangText?.text = sourceLang.name
        val targetGson = Gson()
        manager.selectedTarget = targetLang
        PrefUtils.putString(App.getInstance(), "key_translate_cur_target_lang", targetGson.toJson(targetLang))
        val target = manager.floatView
        target?.targetLangText?.text = targetLang.name
        // Nothing is dismissed when dialogRef is null or holds no dialog.
        val dialog = langDialog.dialogRef?.get()
        dialog?.dismiss()
    }
}
