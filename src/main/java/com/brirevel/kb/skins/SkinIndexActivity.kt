/*
 * Hosts a bottom-tab home screen whose themes, stickers and settings fragments share one container
 * and are shown or hidden rather than replaced. Launch intents are routed through their
 * "extra_entry", "extra_entry_type" and operation-jump extras: initView reads them once, and
 * onNewIntent and onResume pass later ones to handleEntryType and handleJumpFromOperation. Those
 * handlers either switch tabs through selectTab or start detail, custom-skin and preview screens.
 * The code drives a keyboard set-up guide and a list of views held by the SkinManager singleton.
 * It also keeps a low-memory counter in process prefs. tabPosition and the boolean flags are state
 * that these lifecycle callbacks read and write in turn.
 */
package com.brirevel.kb.skins

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.lifecycle.ViewModelProvider

import app.App
import app.ui.BaseDataBindingActivity
import app.accessibility.AccessibilityUtils
import com.android.inputmethod.latin.utils.ImeInfoUtils
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.skins.customskin.CustomSkinActivity
import com.brirevel.kb.skins.data.DefaultSkinProvider
import com.brirevel.kb.skins.detail.SkinDetailActivity
import com.brirevel.kb.skins.home.sticker.StickerListFragment
import com.brirevel.kb.skins.preview.SkinKeyboardPreviewActivity
import com.brirevel.kb.sticker.StickerDetailActivity
import com.brirevel.kb.util.AppStateUtils
import com.brirevel.kb.util.CandidateViewUtils
import app.receiver.ReceiverCompat
import binding.ActivitySkinIndexBinding
import app.dialogs.DialogManager
import app.util.TaskExecutor
import image.GlideUtils
import imageloader.ImageLoader
import app.ui.rate.SkinManager
import app.base.DataBindingConfig as BindingConfig
import app.prefs.process.DasPrefs
import app.prefs.process.SkinProcessPrefs
import com.brirevel.kb.settings.SettingsActivity
import com.brirevel.kb.settings.SettingsMainFragment as SettingFragment
import app.skin.ThemeSkinItem
import skin.index.SkinIndexLoader
import skin.index.SkinIndexViewModel
import app.skin.theme.ThemeFragment
import monitor.ClickTracker
import report.ErrorReporter

import java.util.Date

class SkinIndexActivity : BaseDataBindingActivity<ActivitySkinIndexBinding>(), View.OnClickListener,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Assigned in initViewModel. Its isLoading, featuredStatusLive, loadingState and packsInfo
     * carry state between this activity and the tab fragments.
     */
    lateinit var skinIndexVM: SkinIndexViewModel

    /**
     * -1 means no tab has been chosen yet. onResume selects the themes tab while it is still -1,
     * and the value is saved and restored across recreation.
     */
    var tabPosition = -1
    /**
     * Set by selectTab after a lookup by tag, so it may refer to a fragment that the fragment
     * manager restored.
     */
    var themeFragment: ThemeFragment? = null
    var stickerFragment: StickerListFragment? = null
    var settingFragment: SettingFragment? = null

    /**
     * Copied from the binding in initView. selectTab dereferences these with !!, so calling it
     * before initView throws.
     */
    var settingTab: RelativeLayout? = null
    var stickerTab: RelativeLayout? = null
    var themesTab: RelativeLayout? = null

    override fun getDataBindingConfig(): BindingConfig {
        return BindingConfig(R.layout.activity_skin_index, skinIndexVM)
    }

    /**
     * getDataBindingConfig reads skinIndexVM, so initViewModel must run before the binding is created, or
     * the lateinit access throws.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // If dataBinding is null, the three fields stay null and the !! on the next lines throws.
        dataBinding?.run {
            this@SkinIndexActivity.themesTab = themesTab
            this@SkinIndexActivity.stickerTab = stickerTab
            this@SkinIndexActivity.settingTab = settingTab
        }
        themesTab!!.setOnClickListener(this)
        stickerTab!!.setOnClickListener(this)
        settingTab!!.setOnClickListener(this)
        val entryState = EntryState.getInstance()
        intent?.run {
            val entry = getIntExtra("extra_entry", 0)
            if (entry == 1 || entry == 18) {
                entryState.fromEntry = true
            }
        }
        DialogManager.getInstance().activity = this
        // The lambda reads isLoading when it is invoked, not when it is created, so the value
        // assigned further down is the one that counts.
        onHomeKeyPressed = { _, _ ->
            if (skinIndexVM.isLoading || openedFromNotification) {
                finish()
            }
        }
        // A bundle saved before any tab was picked holds -1. selectTab(-1) falls to its else
        // branch, so the restored screen opens on settings.
        savedInstanceState?.run {
            tabPosition = getInt("tab_position", -1)
            selectTab(tabPosition)
            if (containsKey("had_open_custom_skin_page")) {
                hadOpenedCustomSkinPage = getBoolean("had_open_custom_skin_page")
            }
        }
        val viewModel = skinIndexVM
        val guide = SkinManager.getInstance().inputMethodGuide
        // Dismisses a guide float view left over from an earlier set-up step so it does not
        // overlap this screen.
        if (guide.waitingForIme) {
            guide.floatViewHandler.clearFloatView()
            guide.waitingForIme = false
        }
        val entry = intent.getIntExtra("extra_entry", 0)
        // Only entry values 3, 15 and 16 take the set-up path below. Every other value skips it.
        val showLogo = entry == 3
                || entry == 15
                || entry == 16
        if (showLogo) {
            // When the skin is not ready, the views registered in SkinManager are made visible,
            // and the set-up prompt is posted 100 ms later so it runs after the current frame.
            if (!SkinManager.getInstance().isSkinReady(App.getInstance())) {
                for (view in SkinManager.getInstance().views) {
                    view.visibility = View.VISIBLE
                }
                CandidateViewUtils.postDelayed({ SkinManager.getInstance().showImeSetup(this) }, 100L)
                EventLogger.logEvent(100507, null)
            }
        } else {
            if (entry == 17) {
                openedFromNotification = true
            }
        }
        // Example: entry 17 gives showLogo false but sets openedFromNotification, so isLoading
        // becomes true and the upload code is 10 rather than 25.
        viewModel.isLoading = showLogo || openedFromNotification
        if (skinIndexVM.isLoading) {
            StatisticHelper.uploadUU(10)
        } else {
            StatisticHelper.uploadUU(25)
        }
        // Consumed once in onResume, which applies and previews a default theme.
        openDefaultTheme = intent.getIntExtra("extra_entry", 0) == 19
        homeKeyReceiver = HomeKeyReceiver()
        val intentFilter = IntentFilter().also {
            it.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        }
        // From Android 13, registration goes through ReceiverCompat. Older versions use the plain
        // registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.register(this, homeKeyReceiver, intentFilter)
        } else {
            registerReceiver(homeKeyReceiver, intentFilter)
        }
        // The emitted value is passed straight to selectTab, so any value other than 1, 2 or 4
        // lands on the settings tab.
        skinIndexVM.packsInfo.observe(this) {
            selectTab(it)
        }
        skinIndexVM.featuredPacks.observe(this) {
            javaClass
        }
        // Mirrors the icon choice in selectTab, but here the icon changes whatever tab is current.
        skinIndexVM.featuredStatusLive.observe(this) {
            dataBinding?.run {
                if (it) {
                    themeIcon.setImageResource(R.drawable.gallery_home_up)
                } else {
                    themeIcon.setImageResource(R.drawable.tabbar_icon_theme)
                }
            }
        }
        handleJumpFromOperation()
        val mushroomEntryType =
            intent.getIntExtra("extra_entry_type", Int.MAX_VALUE)
        // Int.MAX_VALUE marks the extra as absent, which is logged as "other". A value of 5, for
        // example, is logged as "5".
        EventLogger.logEvent(201247, if (mushroomEntryType == Int.MAX_VALUE) "other" else mushroomEntryType.toString())
    }

    /**
     * Must run before getDataBindingConfig, which reads this field.
     */
    override fun initViewModel() {
        skinIndexVM = ViewModelProvider(this).get(SkinIndexViewModel::class.java)
    }

    /** The keyboard set-up's next step: the system's input-method settings to enable it, or the picker to select it. */
    private fun continueImeGuide() {
        SkinManager.getInstance().inputMethodGuide.checkImeStatus(App.getInstance())
    }

    override fun onBeforeLayout() {
        // delayedActionDone makes the set-up step post at most once per activity instance, even
        // if onBeforeLayout runs again.
        if (openedFromNotification && !delayedActionDone) {
            delayedActionDone = true
            // The 250 ms delay lets the layout settle before the input-method check runs.
            CandidateViewUtils.postDelayed({ continueImeGuide() }, 250L)
        }
    }

    /** A group row on the settings tab opens the settings hub on that group (the tabs keep their fragments). */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Only the simple class name is forwarded, so "a.b.FooFragment" becomes "FooFragment". A
        // preference with no fragment sends a null extra. Returning true tells the preference
        // framework the click is handled.
        startActivity(Intent(this, SettingsActivity::class.java)
            .putExtra(SettingsActivity.EXTRA_FRAGMENT, pref.fragment?.substringAfterLast('.')))
        return true
    }

    /**
     * Adds the fragment only once. Afterwards showOnlyFragment just toggles visibility, so each
     * tab keeps its state across switches. commitAllowingStateLoss lets the commit go through even
     * after the state has been saved.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag).commitAllowingStateLoss()
        }
    }

    /**
     * Reads the jump type and its JSON-like bean string from the current intent. A null or unknown
     * type does nothing. Inside run, "this" is the String, hence the qualified activity
     * references.
     */
    fun handleJumpFromOperation() {
        val operationJumpType = intent.getStringExtra("mushroom_operation_jump_type")
        val operationJumpBean = intent.getStringExtra("mushroom_operation_jump_bean")
        // This local Intent shadows the activity's intent for the rest of the method.
        val intent = Intent()
        operationJumpType?.run {
            when (this) {
                "indexActivity" -> selectTab(1)
                "stickerActivity" -> {
                    intent.setClass(this@SkinIndexActivity, StickerDetailActivity::class.java)
                    intent.putExtra("data", operationJumpBean)
                    startActivity(intent)
                    // Passing 0, 0 turns off the transition animation, so the detail screen
                    // appears over the tab that selectTab picks next.
                    overridePendingTransition(0, 0)
                    selectTab(2)
                }

                "diyActivity" -> {
                    intent.setClass(this@SkinIndexActivity, CustomSkinActivity::class.java)
                    intent.putExtra("extra_entry", 1)
                    // onActivityResult does not check this request code. It reacts to any
                    // cancelled result whose extra_out is 14.
                    startActivityForResult(intent, 34323)
                    overridePendingTransition(0, 0)
                }

                "skinActivity" -> {
                    intent.setClass(this@SkinIndexActivity, SkinDetailActivity::class.java)
                    intent.putExtra("skin_bean", operationJumpBean)
                    intent.putExtra(
                        "skin_from",
                        "operation"
                    )
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                    selectTab(1)
                }
            }
        }
    }

    /**
     * Called from onResume and onNewIntent. For cases 9, 2 and 7, the extra is overwritten with a
     * String, after which getIntExtra("extra_entry", 0) returns its default of 0. The next
     * onResume therefore does not switch tabs again.
     */
    fun handleEntryType(mushroomEntryType: Int) {
        when (mushroomEntryType) {
            9 -> {
                selectTab(2)
                intent.putExtra("extra_entry", "")
            }

            2 -> {
                selectTab(1)
                intent.putExtra("extra_entry", "")
            }
            7 -> {
                selectTab(4)
                intent.putExtra("extra_entry", "")
            }

            6 -> {
                // The custom-skin page opens at most once per activity, and the flag survives
                // recreation through the saved state. The flag is set even when accessibility is
                // enabled and nothing is opened.
                if (!hadOpenedCustomSkinPage) {
                    if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
                        val from = intent?.getStringExtra("extra_from")
                        // Read from the launching intent and forwarded when present
                        val inputType = intent?.getStringExtra("extra_input_type")
                        val customSkinIntent = Intent(this, CustomSkinActivity::class.java)
                        // An empty or null input type is not forwarded, so the receiving screen
                        // sees the extra as absent.
                        if (!TextUtils.isEmpty(inputType)) {
                            customSkinIntent.putExtra("extra_input_type", inputType)
                        }
                        customSkinIntent.putExtra("extra_entry", 1)
                        customSkinIntent.putExtra("extra_from", from)
                        startActivityForResult(customSkinIntent, 34323)
                    }
                    hadOpenedCustomSkinPage = true
                }
            }

            // Only a positive notification_index is logged, and 0 also covers a missing extra.
            17 -> {
                openedFromNotification = true
                val index = intent?.getIntExtra("notification_index", 0) ?: 0
                if (index > 0) {
                    EventLogger.logIntEvent(200473, index)
                }
            }

            15 -> {
                // A positive index logs the indexed event. Otherwise the generic event is logged
                // instead.
                val index = intent?.getIntExtra("notification_index", 0) ?: 0
                if (index > 0) {
                    EventLogger.logIntEvent(200339, index)
                } else {
                    EventLogger.logEvent(100214, null)
                }
            }

            4 -> {
                EventLogger.logEvent(100107, null)
            }

            10 -> {
                // Writes tab_page 0 into the activity's intent, where code that reads it later
                // finds it, before switching to themes.
                intent?.putExtra("tab_page", 0)
                selectTab(1)
            }
        }
    }

    /**
     * Runs one transaction per listed fragment: the target is shown and every other non-null
     * fragment is hidden. Fragments that are not in the list are left untouched.
     */
    fun showOnlyFragment(fragments: List<Fragment?>, fragment: Fragment) {
        for (f in fragments) {
            if (f == fragment) {
                supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else if (f != null) {
                supportFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
            }
        }
    }

    /**
     * On a cancelled result carrying extra_out 14, this screen is brought back with CLEAR_TOP. It
     * is finished only when the returned input type equals "keyboard_type".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                if (data.getIntExtra("extra_out", 0) == 14) {
                    val intent = Intent(this, SkinIndexActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    val inputType = data.getStringExtra("extra_input_type")
                    if (!TextUtils.isEmpty(inputType)) {
                        if (inputType == "keyboard_type") {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards onBeforeLayout so the delayed guide step is posted once per instance.
     */
    var delayedActionDone: Boolean = false

    override fun onClick(v: View) {
        ClickTracker.track(v)
        when (v.id) {
            // Tapping themes while already on themes, with the featured state active, sets
            // loadingState before the tab is reselected.
            R.id.themes -> {
                if (tabPosition == 1) {
                    if (skinIndexVM.featuredStatusLive.value == true) {
                        skinIndexVM.loadingState.value = true
                    }
                }
                selectTab(1)
            }

            R.id.sticker -> selectTab(2)

            R.id.setting -> selectTab(4)

        }
    }

    /**
     * Restored from the saved state in initView and written back in onSaveInstanceState.
     */
    var hadOpenedCustomSkinPage = false
    var openDefaultTheme = false
    /**
     * Set from entry 17 in initView or handleEntryType. It makes the home-key handler finish the
     * activity and enables the delayed guide step.
     */
    var openedFromNotification = false

    /**
     * Detaches this activity from the DialogManager singleton and dismisses any open dialog first.
     * A failed dismiss is reported and the slot is still cleared.
     */
    override fun onDestroy() {
        val dialogManager = DialogManager.getInstance()
        dialogManager.activity = null
        val dialog = dialogManager.currentDialog
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/dialog/DialogManager", "dismissDialog", e)
                e.printStackTrace()
            }
            dialogManager.currentDialog = null
        }
        super.onDestroy()
        // After super.onDestroy, pending guide token sources are cancelled and the SkinManager
        // view list is emptied, so the singleton keeps no views of this activity.
        val instance = SkinManager.getInstance()
        val guide = instance.inputMethodGuide
        guide.enableTokenSource?.cancel()
        guide.selectTokenSource?.cancel()
        instance.views?.clear()
    }

    /**
     * setIntent makes the later onResume read the new intent. extra_entry is then reset to 0 so
     * that onResume, which follows onNewIntent, does not repeat the same case.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleEntryType(intent.getIntExtra("extra_entry", 0))
        intent.putExtra("extra_entry", 0)
        handleJumpFromOperation()
        val mushroomEntryType =
            getIntent().getIntExtra("extra_entry_type", Int.MAX_VALUE)
        EventLogger.logEvent(201247, if (mushroomEntryType == Int.MAX_VALUE) "other" else mushroomEntryType.toString())
    }

    override fun onResume() {
        super.onResume()
        // Posting to the decor view runs the loader after the pending layout pass.
        val skinIndexLoader = SkinIndexLoader()
        window.decorView.post(skinIndexLoader)
        val dialogManager = DialogManager.getInstance()
        // dialogScheduled keeps the dialog check to one scheduled run, and the check is skipped
        // entirely while the keyguard is locked.
        if (!DialogManager.isKeyguardLocked() && !dialogManager.dialogScheduled) {
            dialogManager.dialogScheduled = true
            TaskExecutor.executeTask(dialogManager.checkRunnable, true)
        }

        if (intent != null) {
            SkinManager.getInstance().isSkinReady(App.getInstance())
            intent?.run {
                if (getBooleanExtra("open_ime_step2", false)) {
                    CandidateViewUtils.postDelayed({ continueImeGuide() }, 200L)
                }
            }
            handleEntryType(intent?.getIntExtra("extra_entry", 0) ?: 0)
            // This is the first-launch default, which only applies when neither a saved state nor
            // an entry case has picked a tab.
            if (tabPosition == -1) {
                selectTab(1)
            }
            // The flag is cleared before use, so the default theme is applied at most once, and
            // only when the input method is enabled.
            if (openDefaultTheme) {
                openDefaultTheme = false
                if (ImeInfoUtils.isImeEnabled(App.getInstance())) {
                    var index = intent.getIntExtra("extra_default_theme_index", 0)
                    val skinIds = DefaultSkinProvider.SKIN_IDS
                    // An index past the end falls back to the first skin. With 4 ids, for example,
                    // an index of 7 becomes 0. The same index is used for the preview and icon
                    // arrays.
                    if (index >= skinIds.size) {
                        index = 0
                    }
                    val skinId = skinIds[index]
                    val previewId = DefaultSkinProvider.PREVIEW_IDS[index]
                    val iconId = DefaultSkinProvider.ICON_IDS[index]
                    ThemeSkinItem(previewId, previewId, iconId, skinId, skinId).applyTheme(5, this)
                    // A failure to start the preview is reported and printed. The theme has
                    // already been applied by then.
                    try {
                        val entry = SkinKeyboardPreviewActivity.Entry()
                        entry.themeIndex = index
                        val previewIntent = Intent(this, SkinKeyboardPreviewActivity::class.java)
                        previewIntent.putExtra("extraSkinKeyboardPreviewEntry", entry)
                        startActivity(previewIntent)
                        overridePendingTransition(0, 0)
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/skins/SkinIndexActivity", "checkShowDefaultTheme", e)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only the tab position and the custom-skin flag are written. initView reads them back under
     * the same keys.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("tab_position", tabPosition)
        outState.putBoolean("had_open_custom_skin_page", hadOpenedCustomSkinPage)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Image requests are paused only when the activity is merely hidden, not finishing, and the
     * image library is available.
     */
    override fun onStop() {
        super.onStop()
        if (GlideUtils.isGlideAvailable() && !isFinishing) {
            ImageLoader.with(this).pauseRequests()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only TRIM_MEMORY_RUNNING_CRITICAL is handled. Other levels only reach the super call.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            val app = App.getInstance()
            SkinProcessPrefs.checkSkinProcess(app)
            val prefName = SkinProcessPrefs.skinTag
            val date = DasPrefs.getString(app, prefName, "key_low_memory_show_date", "")
            val today = DateFormat.format("yyyyMMdd", Date()) as String
            val app2 = App.getInstance()
            SkinProcessPrefs.checkSkinProcess(app2)
            val lastTime = DasPrefs.getLong(app2, prefName, "key_low_memory_show_time", 0L)
            val currentTime = System.currentTimeMillis()
            // A stored date that differs from today resets the daily count to 0 before the count
            // is read back.
            if (!TextUtils.equals(date, today)) {
                val app3 = App.getInstance()
                SkinProcessPrefs.checkSkinProcess(app3)
                DasPrefs.putInt(0, app3, SkinProcessPrefs.skinTag, "key_low_memory_show_count")
            }
            var count = SkinProcessPrefs.getSkinInt(App.getInstance(), 0, "key_low_memory_show_count")
            // Example: with a count of 2 and the last record 6 minutes ago (more than 300000 ms),
            // the date and time are stored and the count becomes 3. Further calls that day are
            // then blocked until the date changes.
            if (currentTime - lastTime > 300000L && count < 3) {
                val app4 = App.getInstance()
                SkinProcessPrefs.checkSkinProcess(app4)
                DasPrefs.putString(app4, prefName, "key_low_memory_show_date", today, false)
                val app5 = App.getInstance()
                SkinProcessPrefs.checkSkinProcess(app5)
                DasPrefs.putLong(app5, prefName, "key_low_memory_show_time", currentTime)
                val app6 = App.getInstance()
                val i = count + 1
                SkinProcessPrefs.checkSkinProcess(app6)
                DasPrefs.putInt(i, app6, SkinProcessPrefs.skinTag, "key_low_memory_show_count")
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val guide = SkinManager.getInstance().inputMethodGuide
            // This dismisses the IME guide when focus returns, the same as in initView.
            if (guide.waitingForIme) {
                guide.floatViewHandler.clearFloatView()
                guide.waitingForIme = false
            }
        }
    }

    // Tab indices: 1 = themes, 2 = stickers, 4 = settings
    fun selectTab(tabIndex: Int) {
        // tabPosition is updated first, so a recursive call or a later save sees the final tab.
        // Any index other than 1, 2 or 4 recurses into the settings branch and stores 4.
        tabPosition = tabIndex
        setTabTitleSelected(themesTab!!, tabIndex == 1)
        setTabTitleSelected(stickerTab!!, tabIndex == 2)
        setTabTitleSelected(settingTab!!, tabIndex == 4)
        setTabIconSelected(themesTab!!, tabIndex == 1)
        setTabIconSelected(stickerTab!!, tabIndex == 2)
        setTabIconSelected(settingTab!!, tabIndex == 4)

        dataBinding?.run {
            if (tabIndex == 1) {
                if (skinIndexVM.featuredStatusLive.value == true) {
                    themeIcon.setImageResource(R.drawable.gallery_home_up)
                } else {
                    themeIcon.setImageResource(R.drawable.tabbar_icon_theme)
                }
            } else {
                themeIcon.setImageResource(R.drawable.tabbar_icon_theme)
            }
        }
        val fragmentManager = supportFragmentManager

        // The list is taken before showFragment adds a new fragment, so a freshly created tab
        // fragment is not in it. It becomes visible through its add.
        val fragments: MutableList<Fragment> = fragmentManager.fragments
        when (tabIndex) {
            1 -> {
                EventLogger.logEvent(100037, null)
                // The lookup tag must match the one passed to showFragment. Otherwise a restored
                // fragment would be missed and a second instance added.
                themeFragment = fragmentManager.findFragmentByTag("ThemeFragment") as ThemeFragment?
                if (themeFragment == null) {
                    themeFragment = ThemeFragment()
                }
                showFragment(themeFragment!!, "ThemeFragment")
                showOnlyFragment(fragments, themeFragment!!)
            }
            2 -> {
                EventLogger.logEvent(100250, null)
                stickerFragment = fragmentManager.findFragmentByTag("com.brirevel.kb.skins.home.sticker.d") as StickerListFragment?
                if (stickerFragment == null) {
                    stickerFragment = StickerListFragment()
                }
                showFragment(stickerFragment!!, "com.brirevel.kb.skins.home.sticker.d")
                showOnlyFragment(fragments, stickerFragment!!)
            }
            4 -> {
                EventLogger.logEvent(100038, null)
                // Same lookup-then-create pattern as the other tabs. The literal tag is the only
                // link between this lookup and the add below.
                settingFragment = fragmentManager.findFragmentByTag("pn.a") as SettingFragment?
                if (settingFragment == null) {
                    settingFragment = SettingFragment()
                }
                showFragment(settingFragment!!, "pn.a")
                showOnlyFragment(fragments, settingFragment!!)
            }
            else ->  selectTab(4)
        }
    }

    fun setTabTitleSelected(rlTab: RelativeLayout, selected: Boolean) {
        // Finds the title by the view tag "title_tag". The cast throws if the tab layout has no
        // TextView with that tag.
        val tab = rlTab.findViewWithTag<View>("title_tag") as TextView
        if (selected) {
            tab.setTextColor(baseContext.resources.getColor(R.color.color_skin_bottom_tab_tv_select))
        } else {
            tab.setTextColor(baseContext.resources.getColor(R.color.color_skin_bottom_tab_tv_normal))
        }
    }

    companion object {
        /**
         * Toggles the selected state of the ImageView tagged "image_tag" inside the given tab. It
         * is static because it uses no activity state.
         */
        fun setTabIconSelected(rlTab: RelativeLayout, selected: Boolean) {
            val icon = rlTab.findViewWithTag<View>("image_tag") as ImageView
            icon.isSelected = selected
        }
    }
}
