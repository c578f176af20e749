/*
 * Shows a five-column grid of sliding options and sends the chosen sliding type and index to the
 * preview keyboard held by the host CustomSkinActivity. Each write to the preview goes through
 * that activity's PreviewKeyboardManager in the same order: the field is stored first, then
 * applied through keyboardTheme cast to StyleResolver, then refresh() runs; the last two are
 * skipped while the theme is null. simulateSwipe plays a scripted gesture along a cubic curve by
 * posting timed events to the keyboard view. Net data events, handled on the main thread, replace
 * the adapter's data list and either keep the selection or move it to a new position.
 */
package com.brirevel.kb.skins.customskin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.e_2;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.customskin.widget.CustomSkinNestedScrollView;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.util.DebugConfig;

import gesture.SwipeEndTask;
import keyboard.TrailConfig;
import netdata.NetDataUpdateEvent;
import skin.preview.PreviewKeyboardManager;
import sliding.SlidingAdapter;
import app.theme.StyleResolver;
import report.ErrorReporter;
import wrapper.HeaderFooterAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomSkinSlidingFragment extends SkinBaseFragment {
    public WrapGridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SlidingAdapter adapter;
    public ArrayList items;

    public CustomSkinSlidingFragment() {
        new MainHandler(this);
    }

    /**
     * Plays a simulated swipe gesture across the preview keyboard.
     */
    public void simulateSwipe() {
        // Everything below needs the host to be CustomSkinActivity; under any other host, or when
        // getActivity() returns null before attach, the call does nothing.
        Activity activiyt = getActivity();
        if (activiyt instanceof CustomSkinActivity) {
            CustomSkinActivity customSkinActivity = (CustomSkinActivity) activiyt;

            // This runs before the keyboard view is checked, so it happens even when no preview
            // keyboard view exists.
            customSkinActivity.prepareSlidingPreview();

            CustomSkinNestedScrollView customSkinNestedScrollView = customSkinActivity.nestedScrollView;
            if (customSkinNestedScrollView != null)
                customSkinNestedScrollView.setTouchIntercept(true);

            PreviewKeyboardManager previewKeyboardManager = customSkinActivity.previewKeyboardManager;
            if (previewKeyboardManager != null && previewKeyboardManager.keyboardView != null) {
                e_2.I.previewMode = true;
                e_2.I.apply();
                previewKeyboardManager.keyboardView.setMainDictionaryAvailability(true);
                MainKeyboardView keyboardView = previewKeyboardManager.keyboardView;
                keyboardView.m0.b = true;
                keyboardView.l0.b = false;
                keyboardView.n0.b = false;
                {
                    long eventTime = SystemClock.uptimeMillis();
                    // The check reads u0, and this branch then sets u0 to the current time, so a
                    // call within 700 ms of an accepted one does nothing. For example, if a swipe
                    // is accepted at 10000, a call at 10500 is dropped and a call at 10700 runs.
                    if (eventTime - keyboardView.u0 >= 700) {
                        TrailConfig trailParam = keyboardView.o0;
                        trailParam.fading = false;
                        trailParam.fadeDuration = 300;
                        keyboardView.u0 = eventTime;

                        final Path path = new Path();
                        final int width = keyboardView.getWidth();
                        // Worked example for a 1080 x 400 view: bef 90, y 200, half 540, height
                        // -50, heights 450, end 990. The curve starts at (90,200), uses control
                        // points (440,-50) and (640,450), and ends at (990,10). One control point
                        // lies above the view and one below it, so the line bends up and then
                        // down.
                        final int bef = width / 12;
                        final int y = keyboardView.getHeight() / 2;
                        final int half = width / 2;
                        final int height = -keyboardView.getHeight() / 8;
                        final int heights = keyboardView.getHeight() * 9 / 8;
                        final int end = width - bef;

                        //step1
                        {
                            keyboardView.v0 = true;
                            long downTime = eventTime;
                            // Down time and event time are the same instant, and the down point is
                            // the curve's start. The event comes from MotionEvent's pool, so it is
                            // recycled once the keyboard has been given it.
                            MotionEvent me = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, bef, y, 0);
                            keyboardView.M(me, true);
                            e_2.C();
                            me.recycle();
                        }

                        path.moveTo(bef, y);
                        path.cubicTo(half - 100, height, half + 100, heights, end, 10);
                        // forceClosed is false, so the length covers only the open curve and does
                        // not include a closing segment back to the start.
                        PathMeasure pathMeasure = new PathMeasure(path, false);
                        final float pathLen = pathMeasure.getLength();
                        final float[] pos = new float[2];
                        final int deltaMs = 20;

                        //step2
                        final long downTime = eventTime;
                        // Runs 31 times, for index 0 through 30. Sample k lies at k/30 of the
                        // curve's length, so the last sample is exactly the end point. Sample k is
                        // posted with a delay of k*20 ms, which spreads the samples from 0 to 600
                        // ms.
                        for (float index = 0.0F; index <= 30; ++index) {
                            pathMeasure.getPosTan(index / 30 * pathLen, pos, null);
                            {
                                // Every sample carries the same downTime, which keeps them in one
                                // gesture. Sample k's event time is the start time plus 20k ms,
                                // matching its posting delay.
                                MainKeyboardView.b_2 be = keyboardView.new b_2(pos[0], pos[1], downTime, eventTime);

                                CandidateViewUtils.postDelayed(be, (long) (index * deltaMs));
                            }
                            // After the loop, eventTime is 31 steps past the start, that is, start
                            // plus 620 ms. The end task receives that value.
                            eventTime += deltaMs;
                        }

                        //step3
                        {
                            SwipeEndTask setb = new SwipeEndTask(keyboardView, downTime, eventTime, end);
                            // The end task gets the same 600 ms delay as the final sample and is
                            // posted after it.
                            CandidateViewUtils.postDelayed(setb, 600);
                        }
                    }
                }
            }
        }
    }

    public static final class MainHandler extends LeakGuardHandlerWrapper<CustomSkinSlidingFragment> {
        public MainHandler(CustomSkinSlidingFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomSkinSlidingFragment customSkinSlidingFragment = getOwnerInstance();
        }
    }

    /**
     * Applies the selected sliding item index to the preview keyboard.
     */
    public void setSelectedIndex(int i) {
        Activity activityTemp = getActivity();
        if (activityTemp instanceof CustomSkinActivity) {
            CustomSkinActivity activity = (CustomSkinActivity) activityTemp;
            PreviewKeyboardManager previewKeyboardManager = activity.previewKeyboardManager;
            // selectedIndex is stored even when keyboardTheme is null; only applying it and
            // refreshing wait for a theme.
            if (previewKeyboardManager != null) {
                previewKeyboardManager.selectedIndex = Integer.valueOf(i);
                if (previewKeyboardManager.keyboardTheme != null) {
                    ((StyleResolver) previewKeyboardManager.keyboardTheme).applySelectedIndex(previewKeyboardManager.selectedIndex);
                    previewKeyboardManager.refresh();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_skin_sliding, container, false);
        //recyclerview
        items = new ArrayList();
        recyclerView = view.findViewById(R.id.sliding_recyclerview);

        layoutManager = new WrapGridLayoutManager(getContext());
        // The lookup returns a span of 5 for full rows, which fits the 5 spans given to
        // WrapGridLayoutManager.
        layoutManager.setSpanSizeLookup(new SlidingSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SlidingAdapter(getContext(), items);
        adapter.fragment = this;

        // push the adapter's default sliding type to the preview keyboard
        int slidingType = SlidingAdapter.defaultType;
        Activity activityTemp = getActivity();
        if (activityTemp instanceof CustomSkinActivity) {
            PreviewKeyboardManager previewKeyboardManager = ((CustomSkinActivity) activityTemp).previewKeyboardManager;
            if (previewKeyboardManager != null) {
                previewKeyboardManager.slidingType = slidingType;
                if (previewKeyboardManager.keyboardTheme != null) {
                    ((StyleResolver) previewKeyboardManager.keyboardTheme).applySlidingType(slidingType);
                    previewKeyboardManager.refresh();
                }
            }
        }
        // Runs after the sliding type has been applied. When a theme is present, this is a second
        // refresh, this time for the default index.
        setSelectedIndex(SlidingAdapter.defaultIndex);

        listView = recyclerView;
        wrapperAdapter = new HeaderFooterAdapter(getContext(), adapter);
        wrapperAdapter.attachToRecyclerView(recyclerView);
        // footerView is kept in a field, so a later call to onCreateView reuses the inflated
        // footer instead of inflating it again.
        if (footerView == null) {
            footerView = View.inflate(getContext(), R.layout.custom_skin_footer_view, null);
        }
        wrapperAdapter.addFooterView(footerView);
        // The RecyclerView gets the header/footer wrapper, not the SlidingAdapter directly, so the
        // footer is laid out after the sliding items.
        recyclerView.setAdapter(wrapperAdapter);

        return view;
    }

    public final class WrapGridLayoutManager extends GridLayoutManager {
        public WrapGridLayoutManager(Context context) {
            super(context, 5);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An exception thrown during layout is reported and passed to DebugConfig instead of
            // propagating, and that layout pass is left incomplete.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/skins/customskin/CustomSkinSlidingFragment$WrapGridLayoutManager", "onLayoutChildren", e);

                DebugConfig.handleException(e);
            }
        }
    }

    class SlidingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        SlidingSpanSizeLookup() {
        }

        public int getSpanSize(int position) {
            // A position whose fixedItems entry is 0 fills the whole row (5 spans); any other
            // entry takes one cell, as do positions past the end of fixedItems.
            return position < SlidingAdapter.fixedItems.length && SlidingAdapter.fixedItems[position] == 0 ? 5 : 1;
        }
    }

    /**
     * Delivery on the main thread lets notifyDataSetChanged run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetDataUpdate(NetDataUpdateEvent event) {
        try {
            if (adapter != null) {
                ArrayList listDataTemp = new ArrayList();
                SlidingAdapter adapterRetca = adapter;
                // Positions below fixedItems.length are fixed entries, so the selection stays
                // where it is. Higher positions are offsets into dataList. For example, with 5
                // fixed items, selectedPosition 7 refers to dataList index 2. That element is
                // looked up in the new list: if it is found at index 1, the selection becomes 6;
                // if it is not found, the selection goes back to 0.
                if (adapterRetca.selectedPosition < SlidingAdapter.fixedItems.length) {
                    adapter.dataList = listDataTemp;
                    adapter.notifyDataSetChanged();
                } else {
                    int index = adapterRetca.selectedPosition - SlidingAdapter.fixedItems.length;
                    // If the selection points past the end of dataList, or the selected element is
                    // null, selectedPosition is left unchanged and only the list is replaced.
                    if (adapterRetca.dataList != null && index < adapterRetca.dataList.size()) {
                        Object oldObject = adapter.dataList.get(index);
                        if (oldObject != null) {
                            int oldIndex = listDataTemp.indexOf(oldObject);
                            if (oldIndex > -1) {
                                adapter.selectedPosition = SlidingAdapter.fixedItems.length + oldIndex;
                            } else {
                                adapter.selectedPosition = 0;
                            }
                        }
                    }
                    adapter.dataList = listDataTemp;
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/customskin/CustomSkinSlidingFragment", "updateData", e);

            DebugConfig.handleException(e);
        }
    }

}
