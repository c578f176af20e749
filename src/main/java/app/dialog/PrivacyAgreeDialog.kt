/*
 * Shows the privacy agreement prompt over the keyboard and measures how long it stayed visible. An
 * attach-state listener on the container stamps showStartTime and hideTime. The dismiss listener
 * uses their difference to decide whether the showing counts. A counted showing raises the stored
 * count, and in the older flow, once the limit is reached without confirmation, session logging
 * and sharing are turned off. isNewPrivacy, fixed at construction, picks which prefs and events
 * each flow uses. Declining while the language recommendation applies swaps the agreement view for
 * a province picker; other outcomes dismiss through dialogRef.
 */
package app.dialog

import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.inputmethodservice.InputMethodService
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.config.AppFlavorConfig
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.AppStateUtils2
import com.brirevel.kb.util.ToastHelper
import app.App
import globals.AppGlobals
import app.feedback.PrivacyAgreeDialogView
import app.prefs.process.PrefUtils
import province.ProvinceView
import app.prefs.PrefFiles

class PrivacyAgreeDialog(context: InputMethodService) : BaseDialog() {
    /**
     * Replaced on each createDialog. Callbacks dereference it with !!, so they assume a build has
     * run.
     */
    var guideView: PrivacyAgreeDialogView? = null

    /**
     * Wall-clock millis stamped when the container attaches and detaches. Their difference is the
     * visible span checked on dismiss.
     */
    var showStartTime: Long = 0
    var hideTime: Long = 0
    /**
     * Set at each build. The old flow stores it at once; the new flow stores it only on a counted
     * dismiss.
     */
    var lastShowTime: Long = 0

    val isNewPrivacy: Boolean

    init {
        this.context = context
        val dictPrivacyShown = PrefUtils.getBoolean(    App.getInstance(),
            "key_show_dict_privacy_agree_dialog", false)
        // True only when the flavor enables the new dialog and the dict-privacy flag is still set.
        // A counted new-flow showing clears that flag, so instances created afterwards use the old
        // flow.
        isNewPrivacy = AppFlavorConfig.IS_NEW_PRIVACY_DIALOG && dictPrivacyShown
    }

    override val type: Int
        get() = 0

    override fun createDialog(): Dialog {
        // Cleared at each build, so the dismiss listener sees only link clicks made during this
        // showing.
        PrefUtils.putBoolean(
            App.getInstance(),
            "key_has_clicked_privacy_agree_dialog_link", false)

        this.guideView = PrivacyAgreeDialogView(this.context)
        val container = FrameLayout(this.context)
        val provinceView = ProvinceView(context)
        val dialog = object : Dialog(this.context, R.style.newPrivacyDialogStyle) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                super.onBackPressed()
                // Back counts as declining and goes through the same callback as the view's own
                // buttons.
                guideView!!.callback.onAgreeStateChanged(false)
            }
        }
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                this@PrivacyAgreeDialog.showStartTime = System.currentTimeMillis()
            }

            override fun onViewDetachedFromWindow(view: View) {
                this@PrivacyAgreeDialog.hideTime = System.currentTimeMillis()
            }
        })
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                val hasClickedLink = PrefUtils.getBoolean(
                    App.getInstance(),
                    "key_has_clicked_privacy_agree_dialog_link", false)
                // Example: attached at 1000 and detached at 1400 gives 400 ms. With no link click,
                // the old flow logs that as a short showing, and the showing is not counted.
                val spanTime = hideTime - showStartTime
                if (!this@PrivacyAgreeDialog.isNewPrivacy && !hasClickedLink && spanTime <= 500) {
                    EventLogger.logEvent(201156, spanTime.toString())
                }
                // The dialog only counts as shown when it stayed visible for more than 500 ms
                if (!hasClickedLink && spanTime > 500) {
                    if (this@PrivacyAgreeDialog.isNewPrivacy) {
                        PrefUtils.putLong(
                            lastShowTime,
                            App.getInstance(),
                            "key_privacy_agree_dialog_last_show_time")
                    }
                    // The show count defaults to 0 and is stored back increased by one.
                    var showCount = PrefUtils.getInt(0, App.getInstance(), PrefFiles.MAIN,
                        "key_privacy_agree_dialog_show_count")
                    if (this@PrivacyAgreeDialog.isNewPrivacy) {
                        PrefUtils.putBoolean(
                            App.getInstance(),
                            "key_show_dict_privacy_agree_dialog", false)
                        PrefUtils.putBoolean(
                            App.getInstance(),
                            "key_dict_privacy_agree_dialog_shown", isNewPrivacy)
                        EventLogger.logEvent(101424, null)
                    } else {
                        EventLogger.logEvent(101426, null)
                    }
                    showCount += 1
                    PrefUtils.putInt(
                        App.getInstance(),
                        showCount,
                        "key_privacy_agree_dialog_show_count")

                    if (!this@PrivacyAgreeDialog.isNewPrivacy) {
                        EventLogger.logIntEvent(200921, showCount)
                    }

                    // The limit is 2 when the new-dialog flavor is on, else MAX_SHOW_COUNT. For
                    // example, with a limit of 2 and no stored confirmation, the second counted
                    // old-flow showing turns the session log switch off and sets the share status
                    // to false.
                    val maxAllowedDisplayTimes = if (AppFlavorConfig.IS_NEW_PRIVACY_DIALOG)
                        2 else MAX_SHOW_COUNT
                    if (showCount >= maxAllowedDisplayTimes && !this@PrivacyAgreeDialog.isNewPrivacy && !PrefUtils.getBoolean(
                            App.getInstance(),
                            "key_privacy_agree_dialog_has_confirm", false)
                    ) {
                        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                            .edit().putBoolean("session_log_switch", false).apply()
                        AppStateUtils2.setShareStatus(
                            App.getInstance(), "PrivacyAgreeDialog", false)
                    }
                }
            }
        })
        container.addView(provinceView)
        provinceView.visibility = View.GONE
        container.addView(this.guideView!!)
        dialog.setContentView(container)
        dialog.setCanceledOnTouchOutside(true)
        this.guideView!!.setCallback(object : PrivacyAgreeDialogView.Callback {
            override fun onAgreeStateChanged(agreed: Boolean) {
                // On decline while the language recommendation applies, the province list reloads
                // only when the stored province differs from the view's current one.
                if (!agreed && KeyboardDialogManager.shouldShowLanguageRecommend(this@PrivacyAgreeDialog.context)) {
                    val appContext = AppGlobals.context
                    if (!TextUtils.equals(PrefUtils.getString(appContext, PrefFiles.MAIN, "key_current_province", ""),
                            provinceView.currentProvince)) {
                        provinceView.loadAllProvinces()
                        val adapter = provinceView.adapter
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // The disappearing animation slides the removed guide view down by its own
                    // height over 200 ms. The target is null because LayoutTransition sets the
                    // animator's target to the view that disappears.
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            null, "translationY", *floatArrayOf(0.0f, guideView!!.height.toFloat())
                        )
                    )
                    val layoutTransition = LayoutTransition()
                    layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animatorSet)
                    layoutTransition.setDuration(200L)
                    container.layoutTransition = layoutTransition
                    // Removing the guide view runs the transition, and the province picker appears
                    // in its place. The dialog stays open until the province view calls onFinish.
                    container.removeView(guideView)
                    provinceView.visibility = View.VISIBLE
                } else {
                    if (dialogRef != null && dialogRef!!.get() != null) {
                        dialogRef!!.get()!!.dismiss()
                    }
                }
            }

            override fun showToast(textId: Int) {
                val dialog: Dialog? = dialogRef?.get()
                // The toast is anchored on the dialog's decor view only while the dialog exists,
                // the recommendation applies and the keyboard's input view is showing. It gets a
                // null anchor when the input view is hidden, and is a plain toast otherwise.
                if (dialog != null && KeyboardDialogManager.shouldShowLanguageRecommend(this@PrivacyAgreeDialog.context)) {
                    val toastHelper = ToastHelper.getInstance()
                    val inputMethodService = toastHelper.inputMethodService
                    var anchorView: View? = null
                    if (inputMethodService != null && inputMethodService.isInputViewShown) {
                        val window = dialog.window
                        if (window != null) {
                            anchorView = window.decorView
                        }
                    }
                    toastHelper.showAt(Toast.LENGTH_SHORT,
                        anchorView,
                        AppGlobals.getApplication().resources.getString(textId))
                } else {
                    ToastHelper.getInstance().show(textId, Toast.LENGTH_SHORT)
                }
            }
        })
        provinceView.setCallback(object : ProvinceView.Callback {
            override fun onFinish() {
                if (dialogRef != null && dialogRef!!.get() != null) {
                    dialogRef!!.get()!!.dismiss()
                }
            }
        })

        // The old flow stores the last show time as soon as the dialog is built.
        this.lastShowTime = System.currentTimeMillis()
        if (!this.isNewPrivacy) {
            PrefUtils.putLong(this.lastShowTime, App.getInstance(), "key_privacy_agree_dialog_last_show_time")
        }
        return dialog
    }

    companion object {
        /**
         * Show limit from the flavor config, used only when the new-dialog flavor is off.
         */
        @JvmField
        val MAX_SHOW_COUNT: Int = AppFlavorConfig.PRICACY_DIALOG_COUNT
    }
}
