package app;

import android.text.TextUtils;

import app.prefs.process.MainProcessPrefs;

public final class ClearClickedAdRunnable implements Runnable {

    @Override
    public final void run() {
        String clickedAdIdList = MainProcessPrefs.getString(
                App.getInstance(),
                "sp_clicked_ad_list",
                ""
        );
        // Writes only when a list is stored, so nothing is written when it is already empty.
        if (!TextUtils.isEmpty(clickedAdIdList)) {
            MainProcessPrefs.putString(
                    App.getInstance(),
                    "sp_clicked_ad_list",
                    ""
            );
        }
    }
}
