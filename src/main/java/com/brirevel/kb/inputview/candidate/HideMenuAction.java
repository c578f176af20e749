/*
 * Zero-argument callback that hides the menu view's icon and refreshes its candidate list. Unlike
 * the load-failure path, it leaves the icon's layout width as it is.
 */
package com.brirevel.kb.inputview.candidate;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class HideMenuAction extends LambdaBase implements Function0 {
    public final CandidateMenuViewV2 menuView;

    public HideMenuAction(CandidateMenuViewV2 menuView) {
        super(0);
        this.menuView = menuView;
    }

    @Override
    public final Object invoke() {
        // Hide the icon and refresh the list.
        CandidateMenuViewV2 view = this.menuView;
        view.cpsIconLayout.setVisibility(View.GONE);
        view.refreshCandidateList();
        return Unit.INSTANCE;
    }
}
