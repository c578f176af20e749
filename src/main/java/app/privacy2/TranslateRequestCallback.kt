/*
 * Handles the outcome of a translation request for the translate banner. On success it sends a
 * space key through the IME's action listener, calls commitAndGetTail, inserts
 * TranslateInput.current's extra text plus another space, and shows its text in the banner with a
 * 300ms fade-in. When the limit config is enabled it also updates the daily use count and last-use
 * time in preferences. Error code 2 also shows a network-error toast; any error resets the banner.
 */
package app.privacy2

import android.animation.ObjectAnimator
import android.widget.Toast
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.util.ToastHelper
import app.candidate.control.InputViewSwitcher
import keys.PrefKeys
import keyboard.builder.KeySpec
import app.prefs.process.PrefUtils
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TranslateRequestCallback(private val banner: TranslateBannerView) : TranslateInput.TranslateCallback() {
    override fun onTranslated(result: String) {
        val textInput = TranslateInput.current
        val inputViewSwitcher = InputViewSwitcher.instance
        val latinIme = inputViewSwitcher.ime
        // Each IME step is skipped when the IME or its listener is null; the banner update and
        // counting still run.
        if (latinIme != null) {
            val actionListener = latinIme.controller.actionListener
            if (null != actionListener) {
                // onCodeInput的第一个参数就是code，32为空格
                actionListener.onCodeInput(KeySpec.CODE_SPACE, -1, -1, false)
            }
        }
        if (latinIme != null) {
            val ic = latinIme.getInputController()
            if (null != ic) ic.commitAndGetTail(null)
        }
        // 写入翻译结果，再补一个空格
        if (latinIme != null) {
            val txtListener = latinIme.controller.actionListener
            if (null != txtListener) {
                txtListener.onTextInput(0, textInput.extra)
                txtListener.onCodeInput(KeySpec.CODE_SPACE, -1, -1, false)
            }
        }
        banner.setState(TranslateBannerView.STATE_CORRECT)
        banner.translateText.setText(textInput.text)
        banner.translateText.setTextColor(banner.titleTextColor)
        val animator = ObjectAnimator.ofFloat(banner.translateText, "alpha", 0F, 1F)
        animator.setDuration(300)
        animator.start() // 开始执行动画

        // 更新今天用了多少了
        val limitConfig = TranslateManager.loadLimitConfig()
        if (limitConfig.enable) {
            val lastUseTime: Long = PrefUtils.getLong(
                0, App.getInstance(),
                "key_translate_last_use_time"
            )
            val now: Long = System.currentTimeMillis()
            // 判断一下是同一天的？
            val sameDay: Boolean = TimeUnit.MILLISECONDS.toDays(lastUseTime + TimeZone.getDefault().getOffset(lastUseTime)) ==
                TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now))
            // E.g. a stored count of 4 from today becomes 5, while 4 from an earlier day becomes
            // 1.
            var useCount = 0
            if (sameDay) {
                useCount = PrefUtils.getInt(
                    0, App.getInstance(), PrefKeys.translatePrefs,
                    "key_translate_use_count"
                )
            }
            useCount += 1
            PrefUtils.setInt(
                App.getInstance(), useCount,
                "key_translate_use_count"
            )
            PrefUtils.setLong(
                now, App.getInstance(),
                "key_translate_last_use_time"
            )
        }
    }

    override fun onError(errCode: Int) {
        if (errCode == 2) {
            ToastHelper.getInstance().show(R.string.network_error, Toast.LENGTH_SHORT)
        }
        banner.resetTranslate()
    }
}
