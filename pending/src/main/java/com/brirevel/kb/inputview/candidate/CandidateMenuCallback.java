package com.brirevel.kb.inputview.candidate;

import android.view.View;

import com.brirevel.kb.minovik.cpsbudget.CpsBudgetHelper;

import loader.LoadListener;
import resource.LoadedDrawable;
import target.LoadTarget;

/**
 * Load listener for the icon in CandidateMenuViewV2. Only a failed load changes the view.
 */
public final class CandidateMenuCallback implements LoadListener<String, LoadedDrawable> {
    public final CandidateMenuViewV2 menuView;

    public CandidateMenuCallback(CandidateMenuViewV2 menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onLoadFailed(Object event, LoadTarget action) {
        String reason = (String) event;
        CandidateMenuViewV2 view = menuView;

        // Hide the icon and collapse its width.
        view.cpsIconLayout.setVisibility(View.GONE);
        // The width is also set to 0, so showing the layout again without resetting the width
        // still takes no space.
        view.cpsIconLayout.getLayoutParams().width = 0;

        // The refresh is given a callback that does nothing, and the list is refreshed right
        // after.
        CpsBudgetHelper.refresh(NoOpUnitFunction.instance);

        view.refreshCandidateList();
    }

    @Override
    public final void onResourceReady(Object event, Object value, LoadTarget action) {
        LoadedDrawable clickEvent = (LoadedDrawable) event;
        String model = (String) value;
    }
}
