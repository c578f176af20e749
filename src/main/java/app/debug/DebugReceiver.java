/*
 * Handles debug broadcasts by switching on the intent action. Developer-option extras are walked
 * key by key: the two theme keys go straight to ThemeManager, and every other key goes to
 * applyDebugSwitch. The other actions set static debug flags, post a message to the dictionary
 * worker, or call FullScreenRecommendManager. applyDebugSwitch is public and static, and the
 * IP-address action also uses it. It saves generic boolean switches under the preference key that
 * DebugSwitchMap maps them to. Named keys are handled one by one: some only save a preference, and
 * others act at once by showing a dialog, downloading, switching the IME, rebuilding the
 * mixed-language set or scheduling a skin insert.
 */
package app.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.dictionary.bean.DictionaryBean;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.ToastHelper;

import app.AppConfigHolder;
import app.App;
import account.request.AccountManager2;
import app.candidate.control.InputViewSwitcher;
import app.dictionary.DictionaryHolder;
import subtype.AreaCollection;
import config.AppConfig2;
import subtype.ImeInfo;
import app.valtatra.FullScreenRecommendManager;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.theme.StyleResolver;
import app.theme.ThemeManager;
import tracker.EventTracker;
import app.ui.listeners.LanguageCheck;
import app.util.TaskExecutor;

import keyboard.settings.NumberRowSettings;

import suggest.DictionaryManager;

import java.io.File;
import java.util.Arrays;

public final class DebugReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("release", "release")) {
            return;
        }
        String action = intent.getAction();
        // A switch on a String throws NullPointerException when the action is null, so an intent
        // with no action cannot reach any case.
        switch (action) {
            case "com.brirevel.kb.debug.action.SET_DEVELOPER_OPTION":
                Bundle bundle = intent.getExtras();
                // An intent sent without extras has nothing to apply.
                if (null == bundle)
                    break;
                // Each extra is handled on its own. The theme keys use continue so they never
                // reach applyDebugSwitch.
                for (String key : bundle.keySet()) {
                    bundle.get(key).toString();
                    if ("anr_frequency".equals(key)) {
                        bundle.getInt(key, 200);
                        continue;
                    }
                    // theme_packet uses theme type 3 and takes the extra's string as the theme id.
                    // Unlike theme_custom, it does not build or switch the theme here.
                    if ("theme_packet".equals(key)) {
                        ThemeManager.getInstance().setThemeType(3);
                        ThemeManager.getInstance().setThemeId(bundle.getString(key));
                        continue;

                    } else if ("theme_custom".equals(key)) {
                        final AccountInfo accountInfo = AccountManager2.getAccountInfo();
                        String path = ExternalStrageUtil.getFileDir(App.getInstance(), AccountInfo.accountDirName(accountInfo, true) + "gallery").toString();
                        String fullPath = path + "/";
                        File file = new File(fullPath);
                        // This break leaves the key loop, not the switch, so any keys after
                        // theme_custom are skipped when the directory is missing.
                        if (!file.exists() || !file.isDirectory())
                            break;
                        // Only entries whose names are 36 characters long and contain a hyphen are
                        // considered.
                        File[] filelist = file.listFiles(new UuidNameFilter());
                        // Breaks out of the key loop in the same way when no entry matches.
                        if (null == filelist || filelist.length <= 0)
                            break;

                        // Keeps the most recently modified entry. The comparison is strict, so on
                        // a tie the earlier entry wins: with times 100, 300, 300, the first 300 is
                        // chosen.
                        File theLatestModified = filelist[0];
                        for (File value : filelist) {
                            if (theLatestModified.lastModified() < value.lastModified()) {
                                theLatestModified = value;
                            }
                        }
                        // Type 5 with the folder name as the id. Unlike theme_packet, the theme is
                        // then built from the context and applied at once.
                        ThemeManager.getInstance().setThemeType(5);
                        ThemeManager.getInstance().setThemeId(theLatestModified.getName());
                        StyleResolver st = ThemeManager.getInstance().createTheme(context);
                        ThemeManager.getInstance().switchTheme(st);
                        continue;
                    }
                    // Any key that is not a theme key, including unknown ones, is left to
                    // applyDebugSwitch to accept or ignore.
                    applyDebugSwitch(bundle, key);
                }
                break;
            case "com.brirevel.kb.debug.action.SET_IP_ADDRESS":
                bundle = intent.getExtras();
                if (null == bundle) {
                    break;
                }
                // The address must be sent as an extra under "debug_set_ip_address", because that
                // is the only key read here.
                applyDebugSwitch(bundle, "debug_set_ip_address");
                break;
            case "com.brirevel.kb.debug.action.SET_DEBUG_LOG":
                // Only ever set to true; no action in this receiver turns it off.
                DebugConfig.DEBUG = true;
                break;
            case "com.brirevel.kb.debug.action.SET_TIME_TRACKER_LOG":
                EventTracker.enabled = true;
                break;
            case "com.brirevel.kb.debug.action.CLEAR_LEARN":
                // Creates the holder if it does not exist yet, so the dictionary lookup below has
                // an instance. The dictionary must be a DictionaryManager, or the cast throws.
                if (DictionaryHolder.instance == null) {
                    DictionaryHolder.instance = new DictionaryHolder();
                }
                // message 13 on the dictionary worker clears the learned data
                ((DictionaryManager) DictionaryHolder.instance.dictionary).getHandler().getHandler().obtainMessage(13).sendToTarget();
                break;
            case "com.brirevel.kb.debug.action.INTERFACE_AUTO_TEST_MINOVIK":
                // The returned instance is not used.
                FullScreenRecommendManager.getInstance();
                break;
            default:
                break;
        }

    }

    /**
     * Applies one debug extra by key. Keys outside the fixed list of named keys take the generic
     * path through DebugSwitchMap, and the named keys take their own branches below. The method
     * returns early when a required string extra is empty.
     */
    public static void applyDebugSwitch(Bundle bundle, String key) {
        // Generic path: a missing boolean reads as false. Only keys present in DebugSwitchMap are
        // saved, under the mapped key. For example, "developer_mode"=true saves
        // "debug_switch_developer"=true, and "mixed_input" maps to "debug_switch_mixed". Unknown
        // keys end up doing nothing.
        if (!"debug_search_out".equals(key) && !"debug_keyboard_dialog_show".equals(key) && !"debug_number_row".equals(key) && !"debug_emoji_translate".equals(key) && !"debug_check_dic".equals(key) && !"debug_download_dic".equals(key) && !"debug_switch_language".equals(key) && !"debug_custom_domain".equals(key) && !"debug_switch_mixed".equals(key) && !"debug_set_mixed_lang".equals(key) && !"debug_set_local_skin".equals(key) && !"debug_set_keybord_height".equals(key) && !"debug_set_ip_address".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            if (!TextUtils.isEmpty(key) && DebugSwitchMap.switchMap.containsKey(key)) {
                PrefUtils.saveBoolean(AppConfigHolder.getApplication(), (String) DebugSwitchMap.switchMap.get(key), enable);
            }

        }

        // Generic keys match none of these branches, so each call goes down exactly one path.
        if ("debug_search_out".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            // Stored as the strings "true" and "false", not as a boolean preference. The same
            // applies to the next key.
            PrefUtils.saveString(AppConfigHolder.getApplication(), "debug_search_out", enable ? "true" : "false");
        } else if ("debug_keyboard_dialog_show".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            PrefUtils.saveString(AppConfigHolder.getApplication(), "debug_keyboard_dialog_show", enable ? "true" : "false");
        } else if ("debug_custom_domain".equals(key)) {
            String domain = bundle.getString(key);
            PrefUtils.saveString(AppConfigHolder.getApplication(), "debug_custom_domain", domain);
            // The language check runs right after the domain is saved, so it sees the new value.
            LanguageCheck.check(3, App.getInstance());
        } else if ("debug_number_row".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            NumberRowSettings.setNumberRowEnabled(App.getInstance(), enable);
        } else if ("debug_emoji_translate".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            PrefUtils.saveBoolean(App.getInstance(), "key_emoji_translate_user_enable", enable);
        } else if ("debug_check_dic".equals(key)) {
            String languageId = bundle.getString(key);
            // Looks up the dictionary list entry for the language id given as the extra's value.
            DictionaryBean.DataEntity.ListEntity languageItem = DictionaryUtils.findListEntity(languageId, DictionaryUtils.getDictionaryInfo(languageId));
            // Message format: url[...]\r\nmd5[...]\r\nfileExist[...]. When getSys() is null, the
            // url and md5 labels are left open, so the text reads "url[md5[fileExist[false]".
            StringBuilder sb = new StringBuilder();
            sb.append("url[");
            if (languageItem.getSys() != null) {
                sb.append(languageItem.getSys().getUrl()).append("]\r\n");
            }
            sb.append("md5[");
            if (languageItem.getSys() != null) {
                sb.append(languageItem.getSys().getMd5()).append("]\r\n");
            }
            sb.append("fileExist[");
            sb.append(DictionaryUtils.isDictionaryFileExist(languageId, "sys.dic"));
            sb.append("]");
            // Built on the application context. It is attached to the keyboard's window token
            // below rather than to an activity.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(App.getInstance());
            dialogBuilder.setNeutralButton("get it", new DismissClickListener());
            dialogBuilder.setMessage(sb.toString());
            Dialog dialog = dialogBuilder.create();
            Window window = dialog.getWindow();
            // When there is no window or no input view, the same text is shown as a toast instead.
            if (window == null) {
                ToastHelper.getInstance().show(0, sb.toString());
            } else {
                View inputview = InputViewSwitcher.instance.inputView;
                if (inputview == null) {
                    ToastHelper.getInstance().show(0, sb.toString());
                } else {
                    // The window has no animations, is attached to the input view's window token
                    // as an attached-dialog type and fills the screen both ways.
                    window.setWindowAnimations(0);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.token = inputview.getWindowToken();
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(lp);
                    // Keeps the dialog from taking input focus away from the editor that the
                    // keyboard is serving.
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();
                }
            }

        } else if ("debug_download_dic".equals(key)) {
            String languageId = bundle.getString(key);
            // Uses the same dictionary-info lookup as the check branch, then starts the download
            // for that language.
            DictionaryUtils.download(languageId, DictionaryUtils.getDictionaryInfo(languageId));
        } else if ("debug_switch_language".equals(key)) {
            String langId = bundle.getString(key);
            // The language is added by its resolved id even when no layout is given. In that case
            // the method returns without switching.
            ImeInfo ia = AppConfig2.getImeInfo(langId);
            AppConfig2.addLanguage(ia.id);
            String layout = bundle.getString("layout_name");
            if (TextUtils.isEmpty(layout))
                return;
            String[] list = AppConfig2.getLayouts(ia);
            // Switches only when the requested layout is one of the language's layouts; otherwise
            // only the language is added. Typing mode is then reapplied on the input view.
            if (Arrays.asList(list).contains(layout)) {
                AppConfig2.switchIme(ia, layout, false);
                InputViewSwitcher.instance.applyMode(InputViewSwitcher.MODE_TYPING, true);
            }
        } else if ("debug_switch_mixed".equals(key)) {
            boolean enable = bundle.getBoolean(key);
            // Sets both the debug flag and the user mixed-input preference. Turning it off also
            // resets and saves the mixed configuration.
            PrefUtils.saveBoolean(App.getInstance(), "debug_switch_mixed", enable);
            PrefUtils.saveBoolean(App.getInstance(), "key_language_mixed_input", enable);
            if (!enable) {
                AppConfig2.resetMixed();
                AppConfig2.save();
            }
        } else if ("debug_set_mixed_lang".equals(key)) {
            // Does nothing unless mixed input is already on, for example after a
            // debug_switch_mixed extra. Send that key first.
            boolean mixedLangEnabled = PrefUtils.getBoolean(App.getInstance(), "key_language_mixed_input", false);
            if (mixedLangEnabled) {
                String debugMixed = bundle.getString(key);
                if (TextUtils.isEmpty(debugMixed))
                    return;
                // The value is "a,b": the first id goes to enSplits and the second to otherSplits.
                // Anything after the second comma is ignored, and a value with no comma does
                // nothing.
                String[] mixedLangArray = debugMixed.split(",");
                if (mixedLangArray.length >= 2) {
                    String enSplits = mixedLangArray[0];
                    String otherSplits = mixedLangArray[1];

                    // The reset happens before the ids are looked up.
                    AppConfig2.resetMixed();
                    if (!AppConfig2.isAdded(enSplits)) {
                        AppConfig2.addLanguage(enSplits);
                    }
                    if (!AppConfig2.isAdded(otherSplits)) {
                        AppConfig2.addLanguage(otherSplits);
                    }
                    ImeInfo en = AppConfig2.getImeInfo(enSplits);
                    ImeInfo other = AppConfig2.getImeInfo(otherSplits);
                    // If either id is not found, the saved mixed set stays empty.
                    if (null != en && null != other) {
                        AppConfig2.addLanguage(en.id);
                        AppConfig2.addLanguage(other.id);
                        // The collection takes the first language's area. Its selected areas are
                        // cleared and then filled with exactly the two given ids.
                        AreaCollection allset = new AreaCollection(en.area);
                        allset.selectedAreas.clear();
                        allset.selectedAreas.put(enSplits, en);
                        allset.selectedAreas.put(otherSplits, other);
                        AppConfig2.setMixedCollection(allset);
                        AppConfig2.save();
                    }
                }
            }

        } else if ("debug_set_local_skin".equals(key)) {
            // The bundle and key are handed to TaskExecutor as a LocalSkinInsertTask, which does
            // the content-provider query and insert.
            TaskExecutor.execute(new LocalSkinInsertTask(bundle, key), false);
        } else if ("debug_set_keybord_height".equals(key)) {
            bundle.getBoolean(key, false);
        } else if ("debug_set_ip_address".equals(key)) {
            // A missing or empty address leaves every preference unchanged.
            final String ipAddress = bundle.getString(key, "");
            if (TextUtils.isEmpty(ipAddress))
                return;
            // Clears the saved area and province and resets the language-recommend flag, then
            // stores the address under the debug key.
            PrefUtils.saveString(App.getInstance(), "key_current_area", "");
            PrefUtils.saveString(App.getInstance(), "key_current_province", "");
            MainProcessPrefs.putBoolean(App.getInstance(), "language_recommend_shown", false);
            PrefUtils.saveString(AppConfigHolder.getApplication(), "debug_set_ip_address", ipAddress);
        }
    }
}
