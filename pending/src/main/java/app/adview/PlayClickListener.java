/*
 * Click handler that clears the view's user-paused flag and then starts playback through play.
 */
package app.adview;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener
{
    public final BaseAdVideoView video;

    public PlayClickListener(BaseAdVideoView view)
    {
        video = view;
    }

    @Override
    public final void onClick(View view)
    {
        video.setUserPauseState(false);
        video.play();
    }
}
