/*
 * Static helpers for the order and ranking popups reached through the candidate view controller of
 * InputViewSwitcher.instance. They report whether the order panel is showing, dismiss the panels,
 * build a title from the current input, append common query parameters, forward suggestion clicks
 * to FullScreenRecommendManager and give popups the attached-dialog window type. Each helper that
 * reaches the controller does nothing, or returns false, when the controller is null.
 */
package minovik;

import android.view.WindowManager;
import android.widget.PopupWindow;

import text.NameBuilder;

import android.os.Build;
import android.widget.PopupWindow;

import app.App;
import app.AppConfigHolder;
import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.valtatra.FullScreenRecommendManager;
import app.prefs.process.PrefUtils;

import com.brirevel.kb.util.AreaHelper;

import report.ErrorReporter;

import java.lang.reflect.Field;
import java.util.Locale;

import keys.PrefKeys;

import input.InputHolder;

import popup.PopupBase;
import popup.RankingPopup;
import popup.SizedPopupWindow;

import service.ServiceLocator;

public final class MinovikUtils {

    public static boolean initialized;

    // Order utils
    public static boolean isOrderShowing() {
        CandidateViewController controller = InputViewSwitcher.instance.candidateView;
        if (controller != null) {
            final PopupBase rankPanel = controller.topAppsRankPanel;
            return rankPanel != null && rankPanel.isShowing();
        }

        return false;
    }

    /** Lets a popup over the keyboard sit in the keyboard's window as an attached panel. */
    public static void applyWindowLayoutType(PopupWindow popupWindow) {
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
    }

    /**
     * The title is the input text with any suffix appended through NameBuilder, or an empty string
     * when ServiceLocator has no input holder.
     */
    public static String getOrderTitle() {
        InputHolder inputHolder = ServiceLocator.getInstance().inputHolder;
        String title = "";
        if (inputHolder != null) {
            CharSequence text = inputHolder.getText();
            CharSequence suffix = inputHolder.getSuffix();
            title = text.toString();
            if (suffix != null) {
                title = NameBuilder.of(title).append(suffix.toString()).toString();
            }
        }
        return title;
    }

    public static void sendSugClick(Object msg) {
        FullScreenRecommendManager.getInstance().sendMessage("minovik_order_sug_click_msg", null, msg);
    }

    /**
     * Every pair starts with &, so these land after whatever query the builder already holds.
     * Values are appended as they are, and a missing product or channel preference gives an empty
     * value.
     */
    public static void appendCommonParams(StringBuilder sb) {
        sb.append("&device=android");
        sb.append("&system_version=");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("&a_country=");
        sb.append(AreaHelper.getAreaCode());
        sb.append("&oslang=");
        sb.append(Locale.getDefault().getLanguage());
        sb.append("&lang=");
        App.getInstance();
        sb.append(AreaHelper.getLanguageCodes());
        sb.append("&app_version=");
        sb.append(AppConfigHolder.versionCode);
        sb.append("&g_param=");
        sb.append(FullScreenRecommendManager.getInstance().paramProvider.getParam(App.getInstance()));
        sb.append("&production=");
        App app = App.getInstance();
        String prefName = PrefKeys.prefName;
        sb.append(PrefUtils.getString(app, prefName, "key_product", ""));
        sb.append("&channel=");
        sb.append(PrefUtils.getString(App.getInstance(), prefName, "key_channel", ""));
    }

    /**
     * Returns the part before the first underscore. Example: en_US gives en; a name without an
     * underscore, or one starting with it such as _US, comes back whole, and null gives an empty
     * string.
     */
    public static String getPrefix(String localeName) {
        String prefix = "";
        if (localeName == null) return prefix;
        int index = localeName.indexOf("_");
        if (index > 0) prefix = localeName.substring(0, index);
        else prefix = localeName;
        return prefix;
    }

    /**
     * Dismisses only a ranking popup that is currently showing.
     */
    public static void dismissRankingPopup() {
        CandidateViewController controller = InputViewSwitcher.instance.candidateView;
        if (controller != null) {
            RankingPopup panel = controller.getRankPopup();
            if (panel != null && panel.isShowing())
                panel.dismiss();
        }
    }

    /** Closes the order and ranking popups still open before another panel takes their place. */
    public static void flushPending() {
        CandidateViewController controller = InputViewSwitcher.instance.candidateView;
        if (controller != null && controller.topAppsRankPanel != null && controller.topAppsRankPanel.isShowing()) {
            controller.topAppsRankPanel.dismiss();
        }
        dismissRankingPopup();
    }

    /**
     * From API 23 the public setter in PopupWindowHelper is used. Earlier versions write the same
     * value into PopupWindow's private mWindowLayoutType field by reflection; any failure there is
     * reported, and the window keeps its default type.
     */
    public static void hookPopupWindowLayoutType(SizedPopupWindow window) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PopupWindowHelper.setLayoutType(window);
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField("mWindowLayoutType");
            field.setAccessible(true);
            field.set(window, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/minovik/business/utils/MinovikUtils", "hookPopupWindowLayoutType", e);
        }
    }

}
