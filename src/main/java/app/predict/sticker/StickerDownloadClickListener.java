/*
 * Handles a tap on a downloaded sticker item. It selects that sticker in the skin data, and if the
 * download marker key is set and its stored package equals this item's package, it writes 0 to
 * that marker key.
 */
package app.predict.sticker;

import android.view.View;

import com.brirevel.kb.common.redpoint.RedPointManager;
import com.brirevel.kb.skins.data.SkinDataManager;

import app.App;
import monitor.ClickTracker;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;

public final class StickerDownloadClickListener implements View.OnClickListener {
    public final StickerDownloadItem item;

    public StickerDownloadClickListener(StickerDownloadItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.trackClick(v);
        SkinDataManager.getInstance().selectSticker(this.item.info);

        RedPointManager redPointManager = RedPointManager.instance;
        redPointManager.getClass();
        boolean isRedPointSet = RedPointManager.isRedPointSet("key_sticker_download");
        if (isRedPointSet) {
            String string = PrefUtils.getString(App.getInstance(), PrefKeys.prefName, "key_sticker_download_pkg", "");
            // Only the package recorded with the marker triggers the reset, so tapping any other
            // downloaded sticker leaves the marker unchanged.
            if (string.equals(this.item.info.packageName)) {
                PrefUtils.putInt(App.getInstance(), 0, "key_sticker_download");
            }
        }
    }
}
