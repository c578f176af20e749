/*
 * Cover click handler that hides the owning video's overlay and shows its progress bar. When both
 * player and ad data exist, it also sets active, passes the play URL to player.a and calls
 * onReplay.
 */
package app.adview;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener
{
    public final AdCoverView coverView;

    public RetryClickListener(AdCoverView view)
    {
        coverView = view;
    }

    @Override
    public final void onClick(View view)
    {
        Object owner = coverView.owner;
        if (owner != null)
        {
            // The owner is held as Object, so this cast relies on prepareCover having set a
            // BaseAdVideoView.
            BaseAdVideoView video = (BaseAdVideoView) owner;
            if (video.container != null)
            {
                video.container.setVisibility(View.GONE);
            }
            if (video.player != null)
            {
                video.player.setProgressBarVisibility(View.VISIBLE);
            }
            if (video.player != null && video.adData != null)
            {
                video.active = true;
                video.player.a(video.getVideoPlayUrl());
                video.onReplay();
            }
        }
    }
}
