/*
 * Listens to a Glide image load for the menu view's icon. A failed load hides and collapses that
 * icon, clears the bubble entry with a callback that does nothing, and refreshes the candidate
 * list; a successful load is left to Glide.
 */
package com.brirevel.kb.inputview.candidate;

import android.view.View;

import com.brirevel.kb.minovik.cpsbudget.CpsBubbleHelper;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class CandidateMenuCallback implements RequestListener<String, GlideDrawable> {
    public final CandidateMenuViewV2 menuView;

    public CandidateMenuCallback(CandidateMenuViewV2 menuView) {
        this.menuView = menuView;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        CandidateMenuViewV2 view = menuView;

        // Hide the icon and collapse its width.
        view.cpsIconLayout.setVisibility(View.GONE);
        view.cpsIconLayout.getLayoutParams().width = 0;

        // Passes the shared no-op function, so no follow-up action runs after the entry is
        // cleared.
        CpsBubbleHelper.clearEntry(NoOpUnitFunction.instance);

        view.refreshCandidateList();
        // Returning false leaves the failure unhandled, so Glide still applies its own error
        // handling to the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the loaded drawable on the target itself.
        return false;
    }
}
