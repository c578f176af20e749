/*
 * Opens one switch entry for editing, loads its stored string and shows it, pretty-printed when it
 * is a JSON object. saveValue writes the edited text and the local-config flag back to
 * preferences, runs the listeners registered for the key, and finishes with RESULT_OK plus an
 * "isUpdate" extra. The lazy views must first be touched after setContentView in onCreate, because
 * requireViewById throws when an id is not found. The isJson flag set in onCreate decides whether
 * saveValue re-parses and compacts the text.
 */
package com.brirevel.kb.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.brirevel.kb.R
import com.brirevel.kb.util.ToastHelper
import app.prefs.process.PrefUtils
import appcontext.AppContextHolder
import app.SwitchConfigs
import app.ui.listeners.EditTextWatcher
import app.ui.listeners.FinishActivityClickListener
import app.ui.listeners.HomeEntryClickListener
import app.ui.listeners.SettingsClickListener
import report.ErrorReporter

class SwitchEditActivity : AppCompatActivity() {

    companion object {
        // 检查是否是json格式的字符串
        @JvmStatic
        fun isJson(json: String) = try {
            JsonParser().parse(json).isJsonObject
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/debug/SwitchEditActivity", "isJson", e)
            false
        }
    }

    private val backButton by lazy { ActivityCompat.requireViewById<ImageView>(this, R.id.back_btn) }
    private val keyNameView by lazy { ActivityCompat.requireViewById<TextView>(this, R.id.key_name) }
    private val editText by lazy { ActivityCompat.requireViewById<EditText>(this, R.id.edittext) }
    val saveButton by lazy { ActivityCompat.requireViewById<TextView>(this, R.id.save_btn) }
    private val switchButton by lazy { ActivityCompat.requireViewById<Switch>(this, R.id.switch_btn) }

    private lateinit var key: String

    var currentValue: String = ""
    private var isJson = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_edit)

        backButton.setOnClickListener(FinishActivityClickListener(this, 0))

        key = intent.getStringExtra("key").toString()
        keyNameView.text = key
        currentValue = SwitchConfigs.getStringValue(key).let { if (it.isNotEmpty()) it else "" }
        isJson = isJson(currentValue)
        if (isJson) {
            // For example, {"a":1} is shown spread over indented lines, and saveValue turns it
            // back into {"a":1}.
            currentValue = GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(currentValue))
        }
        editText.setText(currentValue)

        saveButton.isSelected = false
        switchButton.isChecked = SwitchConfigs.getLocalConfigFlag(key)

        editText.addTextChangedListener(EditTextWatcher(this))
        switchButton.setOnClickListener(HomeEntryClickListener(this, 0))
        saveButton.setOnClickListener(SettingsClickListener(this, 0))
    }

    fun saveValue(isValueChanged: Boolean) {
        // A changed value forces the switch on, so the saved local-config flag becomes true.
        if (isValueChanged) {
            switchButton.isChecked = true
        }
        var newValue = editText.text.toString()
        if (isJson) {
            newValue = try {
                JsonParser().parse(newValue).toString()
            } catch (e: Exception) {
                // On invalid JSON nothing is saved and the screen stays open for correction.
                ToastHelper.getInstance().showToast(Toast.LENGTH_SHORT, "JSON格式错误")
                return
            }
        }
        PrefUtils.saveString(
            AppContextHolder.getContext().applicationContext,
            "SwitchManager",
            "SwitchManager_$key",
            newValue
        )
        // Listeners for this key run only after the new string has been written.
        SwitchConfigs.valueChangeListeners[key]?.forEach { it.invoke() }
        PrefUtils.saveBoolean(
            AppContextHolder.getContext().applicationContext,
            "LOCAL_CONFIGS_SP_$key",
            switchButton.isChecked
        )
        ToastHelper.getInstance().showToast(Toast.LENGTH_SHORT, "保存成功")
        // SwitchToolsActivity reloads its list only when this extra is true and the result is
        // RESULT_OK.
        val intent = Intent().apply { putExtra("isUpdate", true) }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
