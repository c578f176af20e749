/*
 * Opens the system photo picker, checks the picked image, and hands a file Uri back to the caller.
 * onCreate wires the views, records that the user entered this layout and opens the picker only on
 * a fresh launch, unless the intent forbids that. onActivityResult handles request 1: it takes
 * read permission on the picked Uri, resolves a file path, and decodes the image to confirm it
 * loads. On success it greys out the UI and finishes with RESULT_OK and the file Uri. The back key
 * and the top-bar quit icon both finish with RESULT_CANCEL_ENTRY and extra_entry 2, and statistics
 * events are sent at each step.
 */
package com.brirevel.kb.skins.customskin.imagepicker

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.JumpActionStatistic
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.skins.customskin.CustomSkinThemeCallback
import debug.DebugFlags
import com.brirevel.kb.util.ToastHelper
import java.io.File
import app.imagepicker.listeners.DevSettingsDialogListener
import app.imagepicker.listeners.PickerCancelListener
import app.imagepicker.listeners.PickerStatClickListener
import media.PickedImagePaths
import app.prefs.process.PrefUtils
import monitor.ClickTracker
import report.ErrorReporter
import app.ui.BaseActivity
import app.util.BitmapDecoder
import app.util.DensityUtil
import app.util.TaskExecutor

class AboveImagePickerActivity : BaseActivity(), View.OnClickListener {
    /**
     * The view fields are nullable because each findViewById result is checked before use.
     */
    var topView: SettingTopView? = null
    var choosePhotosView: View? = null
    var choosePhotosIconView: View? = null
    var choosePhotosTextView: View? = null
    var progressView: View? = null
    /**
     * Built at most once and then reused, so repeated results never stack dialogs.
     */
    var alwaysFinishDialog: AlertDialog? = null
    /**
     * Empty when the launching intent has no "from" extra; it is sent with events 201481, 201478
     * and 201479.
     */
    var fromSource: String = ""

    /**
     * Ends both jump-timing actions once the window first gains focus.
     */
    public override fun onFirstWindowFocus() {
        JumpActionStatistic.InstanceHolder.INSTANCE.finishAction(
            "skin_index_jump_to_image_picker_activity"
        )
        JumpActionStatistic.InstanceHolder.INSTANCE.finishAction(
            "self_jump_to_image_picker_activity"
        )

        StatisticEvent(201265).send()
    }

    /** The picker has its own bar (albums_top_view: quit, "Select image"), so the base screen's bar stays hidden. */
    override fun hasActionBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before registerHomeReceiver runs.
        homeKeyListener = PickerCancelListener(this)

        fromSource = intent?.getStringExtra("from") ?: ""

        this.registerHomeReceiver()
        if (actionBarHelper != null) {
            actionBarHelper!!.refresh()
        }

        setContentView(R.layout.above_image_picker_activity)
        topView = this.findViewById(R.id.albums_top_view) as SettingTopView?
        if (topView != null) {
            topView!!.setTitle(getString(R.string.skin_select_image))
            topView!!.setBackgroundColor(
                resources.getColor(R.color.img_pick_item_bg)
            )
            topView!!.setup()
        }
        choosePhotosView = findViewById(R.id.choose_photos)
        choosePhotosIconView =
            findViewById(R.id.choose_photos_iv)
        choosePhotosTextView =
            findViewById(R.id.choose_photos_tv)
        progressView = findViewById(R.id.progressview)

        // titleView becomes non-clickable only when actionBarHelper is non-null.
        actionBarHelper?.let { titleView }?.setClickable(false)

        if (topView != null) {
            topView!!.setImageResource(
                R.drawable.actionbar_quit_drawable
            )
        }
        if (topView != null) {
            topView!!.setLeftIconClickListener(this)
        }

        if (choosePhotosView != null) {
            choosePhotosView!!.setOnClickListener(
                PickerStatClickListener(this)
            )
        }

        // The flag only moves from false to true; the check skips a write when it is already set.
        if (!PrefUtils.getPrefBoolean(
                App.getInstance(),
                "key_user_enter_custom_thme_layout", false
            )
        ) {
            PrefUtils.setPrefBoolean(
                App.getInstance(), "key_user_enter_custom_thme_layout", true
            )
        }
        TaskExecutor.executeTask(CustomSkinThemeCallback(), false)

        val forbidAutoShowSelector =
            intent?.getBooleanExtra("extra_forbid_auto_show_photo_selector", false) ?: false

        // A null savedInstanceState means first creation, so a recreated screen does not open a
        // second picker.
        if (savedInstanceState == null && !forbidAutoShowSelector) {
            showPhotoSelector()
        }

        StatisticEvent(201481).apply { put(fromSource, "from") }.send()
    }

    /**
     * Back finishes with the cancel result; any other key goes to onKeyDown.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("extra_entry", 2)
            setResult(RESULT_CANCEL_ENTRY, intent)
            finish()
            true
        } else {
            onKeyDown(keyCode, event)
        }
    }

    /**
     * Below Android 13 this does nothing, so the screen stays open without a picker.
     */
    fun showPhotoSelector() {

        // The system photo picker is only available from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            val intent = Intent("android.provider.action.PICK_IMAGES").apply {
                type = "image/*"
            }

            // Four types are always allowed; the pref adds webp and gif, for six in all.
            val isSupportMimeType =
                PrefUtils.getPrefBoolean(this, "key_image_support_mine_type", false)

            val mimeTypes = mutableListOf("image/jpeg", "image/png", "image/jpg", "image/x-ms-bmp")

            if (isSupportMimeType) {
                mimeTypes.add("image/webp")
                mimeTypes.add("image/gif")
            }
            intent.apply { flags = (Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP) }

            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())

            // A launch failure is logged and reported, and event 201478 is still sent afterwards.
            try {
                this.startActivityForResult(intent, 1)
            } catch (e: Exception) {
                ErrorReporter.logError(
                    "com/brirevel/kb/skins/customskin/imagepicker/AboveImagePickerActivity", "showPhotoSelector", e
                )
                StatisticEvent(201477).apply {
                    put("startActivityError", "type")
                    put(e.message, "error")
                }.send()
            }
            StatisticEvent(201478).apply { put(fromSource, "from") }.send()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled; a non-OK result or null data sends event 201480 and
        // leaves the screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    // If taking the permission fails, it is logged and reported, and path
                    // resolution still runs.
                    try {
                        contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } catch (e: Exception) {
                        ErrorReporter.logError("com/brirevel/kb/skins/customskin/imagepicker/AboveImagePickerActivity", "onActivityResult", e)
                        StatisticEvent(201477).apply {
                            put("takePersistableUriPermission", "type")
                            put(uri, "uri")
                            put(e.message, "error")
                        }.send()
                    }

                    // An empty path is reported here but not rejected.
                    val path = PickedImagePaths.getPathFromUri(this, uri)
                    if (TextUtils.isEmpty(path)) {
                        StatisticEvent(201477).apply {
                            put("uriParsePath", "type")
                            put(uri, "uri")
                        }.send()
                    }

                    if (DebugFlags.enabled) {
                        uri.toString()
                    }

                    StatisticEvent(201479).apply { put(fromSource, "from") }.send()
                    JumpActionStatistic.InstanceHolder.INSTANCE.startAction("image_picker_jump_to_crop_activity")

                    // With "always finish activities" set to 1, the pick is not returned; a
                    // non-cancelable dialog with a settings button is shown instead, at most one
                    // at a time.
                    if (Settings.Global.getInt(contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                        if (alwaysFinishDialog == null && !isFinishing) {
                            alwaysFinishDialog = AlertDialog.Builder(this)
                                .setMessage(R.string.always_finish_activitys_message)
                                .setPositiveButton(R.string.always_finish_activitys_set, DevSettingsDialogListener(this))
                                .setCancelable(false).create()
                        }
                        if (alwaysFinishDialog != null && !alwaysFinishDialog!!.isShowing) {
                            alwaysFinishDialog!!.show()
                        }
                    } else {
                        // Converting the resolved path gives the caller a file Uri instead of the
                        // picker's content Uri; a null path leads to the error toast below.
                        val tmpUri = if (path != null) {
                            Uri.fromFile(File(path))
                        } else {
                            null
                        }
                        if (tmpUri != null) {
                            try {
                                // The bitmap is decoded at the screen's real width only to confirm
                                // the image loads; it is not passed on.
                                val bitmap = BitmapDecoder.decodeBitmap(tmpUri, DensityUtil.getRealWidth())
                                if (bitmap == null) {
                                    ToastHelper.getInstance().show(R.string.custom_skin_crop_error_image_quit_tips, Toast.LENGTH_SHORT)
                                    StatisticEvent(201477).apply {
                                        put("bitmapEmpty", "type")
                                        put(uri, "uri")
                                        put(path, "path")
                                    }.send()
                                } else {
                                    // The progress view appears and the choose control is disabled
                                    // and dimmed to 0.7 just before finishing.
                                    if (progressView != null) {
                                        progressView!!.visibility = View.VISIBLE
                                    }
                                    if (choosePhotosView != null) {
                                        choosePhotosView!!.isEnabled = false
                                    }
                                    if (choosePhotosIconView != null) {
                                        choosePhotosIconView!!.alpha = 0.7f
                                    }
                                    if (choosePhotosTextView != null) {
                                        choosePhotosTextView!!.alpha = 0.7f
                                    }
                                    val resultIntent = Intent()
                                    resultIntent.data = tmpUri
                                    setResult(RESULT_OK, resultIntent)
                                    finish()
                                }
                            } catch (error: OutOfMemoryError) {
                                ErrorReporter.logError("com/brirevel/kb/skins/customskin/imagepicker/AboveImagePickerActivity", "onImageSelected", error)
                                ToastHelper.getInstance().show(R.string.custom_skin_crop_too_large_quit_tips, Toast.LENGTH_SHORT)
                            }
                        } else {
                            ToastHelper.getInstance().show(R.string.custom_skin_crop_error_image_quit_tips, Toast.LENGTH_SHORT)
                        }
                    }
                }
            } else {
                StatisticEvent(201480).send()
            }
        }
    }

    /**
     * The top bar's left icon is the only view given this listener, so any click here means quit.
     */
    override fun onClick(v: View) {
        ClickTracker.trackClick(v)
        val intent = Intent()
        intent.putExtra("extra_entry", 2)
        setResult(RESULT_CANCEL_ENTRY, intent)
        finish()
    }

    companion object {
        /**
         * Zero, the same value as the platform's RESULT_CANCELED.
         */
        const val RESULT_CANCEL_ENTRY = 0
    }
}
