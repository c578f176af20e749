package com.brirevel.kb.settings.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.data.DefaultSkinProvider;
import com.brirevel.kb.util.AppStateUtils;

import app.skin.ThemeSkinItem;
import app.ui.BaseActivity;

/**
 * The guide's skin step after the languages: the built-in themes to tap one, or "more" for the
 * skin index. Either way the guide ends on the skin index. Shown once; later the guide skips it.
 */
public class GuideSelectSkinActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_select_skin);
        AppStateUtils.setGuideSkinShown(this);
        LinearLayout list = findViewById(R.id.skin_list);
        for (int i = 0; i < DefaultSkinProvider.SKIN_IDS.length; i++) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_guide_select_skin, list, false);
            item.setText(DefaultSkinProvider.NAME_IDS[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(0, DefaultSkinProvider.PREVIEW_IDS[i], 0, 0);
            item.setTag(i);
            item.setOnClickListener(this);
            list.addView(item);
        }
        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            int index = (Integer) view.getTag();
            String skinId = DefaultSkinProvider.SKIN_IDS[index];
            int previewId = DefaultSkinProvider.PREVIEW_IDS[index];
            new ThemeSkinItem(previewId, previewId, DefaultSkinProvider.ICON_IDS[index], skinId, skinId).applyTheme(0, this);
        }
        Intent intent = new Intent(this, SkinIndexActivity.class);
        intent.putExtra("extra_entry_type", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
