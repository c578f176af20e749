/*
 * Opens the custom skin detail screen for one skin and passes the skin to it as a JSON string.
 */
package skin.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;
import com.brirevel.kb.skins.detail.CustomSkinDetailActivity;

import monitor.ClickTracker;

public final class CustomSkinClickListener implements View.OnClickListener {
    public final CustomDownloadItem.CustomDownloadSkin skin;
    public final Context context;

    public CustomSkinClickListener(CustomDownloadItem.CustomDownloadSkin customDownloadSkin, Context context) {
        this.skin = customDownloadSkin;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        // Gson serializes the skin's fields so the whole object can travel as one string extra.
        // The detail screen receives it under custom_skin_bean.
        String json = new Gson().toJson(skin);
        int entryType = CustomSkinDetailActivity.entryType;
        Intent intent = new Intent(context, CustomSkinDetailActivity.class);
        // The entry type extra is fixed at -2 and is_local_skin at true, whatever value entryType
        // holds.
        intent.putExtra("extra_entry_type", -2);
        intent.putExtra("custom_skin_bean", json);
        intent.putExtra("is_local_skin", true);
        context.startActivity(intent);
    }
}
