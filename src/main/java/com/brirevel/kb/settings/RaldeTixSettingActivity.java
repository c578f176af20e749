/*
 * Shows the emoji style settings list and switches, downloads and stores the chosen style.
 * onCreate builds one StyleItem per EmojiStyleData entry, reads the stored style type and checks
 * the matching rows in RaldeTixAdapter. Tapping an unchecked row either switches at once through
 * applyStyle or, for a PackageStyle whose APK is missing, starts a zip download whose events reach
 * the row through DownloadCallback. Each StyleItem's state and progress fields carry the download
 * state, which onBindViewHolder turns into the row's icon and progress bar. onDestroy starts
 * downloads for three fixed package names and then clears adapter.
 */
package com.brirevel.kb.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.config.EmotionFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.SmartConnectUtil;
import com.brirevel.kb.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.App;
import app.ui.BaseActivity;
import app.convenient.Page;
import app.convenient.RedPointItem;
import data.EmojiStyleData;
import emoji.history.EmojiViewProvider;
import emoji.StyleItem;
import app.raldetix.RaldeTix;
import app.raldetix.ZipRaldeTix;
import globals.AppGlobals;
import keys.PrefKeys;
import loader.StyleLoadTask;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.emoji.scene.AbstractFilterScene;
import app.emoji.scene.EmojiScene;
import app.emoji.scene.EmojiSceneFactory;
import app.emoji.scene.NormalScene;
import stats.StatisticsRecorder;
import monitor.ClickTracker;
import app.util.DensityUtil;
import app.util.TaskExecutor;
import app.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaldeTixSettingActivity extends BaseActivity {
    /**
     * Null until onCreate creates it and again after onDestroy; DownloadCallback, ApplyStyleTask
     * and applyStyle check for null before using it.
     */
    public RaldeTixAdapter adapter;
    /**
     * Base context set in onCreate and used for inflation, preferences and dp conversions, so no
     * holder may be created before onCreate sets it.
     */
    public Context context;
    /**
     * Array of JSON objects read by the click handler and onDestroy through the keys "package",
     * "emoji_zip" and "emoji_zip_md5"; both start no download while it is null.
     */
    public JSONArray styleList;
    /**
     * ApplyStyleRunnable posts ApplyStyleTask through this handler, so the style switch runs on
     * the thread that created the activity.
     */
    public final Handler uiHandler = new Handler();//主线程Handler，主要用来做界面操作
    public RecyclerView recyclerView;
    /**
     * True between onResume and onPause; ApplyStyleTask switches the style only while it is true.
     */
    public boolean resumed;

    /**
     * Titles already reported with event 200138 during binding, so each title is reported once per
     * activity instance.
     */
    public final HashSet<String> reportedNames = new HashSet<>();
    /**
     * One listener shared by every download this screen starts, the ones from onDestroy included.
     */
    public final DownloadCallback downloadCallback = new DownloadCallback(this);
    /**
     * getItemViewType returns VIEW_TYPE_TXT for style type 1 and VIEW_TYPE_APK for every other
     * type.
     */
    private static final int VIEW_TYPE_APK = 0;
    private static final int VIEW_TYPE_TXT = 1;
    private static final int VIEW_TYPE_LOWER = 2;

    /**
     * Marks the matching rows as checked, stores the choice under "key_setting_emoji_style", and
     * marks the emoji view for a reset. The click handler and ApplyStyleTask both call this after a
     * switch.
     */
    public static void applyStyle(RaldeTixSettingActivity activity, int styleType) {
        // updateSelection checks every row whose style type equals styleType, so several rows can
        // end up checked, and redraws the whole list.
        if (activity.adapter != null) {
            activity.adapter.updateSelection(styleType);
        }

        PrefUtils.putInt(activity.context, styleType, "key_setting_emoji_style");
        // reads the stored style back through the application context; the result is not used
        PrefUtils.getInt(StatisticsRecorder.defaultRaldeTix, AppGlobals.context, PrefKeys.PREF_FILE, "key_setting_emoji_style");
        EmojiViewProvider.instance.setNeedsReset(true);
    }
    /**
     * Scene for a style that ships as a separate package, identified by packageName. Only the
     * style slot holds data: isEnabled and isRemoved return false, getCategories and getPages
     * return null, and getStyle returns whatever setStyle stored, which is null until then. This
     * file calls getStyle().getStyleType() on every row, so onCreate sets the style right after
     * constructing the scene.
     */
    public static final class PackageStyle implements EmojiScene {
        public final String packageName;
        public RaldeTix styleInfo;

        public PackageStyle(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public List<RedPointItem> getCategories(Context context) {
            return null;
        }

        @Override
        public RaldeTix getStyle() {
            return styleInfo;
        }

        @Override
        public List<Page> getPages() {
            return null;
        }

        @Override
        public boolean isRemoved(String emoji) {
            return false;
        }

        @Override
        public void setStyle(RaldeTix style) {
            styleInfo = style;
        }
    }

    /**
     * Pins the density to the value stored under key_screen_density_default when that value is
     * non-zero, differs from the current density and no external display is connected. A current
     * density below the stored one is kept, and a larger one is lowered. For example, stored 420
     * with current 480 rewrites the configuration to 420, while current 400 is returned unchanged.
     * The Configuration from Resources is changed in place and pushed back with
     * updateConfiguration.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources == null) {
            return resources;
        }

        Configuration config = resources.getConfiguration();
        int oldDensity = PrefUtils.getInt(0, this, PrefKeys.PREF_FILE, "key_screen_density_default");
        if (config != null && oldDensity != 0 && config.densityDpi != oldDensity && !SmartConnectUtil.isDisplayConnected()) {
            if (config.densityDpi < oldDensity) {
                return resources;
            } else {
                config.densityDpi = oldDensity;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public int getBackIconResId() {
        return R.drawable.actionbar_settings_back_icon_rtl;
    }

    /**
     * Binds StyleItem rows from a list fixed at construction. The click handler, DownloadCallback
     * and ApplyStyleTask change the rows' state, progress and checked fields in place, and each
     * follows the change with a notify call.
     */
    public final class RaldeTixAdapter extends RecyclerView.Adapter {

        public final List<StyleItem> items;

        public RaldeTixAdapter(ArrayList<StyleItem> items) {
            this.items = items;
        }

        /**
         * Sets checked on each row whose style type equals type and clears it on all others; with
         * no match, no row stays checked.
         */
        public void updateSelection(int type) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).scene.getStyle().getStyleType() == type) {
                    items.get(i).checked = true;
                } else {
                    items.get(i).checked = false;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Shared by every row's layoutView. The holder comes from the view tag set in
         * StyleItemHolder, and holder.position, written in onBindViewHolder, selects the item. A
         * tap on a checked row does nothing.
         */
        public final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(v);
                Object tag = v.getTag();
                if (null == tag) {
                    return;
                }
                if (!(tag instanceof StyleItemHolder)) {
                    return;
                }
                StyleItemHolder holder = (StyleItemHolder) tag;
                StyleItem item = items.get(holder.position);
                if (!item.checked) {

                    int styleState = item.state;
                    final RaldeTixSettingActivity activity = getOuterActivity();
                    // State 3 means a download is under way, so for a package row the tap starts a
                    // foreground download again for each styleList entry with this row's package
                    // and a non-empty zip URL.
                    if (styleState == 3) {
                        if (item.scene instanceof PackageStyle) {
                            if (activity.styleList == null) {
                                return;
                            }
                            String packageName = ((PackageStyle) item.scene).packageName;
                            for (int i = 0; i < activity.styleList.length(); i++) {
                                String zipFileUrl = "";
                                String targetPackageName = "";
                                String zipMd5 = "";
                                JSONObject skinZipModels = activity.styleList.optJSONObject(i);
                                if (skinZipModels != null) {
                                    zipFileUrl = skinZipModels.optString("emoji_zip");
                                    targetPackageName = skinZipModels.optString("package");
                                    zipMd5 = skinZipModels.optString("emoji_zip_md5");
                                }
                                if (targetPackageName.equals(packageName) && !TextUtils.isEmpty(zipFileUrl)) {
                                    String zipFile = ZipRaldeTix.getZipFilePath(targetPackageName);
                                    // getZipFilePath gives the save target, and an empty path
                                    // skips the entry.
                                    if (!TextUtils.isEmpty(zipFile)) {
                                        // The request carries the zip URL, its MD5, the save path
                                        // and the package name and asks for unzipping;
                                        // downloadCallback receives its events.
                                        HttpClient.SkinDownloadRequest builder = new HttpClient.SkinDownloadRequest(null, activity.downloadCallback);
                                        builder.unzip = true;
                                        builder.md5 = zipMd5;
                                        builder.savePath = zipFile;
                                        builder.url = zipFileUrl;
                                        builder.packageName = targetPackageName;

                                        HttpClient.startDownload(builder);
                                    }
                                }
                            }
                        }
                    } else { // 其他状态时，判断APK是否存在，没存在的话，启动下载
                        if (item.scene instanceof PackageStyle) {
                            String packageName = ((PackageStyle) item.scene).packageName;
                            if (!EmojiSceneFactory.isApkAvailable(packageName)) { // APK不存在
                                // The tap on a row whose APK is missing is reported before any
                                // download is tried.
                                StatisticHelper.report(200137, item.title);
                                if (activity.styleList != null) {
                                    boolean downloadListStyle = false;
                                    for (int i = 0; i < activity.styleList.length(); i++) {
                                        String zipFileUrl = "";
                                        String targetPackageName = "";
                                        String zipMd5 = "";
                                        JSONObject skinZipModels = activity.styleList.optJSONObject(i);
                                        if (skinZipModels != null) {
                                            zipFileUrl = skinZipModels.optString("emoji_zip");
                                            targetPackageName = skinZipModels.optString("package");
                                            zipMd5 = skinZipModels.optString("emoji_zip_md5");
                                        }
                                        if (targetPackageName.equals(packageName) && !TextUtils.isEmpty(zipFileUrl)) {
                                            String zipFile = ZipRaldeTix.getZipFilePath(targetPackageName);
                                            if (TextUtils.isEmpty(zipFile)) {
                                                downloadListStyle = false;
                                            } else {
                                                HttpClient.SkinDownloadRequest builder = new HttpClient.SkinDownloadRequest(null, activity.downloadCallback);
                                                builder.unzip = true;
                                                builder.md5 = zipMd5;
                                                builder.savePath = zipFile;
                                                builder.url = zipFileUrl;
                                                builder.packageName = targetPackageName;

                                                HttpClient.startDownloadInBackground(builder);
                                                downloadListStyle = true;
                                            }
                                        }
                                    }
                                    // When a download started, the row moves to the downloading
                                    // state so its progress bar shows, and onProgress fills it
                                    // from there.
                                    if (downloadListStyle) {
                                        item.state = 3;
                                        if (activity.adapter != null) {
                                            activity.adapter.notifyItemChanged(holder.position);
                                        }
                                        return;
                                    }
                                }
                                // Reached when styleList is null or no download started; the style
                                // is not switched.
                                ToastHelper.getInstance().show(R.string.emoji_download_fail, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // Rows that are not package styles, or whose APK is available, switch at
                        // once: a toast, then applyStyle to store the type and check the row, then
                        // a rebuild of the emoji view.
                        int styleType = item.scene.getStyle().getStyleType();
                        String switchSuccess = activity.getString(R.string.switch_emoji_style);
                        // The toast formats the title text shown in the row into
                        // R.string.switch_emoji_style.
                        String switchSuccessString = String.format(switchSuccess, holder.titleView.getText().toString());
                        ToastHelper.getInstance().showText(Toast.LENGTH_SHORT, switchSuccessString);
                        applyStyle(activity, styleType);
                        EmojiViewProvider.instance.reset(App.getInstance(), false, false);
                        // Style types 0 and 1 each report their own event with 0 or 1 from the
                        // same EmojiSceneFactory check that sets is5Icon, and any other type
                        // reports the row title.
                        switch (styleType) {
                            case 0:
                                StatisticHelper.reportWithValue(200069, EmojiSceneFactory.isSamsung() ? 0 : 1);
                                break;
                            case 1:
                                StatisticHelper.reportWithValue(200070, EmojiSceneFactory.isSamsung() ? 0 : 1);
                                break;
                            default:
                                StatisticHelper.report(200139, holder.titleView.getText().toString());
                                break;

                        }

                    }
                }
            }
        };

        /**
         * Returns the index of the first PackageStyle row whose package name equals packageName,
         * or -1 when none matches or items is null; TextUtils.equals also treats two nulls as
         * equal. It is static, so the callbacks pass the adapter in.
         */
        public static int indexOfStyle(RaldeTixAdapter adapter, String packageName) {
            List<StyleItem> items = adapter.items;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (!(items.get(i).scene instanceof PackageStyle)) {
                        continue;
                    }
                    if (TextUtils.equals(packageName, ((PackageStyle) items.get(i).scene).packageName)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Returns null only when items is null; an index outside the list throws from List.get.
         */
        public StyleItem getItem(int index) {
            return items == null ? null : items.get(index);
        }

        /**
         * Rows of style type 1 use the text layout, and every other type uses the image layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position).scene.getStyle().getStyleType() == 1) {
                return VIEW_TYPE_TXT;
            } else {
                return VIEW_TYPE_APK;
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the layout for the view type with the activity's base context; an unknown view
         * type throws IllegalArgumentException.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RaldeTixSettingActivity activity = RaldeTixSettingActivity.this;
            StyleItemHolder viewHolder;
            switch (viewType) {
                case VIEW_TYPE_APK:
                    View view = LayoutInflater.from(activity.context).inflate(R.layout.emoji_style_setting_image_layout, parent, false);
                    viewHolder = new ImageStyleHolder(view);
                    break;
                case VIEW_TYPE_TXT:
                    View txtView = LayoutInflater.from(activity.context).inflate(R.layout.emoji_style_setting_text_layout, parent, false);
                    viewHolder = new TextStyleHolder(txtView);
                    break;
                case VIEW_TYPE_LOWER:
                    View lowerView = LayoutInflater.from(activity.context).inflate(R.layout.emoji_style_setting_lower_version_layout, parent, false);
                    viewHolder = new LowerVersionHolder(lowerView);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            return viewHolder;
        }

        /**
         * Writes the bound position into the holder for the click handler, reports each title
         * once, and draws the row from its state. State 3 shows the download selector and, in
         * image rows, the progress bar at item.progress. Other states show the checked or
         * unchecked icon and hide the bar, and a package row whose APK is missing gets the
         * download icon instead.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StyleItemHolder viewHolder = (StyleItemHolder) holder;
            viewHolder.position = position;
            StyleItem item = items.get(position);

            RaldeTixSettingActivity activity = RaldeTixSettingActivity.this;
            if (!activity.reportedNames.contains(item.title)) {
                activity.reportedNames.add(item.title);
                StatisticHelper.report(200138, item.title);
            }

            if (item.state == 3) {
                viewHolder.titleView.setText(item.title);
                viewHolder.checkBox.setImageResource(R.drawable.setting_dict_download_selector);
                viewHolder.layoutView.setSelected(false);


                if (item.description != null) {
                    viewHolder.copyrightView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.copyrightView.setVisibility(View.GONE);
                }
                viewHolder.copyrightView.setText(item.description);
                if (viewHolder instanceof ImageStyleHolder) {
                    ImageStyleHolder imageViewHolder = (ImageStyleHolder) viewHolder;
                    imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                    imageViewHolder.progressBar.setProgress(item.progress);
                }
            } else {
                viewHolder.titleView.setText(item.title);
                int iconId = item.checked ? R.drawable.black_moto_icn_ration_btn_check : R.drawable.black_moto_icn_ration_btn_uncheck;
                viewHolder.checkBox.setImageResource(iconId);
                viewHolder.layoutView.setSelected(item.checked);
                if (item.description != null) {
                    viewHolder.copyrightView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.copyrightView.setVisibility(View.GONE);
                }
                viewHolder.copyrightView.setText(item.description);
                if (viewHolder instanceof ImageStyleHolder) {
                    ((ImageStyleHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }

                if (item.scene instanceof PackageStyle) {

                    String style = ((PackageStyle) item.scene).packageName;
                    if (!EmojiSceneFactory.isApkAvailable(style)) { // APK does not exist
                        viewHolder.checkBox.setImageResource(R.drawable.checkbox_download);
                    }

                }

            }

            // Image rows take their pictures from the row's style: the title icon from a fixed
            // string, and each icon slot from the EmojiStyleData.labels entry at the same index,
            // so labels needs at least as many entries as emojiIds. A null drawable leaves the
            // slot's current image as it is.
            if (viewHolder instanceof ImageStyleHolder) {
                ImageStyleHolder imageStyleHolder = (ImageStyleHolder) viewHolder;
                RaldeTix style = item.scene.getStyle();
                Drawable emojiTitle = style.getDrawable("\uD83D\uDE18");
                ImageView titleImage = imageStyleHolder.titleIcon;
                titleImage.setImageDrawable(emojiTitle);
                boolean is5Icon = EmojiSceneFactory.isSamsung();
                int index = 0;
                while (index < imageStyleHolder.emojiIds.length) {
                    Drawable drawable = style.getDrawable((String) EmojiStyleData.labels.get(index));
                    // When is5Icon is true, the title icon is sized to 42dp with a 34dp start and
                    // 38.66dp end margin, and each icon gets a 6.5dp start margin; the title
                    // values are set again on every pass of the loop.
                    if (is5Icon) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                        layoutParams.width = DensityUtil.dpToPx(getOuterActivity().context, 42);
                        layoutParams.height = DensityUtil.dpToPx(getOuterActivity().context, 42);
                        layoutParams.setMarginStart(DensityUtil.dpToPx(getOuterActivity().context, 34));
                        layoutParams.setMarginEnd(DensityUtil.dpToPx(getOuterActivity().context, 38.66f));
                        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageStyleHolder.emojiIcons[index].getLayoutParams();
                        imageParams.setMarginStart(DensityUtil.dpToPx(getOuterActivity().context, 6.5f));
                    }
                    if (drawable != null) {
                        imageStyleHolder.emojiIcons[index].setImageDrawable(drawable);
                    }
                    index++;
                }
            }
            // Every row gets a 16dp top margin, and only the last row gets an 11dp bottom margin;
            // the other rows reset it to 0 because holders are reused.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutView.getLayoutParams();
            if (position == getItemCount() - 1) {
                params.topMargin = DensityUtil.dpToPx(activity, 16);
                params.bottomMargin = DensityUtil.dpToPx(activity, 11);
            } else {
                params.topMargin = DensityUtil.dpToPx(activity, 16);
                params.bottomMargin = 0;
            }
        }

        private RaldeTixSettingActivity getOuterActivity() {
            return RaldeTixSettingActivity.this;
        }

        /**
         * Holder for the image layout that looks up the title icon, one ImageView per id in
         * emojiIds, and the download progress bar.
         */
        public final class ImageStyleHolder extends StyleItemHolder {
            public final ImageView titleIcon;
            public final ImageView[] emojiIcons;
            public final ProgressBar progressBar;

            public ImageStyleHolder(View layout) {
                super(layout);
                titleIcon = layout.findViewById(R.id.emoji_title);
                emojiIcons = new ImageView[emojiIds.length];
                int i = 0;
                while (i < emojiIds.length) {
                    emojiIcons[i] = itemView.findViewById(emojiIds[i]);
                    i++;
                }

                progressBar = layout.findViewById(R.id.download_progress);
            }
        }

        /**
         * Holder for the lower-version layout that adds nothing to the shared views.
         */
        public final class LowerVersionHolder extends StyleItemHolder {
            public LowerVersionHolder(View layout) {
                super(layout);
            }
        }

        /**
         * Holder for the text layout. Its texts are filled once here from EmojiStyleData.labels,
         * not in onBindViewHolder, so every text row shows the same characters. When is5Icon is
         * true, each text is set to 26sp with a 7dp start margin before autoFitText runs.
         */
        public final class TextStyleHolder extends StyleItemHolder {
            public final TextView[] emojiTexts;

            public TextStyleHolder(View layout) {
                super(layout);
                TextView titleText = layout.findViewById(R.id.emoji_title);
                titleText.setText("\uD83D\uDE18");
                ViewUtil.autoFitText(titleText);
                emojiTexts = new TextView[emojiIds.length];
                boolean is5Icon = EmojiSceneFactory.isSamsung();
                int i = 0;
                while (i < emojiIds.length) {
                    emojiTexts[i] = layout.findViewById(emojiIds[i]);
                    emojiTexts[i].setText((CharSequence) EmojiStyleData.labels.get(i));
                    if (is5Icon) {
                        emojiTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) emojiTexts[i].getLayoutParams();
                        imageParams.setMarginStart(DensityUtil.dpToPx(context, 7));
                    }
                    ViewUtil.autoFitText(emojiTexts[i]);
                    i++;
                }
            }
        }

        public class StyleItemHolder extends RecyclerView.ViewHolder {

            public final TextView titleView;
            public final TextView copyrightView;
            public final ImageView checkBox;
            public final View layoutView;
            /**
             * Ten icon slot ids shared by both subclasses; their count sets how many icons a row
             * shows.
             */
            public final int[] emojiIds = {R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5, R.id.emoji_6, R.id.emoji_7, R.id.emoji_8, R.id.emoji_9, R.id.emoji_10};
            public int position;

            public StyleItemHolder(View layout) {
                super(layout);
                titleView = layout.findViewById(R.id.title);
                copyrightView = layout.findViewById(R.id.copyright);
                checkBox = layout.findViewById(R.id.checkbox);
                layoutView = layout.findViewById(R.id.layout);
                layoutView.setOnClickListener(itemClickListener);
                layoutView.setTag(this);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SmartConnectUtil.detectExternalDisplay();
        // context has to be set before the adapter exists, because holders and binding read it.
        context = this.getBaseContext();
        setContentView(R.layout.activity_setting_emoji_style);
        reapplyTitleLayout();
        CardView bannerCard = findViewById(R.id.emoji_style_banner_layout);
        bannerCard.setVisibility(View.GONE);
        TaskExecutor.executeTask(new StyleLoadTask(this), false);
        ArrayList<StyleItem> items = new ArrayList<>();
        // When startupState.enabled is false, the first EmojiStyleData entry is skipped and the
        // rows start at index 1.
        int index = App.getInstance().startupState.enabled ? 0 : 1;
        for (int arrayIndex = index; arrayIndex < EmojiStyleData.nameIds.length; ++arrayIndex) {
            StyleItem styleItem = new StyleItem();
            styleItem.title = getString(EmojiStyleData.nameIds[arrayIndex]);
            // typeIds picks the scene. Types 0, 1 and any unlisted type get a NormalScene with the
            // style from createStyle(resolveType(type)), and type 0 also gets a description. Type
            // 3 gets a PackageStyle for EmojiSceneFactory's package path with a PresetStyle built
            // from EmojiStyleData.packageName.
            switch (EmojiStyleData.typeIds[arrayIndex]) {
                case 0:
                    AbstractFilterScene onlineScene = new NormalScene(this);
                    onlineScene.setStyle(EmojiSceneFactory.createStyle(EmojiSceneFactory.resolveType(0)));
                    styleItem.scene = onlineScene;
                    styleItem.description = getString(R.string.emojione_provide);
                    break;
                case 1:
                    AbstractFilterScene normalScene = new NormalScene(this);
                    normalScene.setStyle(EmojiSceneFactory.createStyle(EmojiSceneFactory.resolveType(1)));
                    styleItem.scene = normalScene;
                    break;
                case 3:
                    PackageStyle packageStyle = new PackageStyle(EmojiSceneFactory.iosApkPath);
                    styleItem.scene = packageStyle;
                    packageStyle.setStyle(new EmojiStyleData.PresetStyle(EmojiStyleData.packageName));
                    break;
                default:
                    AbstractFilterScene filterScene = new NormalScene(this);
                    filterScene.setStyle(EmojiSceneFactory.createStyle(EmojiSceneFactory.resolveType(EmojiStyleData.typeIds[arrayIndex])));
                    styleItem.scene = filterScene;
                    break;
            }

            items.add(styleItem);
        }
        // The stored style type, defaulting to EmotionFlavorConfig.EMOJI_DEFAULT_STYLE, goes
        // through resolveType before rows are checked, the same mapping used to build the scenes
        // above.
        int defaultType = PrefUtils.getInt(EmotionFlavorConfig.EMOJI_DEFAULT_STYLE, context, PrefKeys.PREF_FILE, "key_setting_emoji_style");
        int styleType = EmojiSceneFactory.resolveType(defaultType);

        recyclerView = findViewById(R.id.list);
        // Change animations are turned off so the frequent notifyItemChanged calls from download
        // progress redraw the row in place instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        adapter = new RaldeTixAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.updateSelection(styleType);
        }

        // Records that this screen has been opened.
        PrefUtils.putBoolean(this, "key_emoji_setting_open", true);

        Intent intent = getIntent();
        StatisticHelper.reportEntryType(intent);
    }

    @Override
    public void inflateBaseLayout() {
        setContentViewDirect(R.layout.layout_settings_base_activity);
    }

    /**
     * After the base teardown, starts a foreground download, with downloadCallback as listener,
     * for every styleList entry that has a zip URL and a zip path and whose package equals one of
     * three EmojiSceneFactory path fields. Clearing adapter afterwards makes the callbacks of
     * these and any still-running downloads return without touching rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (styleList != null) {
            for (int i = 0; i < styleList.length(); i++) {
                String zipFileUrl = "";
                String targetPackageName = "";
                String zipMd5 = "";
                JSONObject skinZipModels = styleList.optJSONObject(i);
                if (skinZipModels != null) {
                    zipFileUrl = skinZipModels.optString("emoji_zip");
                    targetPackageName = skinZipModels.optString("package");
                    zipMd5 = skinZipModels.optString("emoji_zip_md5");
                }
                if ((targetPackageName.equals(EmojiSceneFactory.androidApkPath)
                        || targetPackageName.equals(EmojiSceneFactory.emojioneApkPath)
                        || targetPackageName.equals(EmojiSceneFactory.twemojiApkPath))
                        && !TextUtils.isEmpty(zipFileUrl)) {
                    String zipFile = ZipRaldeTix.getZipFilePath(targetPackageName);
                    if (!TextUtils.isEmpty(zipFile)) {
                        HttpClient.SkinDownloadRequest builder = new HttpClient.SkinDownloadRequest(null, downloadCallback);
                        builder.unzip = true;
                        builder.md5 = zipMd5;
                        builder.savePath = zipFile;
                        builder.url = zipFileUrl;
                        builder.packageName = targetPackageName;

                        HttpClient.startDownload(builder);

                    }
                }
            }
        }
        adapter = null;
    }

    /**
     * resumed turns false, so a download that finishes now is not applied by ApplyStyleTask.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return to pick up state changed while paused; adapter is set here
        // because onCreate creates it before any resume.
        adapter.notifyDataSetChanged();
        resumed = true;
    }

}
