package components;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** Long-press on a link of a policy page copies the link (debug builds turn this on). */
public class WebLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        if (!(v instanceof WebView)) {
            return false;
        }
        WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
        if (hit == null || hit.getExtra() == null || (hit.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE
                && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", hit.getExtra()));
        return true;
    }
}
