/*
 * Lets the user pick keyboard layouts for one subtype, which may join several locales, and returns
 * the chosen wrappers as the activity result. onCreate builds the candidate list from config,
 * marks already selected layouts, drops them in change mode, preselects the first remaining one
 * when needed, and scrolls the horizontal list to the last selected layout still shown. Item
 * clicks go to the adapter and refresh the handwriting speed panel. Confirm saves the handwriting
 * speed when that layout is chosen, logs events and sets the result; destroying the activity
 * restarts the IME input view.
 */
package com.brirevel.kb.kdblayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.widget.ScaleTextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.BaseActivity;
import adapter.LayoutAdapter;
import app.handwrite.HandWriteSpeedSetting;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.candidate.control.InputViewSwitcher;
import lists.ListUtil;
import config.AppConfig2;
import subtype.AreaCollection;
import subtype.ImeInfo;
import imeconfig.LocaleUtil;
import listener.LayoutItemListener;

public class KbdLayoutActivity extends BaseActivity implements LayoutItemListener, View.OnClickListener {
    public RecyclerView layoutRecyclerView;
    public LayoutAdapter layoutAdapter;
    /**
     * When present, its first locale replaces any subtype name from the intent.
     */
    public AreaCollection mixedInput;
    public ScaleTextView sureButton;
    public ScaleTextView cancelButton;
    public String subtypeName;
    // 是否是更改布局操作。控制列表的初始化数据
    public boolean isChangeLayout;
    public ArrayList<LayoutWrapper> layoutWrappers;
    public String keyboardId;

    /**
     * Its id is the locale checked on confirm; an empty id makes confirm do nothing.
     */
    public ImeInfo currentLayoutConfig;

    /**
     * Request code 103 opens in change mode; any other code opens in add mode, and each mode
     * reports its own statistic.
     */
    public static void start(InputMethodSubtypeSettingActivity context, int requestCode, String subtypeName) {
        Intent intent = new Intent(context, KbdLayoutActivity.class);
        if (!TextUtils.isEmpty(subtypeName)) {
            intent.putExtra("subtype_name", subtypeName);
        }
        if (requestCode == 103) {
            intent.putExtra("extra_is_change_layout", true);
            StatisticHelper.report(101307, null);
        } else {
            intent.putExtra("extra_is_change_layout", false);
            StatisticHelper.report(101308, null);
        }
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
        // activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void inflateBaseLayout() {
        setContentViewDirect(R.layout.layout_settings_base_activity);
    }

    @Override
    public final int getBackIconResId() {
        return R.drawable.actionbar_settings_back_icon_rtl;
    }

    public View handWriteContainer;
    public AppCompatSeekBar handWriteSpeedSeekBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reapplyTitleLayout();
        setContentView(R.layout.activity_kdb_layout);
        sureButton = findViewById(R.id.kdb_bottom_sure);
        cancelButton = findViewById(R.id.kdb_bottom_cancel);
        layoutRecyclerView = findViewById(R.id.kbd_layout_view);
        handWriteContainer = findViewById(R.id.hand_write_setting_container);
        handWriteSpeedSeekBar = findViewById(R.id.hand_write_speed_seek_bar);
        Intent intent = getIntent();
        if (intent != null) {
            mixedInput = (AreaCollection) intent.getSerializableExtra("mixed_input");
            subtypeName = intent.getStringExtra("subtype_name");
            isChangeLayout = intent.getBooleanExtra("extra_is_change_layout", false);
        }
        layoutWrappers = new ArrayList<>();
        keyboardId = ThemeManager.getInstance().getThemeId();
        // Subtype resolution order: first locale of mixed input, else the intent's name, else the
        // default ImeInfo's id.
        if (mixedInput != null) {
            subtypeName = mixedInput.getLocales()[0];
            currentLayoutConfig = AppConfig2.getImeInfo(subtypeName);
        } else {
            if (TextUtils.isEmpty(subtypeName)) {
                currentLayoutConfig = AppConfig2.getDefaultImeInfo();
                subtypeName = currentLayoutConfig.id;
            } else {
                currentLayoutConfig = AppConfig2.getImeInfo(subtypeName);
            }
        }
        // Used both to mark wrappers as selected and, in change mode, to remove them from the
        // list.
        ArrayList<String> selectedLayouts = AppConfig2.getSelectedLayouts(subtypeName);

        // More than one part means a multi-language subtype, whose layouts are collected per
        // locale.
        String[] localArray = LocaleUtil.splitLocales(subtypeName);
        int headerSize = 0;
        if (localArray != null && localArray.length > 1) {
            // 多语言时倒序添加各语言的布局，再把下标 headerSize 处的布局移到最前面
            for (int i = localArray.length - 1; i >= 0; i--) {
                String locale = localArray[i];
                ImeInfo config = AppConfig2.getImeInfo(locale);
                String[] layouts = AppConfig2.getLayouts(config);
                addLayoutWrappers(locale, layouts, selectedLayouts);
                // headerSize is the layout count of the last locale, which is added first. So
                // index headerSize holds the first layout of the next-to-last locale. For locales
                // [a, b] with b having 3 layouts, a's first layout at index 3 moves to the front.
                // The move happens only when the earlier locales added at least one layout.
                if (i == localArray.length - 1) {
                    headerSize = layouts.length;
                }
            }
            // Without this guard, remove(headerSize) would throw when the earlier locales added
            // nothing.
            if (headerSize < layoutWrappers.size()) {
                layoutWrappers.add(0, layoutWrappers.remove(headerSize));
            }
        } else {
            String[] layouts = AppConfig2.getLayouts(currentLayoutConfig);
            addLayoutWrappers(subtypeName, layouts, selectedLayouts);
        }
        // 已选择的布局
        ArrayList<LayoutWrapper> ws = new ArrayList<>();
        // ws follows the order of selectedLayouts, not list order; a name matching wrappers from
        // two locales adds both.
        if (!selectedLayouts.isEmpty()) {
            for (String layout : selectedLayouts) {
                for (LayoutWrapper wrapper : layoutWrappers) {
                    if (TextUtils.equals(layout, wrapper.layout)) {
                        ws.add(wrapper);
                    }
                }
            }
        }
        // 更改布局时，从列表中移除已选择的布局
        if (isChangeLayout) {
            // Iterating from the end keeps the indices not yet visited valid while wrappers are
            // removed.
            for (int i = layoutWrappers.size() - 1; i >= 0; i--) {
                LayoutWrapper wrapper = layoutWrappers.get(i);
                String layout = wrapper.layout;
                for (String selectedLayout : selectedLayouts) {
                    if (TextUtils.equals(selectedLayout, layout)) {
                        layoutWrappers.remove(wrapper);
                    }
                }
            }
        }

        // With an empty list no adapter is created, so confirm and the handwriting panel update
        // return early; debug builds throw instead.
        if (layoutWrappers != null && !layoutWrappers.isEmpty()) {
            // In change mode ws still holds the removed selected wrappers, and the first remaining
            // wrapper is added to them.
            if (ws.isEmpty() || isChangeLayout) {
                LayoutWrapper wrapper = layoutWrappers.get(0);
                wrapper.selected = true;
                ws.add(wrapper);
            }
            layoutAdapter = new LayoutAdapter(this, false, layoutWrappers, ws, mixedInput, keyboardId);
            layoutRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            layoutRecyclerView.setLayoutManager(linearLayoutManager);
            layoutRecyclerView.setAdapter(layoutAdapter);
            int scrollIndex = 0;
            // Finds the last selected layout still in the list. E.g. selected [A, B] and list [C,
            // A, D]: B is absent and A is at index 1, so scrollIndex is 1. In change mode all
            // selected layouts were removed, so it stays 0.
            outer:
            for (int i = selectedLayouts.size() - 1; i >= 0; i--) {
                String selectedLayout = ListUtil.getItem(selectedLayouts, i);
                for (int j = 0; j < layoutWrappers.size(); j++) {
                    if (TextUtils.equals(layoutWrappers.get(j).layout, selectedLayout)) {
                        scrollIndex = j;
                        break outer;
                    }
                }
            }
            // Index 0 already sits at the start, so no scroll is needed.
            if (scrollIndex != 0) {
                int itemWidth = (int) getResources().getDimension(R.dimen.kbd_preview_layout_width);
                int margin = (int) getResources().getDimension(R.dimen.kbd_preview_layout_margin);
                // Offset that centres the item: (screen width - item width) / 2 - margin, e.g.
                // (1080 - 300) / 2 - 20 = 370.
                int width = (DensityUtil.getRealWidth() - itemWidth) / 2 - margin;
                linearLayoutManager.scrollToPositionWithOffset(scrollIndex, width);
            }
            updateHandWriteVisibility();
            handWriteSpeedSeekBar.setProgress(HandWriteSpeedSetting.getSpeed());
        } else {
            if (DebugConfig.DEBUG) {
                throw new NullPointerException("当前语言" + subtypeName + "无法获取布局列表");
            }
        }
        // Listeners are attached only while the activity is not marked destroyed.
        if (!destroyed) {
            if (layoutAdapter != null) {
                layoutAdapter.itemListener = this;
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(this);
            }
            if (sureButton != null) {
                sureButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Null or empty layout arrays add nothing. Each wrapper starts selected when its layout name
     * is in selectedLayouts, whatever its locale.
     */
    public final void addLayoutWrappers(String locale, String[] layouts, ArrayList<String> selectedLayouts) {
        if (layouts == null || layouts.length == 0) {
            return;
        }
        for (String layout : layouts) {
            LayoutWrapper wrapper = new LayoutWrapper(layout, locale, selectedLayouts.contains(layout));
            layoutWrappers.add(wrapper);
        }
    }

    @Override
    public final void onItemClick(int pos, View v) {
        layoutAdapter.selectPosition(pos);
        updateHandWriteVisibility();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kdb_bottom_sure) {
            if (layoutAdapter == null) {
                return;
            }
            ArrayList<LayoutWrapper> wrappers = layoutAdapter.getSelectedWrappers();
            // Confirm returns without finishing when the config id is empty or nothing is
            // selected, so the screen stays open.
            String locale = currentLayoutConfig.id;
            if (TextUtils.isEmpty(locale)) {
                return;
            }
            if (wrappers != null && !wrappers.isEmpty()) {
                if (DebugConfig.DEBUG) {
                    wrappers.size();
                }
                for (LayoutWrapper wrapper : wrappers) {
                    // Choosing the handwriting layout stores the seek bar value both in the static
                    // setting and in preferences.
                    if ("Full_Key_HandWrite".equals(wrapper.layout)) {
                        new StatisticEvent(201420).send();
                        int speed = handWriteSpeedSeekBar.getProgress();
                        HandWriteSpeedSetting.speed = speed;
                        PrefUtils.putInt(GlobalState.appContext, speed, "key_hand_write_speed");
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("layout_list", wrappers);
                intent.putExtra("subtype_name", subtypeName);
                setResult(RESULT_OK, intent);

                int sureEventId = isChangeLayout ? 200923 : 200924;
                // The adapter exists, so the list is non-empty here; each event value is
                // "layout|1" when that layout equals the list's first entry and "layout|0"
                // otherwise.
                String first_layout = layoutWrappers.get(0).layout;
                for (LayoutWrapper wrapper : wrappers) {
                    EventLogger.logEvent(sureEventId, wrapper.layout + "|" + (TextUtils.equals(wrapper.layout, first_layout) ? 1 : 0));
                }

                // Single locale: one event "count|A,B|subtype", e.g. "2|A,B|en". Multiple locales:
                // one event per locale listing only its layouts, while count stays the total
                // selected; locales with none are skipped.
                if (!LocaleUtil.isMultiLocale(locale)) {
                    StringBuilder builder = new StringBuilder();
                    for (Iterator<LayoutWrapper> iterator = wrappers.iterator(); iterator.hasNext(); ) {
                        LayoutWrapper wrapper = iterator.next();
                        builder.append(wrapper.layout);
                        if (iterator.hasNext()) {
                            builder.append(",");
                        }
                    }
                    EventLogger.logEvent(200933, wrappers.size() + "|" + builder.toString() + "|" + subtypeName);
                } else {
                    String[] locales = LocaleUtil.splitLocales(subtypeName);
                    for (String localesStr : locales) {
                        StringBuilder builder = new StringBuilder();
                        for (LayoutWrapper wrapper : wrappers) {
                            if (TextUtils.equals(localesStr, wrapper.locale)) {
                                builder.append(wrapper.layout).append(",");
                            }
                        }
                        if (!TextUtils.isEmpty(builder)) {
                            // Drops the trailing comma left by the append loop.
                            String resultEventString = builder.deleteCharAt(builder.length() - 1).toString();
                            EventLogger.logEvent(200933, wrappers.size() + "|" + resultEventString + "|" + localesStr);
                        }
                    }
                }
                finish();
            }
        } else if (id == R.id.kdb_bottom_cancel) {
            finish();
        }
    }

    // 更新手写设置是否可见
    public final void updateHandWriteVisibility() {
        // With no adapter or no selection, the panel keeps its current visibility.
        if (layoutAdapter == null) {
            return;
        }
        ArrayList<LayoutWrapper> wrappers = layoutAdapter.getSelectedWrappers();
        if (wrappers == null || wrappers.isEmpty()) {
            return;
        }
        for (LayoutWrapper wrapper : wrappers) {
            if ("Full_Key_HandWrite".equals(wrapper.layout)) {
                handWriteContainer.setVisibility(View.VISIBLE);
                return;
            }
        }
        handWriteContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        // Restarts the IME's input view, when an IME instance exists, before the base teardown.
        LatinIME latinIME = InputViewSwitcher.instance.latinIme;
        if (latinIME != null) {
            latinIME.restartInputView();
        }
        super.onDestroy();
    }
}
