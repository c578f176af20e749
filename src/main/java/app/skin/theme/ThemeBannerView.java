package app.skin.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brirevel.kb.skins.entry.BannerItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The banner over the Themes tab: one picture per entry of the cached gallery banner list (JSON
 * [{id, title, banner, jump_url}]), side by side; a tap opens the entry's jump_url. Hidden while
 * the list holds no entry.
 */
public class ThemeBannerView extends FrameLayout {
    public final LinearLayout strip;

    public ThemeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        strip = new LinearLayout(context);
        scroll.addView(strip);
        addView(scroll);
    }

    public void showData(String json) {
        strip.removeAllViews();
        BannerItem[] items;
        try {
            items = new Gson().fromJson(json, BannerItem[].class);
        } catch (JsonParseException e) {
            items = null;
        }
        int height = getResources().getDisplayMetrics().widthPixels / 3;
        for (BannerItem item : items == null ? new BannerItem[0] : items) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(item.title);
            Glide.with(getContext()).load(item.banner).into(image);
            if (!TextUtils.isEmpty(item.jumpUrl)) {
                image.setOnClickListener(v -> getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(item.jumpUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            }
            strip.addView(image, new LinearLayout.LayoutParams(height * 2, height));
        }
        setVisibility(strip.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
