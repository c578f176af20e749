/*
 * Toolbar entry for a server-driven operation icon described by an OperationInfoBean. Its red
 * point shows until the icon's click count, kept in preferences under
 * OperationUtils.getIconClickTimesKey, rises above zero. A tap outside the typing mode only sends
 * key code -16. Otherwise the tap increments that count, queues a statistic message to
 * OperationStatisticHandler and opens the bean's target. Redirect type 1 opens a browser link and
 * type 2 an app intent. Both drawable methods return null, so the item supplies no icon of its
 * own.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.prefs.process.PrefUtils;
import app.theme.ThemeConfig;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.OperationStatisticHandler;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean;
import com.brirevel.kb.util.OperationUtils;
import com.brirevel.kb.util.ToastHelper;

import report.ErrorReporter;
import keys.PrefKeys;

public final class OperationItem extends ToolbarMenuItem {

    public OperationItem() {
        super();
        this.overrideKey = "candidate_operation";
    }

    @Override
    public boolean hasRedPoint(Context context) {
        OperationInfoBean info = OperationUtils.getOperationInfo();
        // All four conditions must hold: a bean with an id, a showPoint other than 1, and the
        // operation_icon_is_show flag, which defaults to false, set to true.
        if (info != null && info.getId() != null && info.getShowPoint() != 1 && PrefUtils.getBoolean(App.getInstance(), "operation_icon_is_show", false)) {
            int clickCnt = PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREFS_NAME, OperationUtils.getIconClickTimesKey());
            // A count of 0 shows the point. After one tap the count is 1 and the point stays
            // hidden.
            return clickCnt <= 0;
        }
        return false;
    }

    @Override
    public void onToolbarAction(View v, KeyboardActionListener listener, boolean isLongPress) {
        InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
        inputViewSwitcher.hideClipboardPopup(false);
        // With a null listener this check is skipped, and the tap goes on to count and open the
        // target.
        if (!inputViewSwitcher.isModeActive(InputViewSwitcher.MODE_TYPING) && listener != null) {
            // emulate click upbar
            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
            return;
        }
        String key = OperationUtils.getIconClickTimesKey();
        int count = PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREFS_NAME, OperationUtils.getIconClickTimesKey());
        // The count is raised before the bean is read, so it grows even when there is no operation
        // info.
        PrefUtils.putInt(App.getInstance(), count + 1, key);
        OperationInfoBean bean = OperationUtils.getOperationInfo();
        if (bean != null) {
            String operationId = bean.getId();
            Handler handler = OperationStatisticHandler.handler;
            // The message carries the operation id and a type of 1 in its data bundle.
            Message message = handler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putString("id", operationId);
            bundle.putInt("type", 1);
            message.setData(bundle);
            handler.sendMessage(message);
            StatisticHelper.report(100772, null);
            StatisticHelper.report(200798, OperationUtils.getOperationKey(bean));
        }
        Context context = App.getInstance();
        if (context != null && bean != null) {
            // Redirect types other than 1 and 2 do nothing after the count and statistics.
            if (bean.getRedirectType() == 1) {
                String browserUrl = bean.getBrowserUrl();
                // A null or empty link shows an invalid-link toast instead of starting an
                // activity.
                if (TextUtils.isEmpty(browserUrl)) {
                    ToastHelper.getInstance().show(R.string.operation_can_not_invalid_link, 0);
                } else {
                    // try the system browser first, then any app that can view the link
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Starting an activity from a context that is not an activity requires
                        // FLAG_ACTIVITY_NEW_TASK, and this context comes from App.getInstance().
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(browserUrl));
                        // If the named browser activity is absent, startActivity throws, and the
                        // catch records the error before the fallback runs.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ErrorReporter.record("com/brirevel/kb/util/OperationUtils", "jumpToBrowser", e);
                        try {
                            // A second failure is only recorded; no toast is shown for it.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(browserUrl));
                            context.startActivity(intent);
                        } catch (Exception e1) {
                            ErrorReporter.record("com/brirevel/kb/util/OperationUtils", "jumpToBrowser", e1);
                            e1.getMessage();
                        }
                    }
                }
            } else if (bean.getRedirectType() == 2) {
                if (!TextUtils.isEmpty(bean.getAppIntent())) {
                    try {
                        Uri uri = Uri.parse(bean.getAppIntent());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // A successful launch returns before the not-found toast below.
                        return;
                    } catch (Exception e) {
                        ErrorReporter.record("com/brirevel/kb/util/OperationUtils", "jumpToOtherApp", e);
                        e.printStackTrace();
                        // A failed launch is recorded and sets the operation_icon_clicked_error
                        // flag, then falls through to the toast.
                        PrefUtils.putBoolean(App.getInstance(), "operation_icon_clicked_error", true);
                    }
                }
                // Reached when the app intent is empty or could not be started.
                ToastHelper.getInstance().show(R.string.operation_can_not_find_installed_app, 0);
            }
        }
    }

    @Override
    @Deprecated
    public Drawable getThemedDrawable(ThemeConfig skin, Context context, String colorKey) {
        // Returns null, so callers get no themed icon from this item.
        return null;
    }

    @Override
    @Deprecated
    public Drawable getIconDrawable(Context context) {
        return null;
    }
}
