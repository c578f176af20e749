/*
 * Abstract ad view that stacks a video player under a centered overlay FrameLayout and switches
 * between the two. The overlay is hidden when playback renders or resumes, and it is refilled with
 * a cover, an image or a static ad picture when playback ends or fails, or when a caller asks for
 * one. Player events arrive through one shared listener that updates the view's flags and then
 * calls the abstract hooks that subclasses implement. setAdData resets per-ad state and wires the
 * player, play loads the cached or remote URL, and pause and resume act only while the view is
 * active and has ad data.
 */
package app.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.galvizo.android.remote.component.player.AdVideoViewListener;
import cc.galvizo.android.remote.container.adrequest.c_2;
import cc.galvizo.android.remote.container.dex.AbstractData;

import ad.AdUtils;
import app.clipboard.ClipboardRunnable;
import image.loader.ImageLoader;
import progress.ProgressListener;
import scheduler.TaskScheduler;

public abstract class BaseAdVideoView extends RelativeLayout
{

    public ImageView imageView;
    public AdCoverView coverView;
    public AbstractData adData;
    public final cc.galvizo.android.remote.component.player.a_2 player;
    public final FrameLayout container;
    public final Context context;
    /**
     * True while playback is expected. Completion and failure clear it, and while it is false
     * pause and resume do nothing; setAdData, play and the retry click set it back to true.
     */
    public boolean active;
    public int barColor;
    public int barBackgroundColor;
    public boolean showProgressBar;
    public int progressHeightDp;
    /**
     * Limits renderingStart to one impression per ad; setAdData clears it so the next ad can
     * record its own impression.
     */
    public boolean impressionRecorded;
    /**
     * Passed to handleClick on a cover click, but the request's dl_dialog value can override it
     * just before that call.
     */
    public boolean useDownloadFrame;
    /**
     * Only stored here; setAdData resets it and PlayClickListener clears it before calling play.
     */
    public boolean userPaused;
    public boolean restarted;
    /**
     * Wall-clock milliseconds of the first playStart after setAdData; 0 means not started yet, so
     * later starts keep the first value.
     */
    public long startTime;
    public final AdUtils adUtils;
    public final AdVideoViewListener playerListener;

    public BaseAdVideoView(Context context)
    {
        super(context);
        // -1 and -16777216 are the ARGB ints for opaque white and opaque black, so the bar
        // defaults to white on black.
        barColor = -1;
        barBackgroundColor = -16777216;
        showProgressBar = false;
        progressHeightDp = 2;
        adUtils = AdUtils.getInstance();
        startTime = 0L;
        active = true;
        useDownloadFrame = false;
        userPaused = false;
        restarted = false;
        // One listener is built per view and reattached by every setAdData, so its callbacks
        // always read the view's current adData and flags.
        playerListener = new AdVideoViewListener()
        {
            @Override
            public final void playCompletion()
            {
                // A Throwable from the cover or the subclass hook is printed and swallowed here,
                // so it does not propagate back into the player's completion callback.
                try
                {
                    active = false;
                    prepareCover();
                    onPlayCompleted();
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }

            @Override
            public final void playFailure(String msg)
            {
                // Unlike completion, this path has no try block, so an exception from prepareCover
                // or onFailure reaches the player's caller.
                active = false;
                prepareCover();
                if (adData != null)
                {
                    String videoUrl = adData.getVideoUrl();
                    // Only when ad data exists, a ClipboardRunnable built from 2, this anonymous
                    // listener and the failed video URL is posted through TaskScheduler, with 1 as
                    // the second argument.
                    TaskScheduler.getInstance().post(new ClipboardRunnable(2, this, videoUrl), 1);
                }
                onFailure(msg);
            }

            @Override
            public final void playPause()
            {
                onPlayPaused();
            }

            @Override
            public final void playResume()
            {
                // Resuming hides the overlay so a cover or image left from a pause or an ending
                // does not sit over the video.
                if (container != null)
                {
                    container.setVisibility(View.GONE);
                }
                onPlayResumed();
            }

            @Override
            public final void playStart()
            {
                if (startTime == 0)
                {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public final void playStop()
            {
                if (player != null)
                {
                    long currentPositionSec = player.getLastPosition() / 1000;
                    long totalDurationSec = player.getLastDuration() / 1000;
                    if (currentPositionSec > 0 && currentPositionSec != totalDurationSec)
                    {
                    }
                }
            }

            @Override
            public final void renderingStart()
            {
                if (container != null)
                {
                    container.setVisibility(View.GONE);
                }
                // The flag makes the impression fire at most once per ad, even when rendering
                // starts again after a replay.
                if (adData != null && !impressionRecorded)
                {
                    impressionRecorded = true;
                    adData.recordImpression(BaseAdVideoView.this);
                }
                onRenderingStart();
            }
        };
        this.context = context;
        // The player is added before the overlay, so the overlay draws above the video; -1 for
        // both sizes is MATCH_PARENT.
        player = new cc.galvizo.android.remote.component.player.a_2(this.context);
        player.setPreparedListener(new PreparedAdapter());
        addView(player, new RelativeLayout.LayoutParams(-1, -1));
        container = new FrameLayout(getContext());
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 is CENTER_IN_PARENT, which centers the overlay over the player.
        layoutParams.addRule(13);
        addView(container, layoutParams);
    }

    /**
     * Subclass hooks run after the base class has updated its state: onRenderingStart after the
     * impression check, and onPlayCompleted and onFailure after the cover is in place.
     */
    public abstract void onRenderingStart();

    public abstract void onPlayCompleted();

    public abstract void onPlayPaused();

    public abstract void onPlayResumed();

    public abstract void onFailure(String errorMsg);

    /**
     * Called by showImage only with a non-null cover, before the image view is added.
     */
    public abstract void onCoverReady(Object cover);

    public void muteVideo(boolean muted)
    {
        if (player != null)
        {
            player.setVideoMute(muted);
        }
    }

    public void setFeedPortraitListener(FeedPortraitListener listener)
    {
    }

    /**
     * A null argument leaves the view unchanged; any other value resets per-ad state and rewires
     * the player for a new ad.
     */
    public void setAdData(Object rawData)
    {
        if (rawData == null)
        {
            return;
        }
        // Resetting every per-ad flag stops the impression, start time and pause state of a
        // previous ad from carrying over.
        active = true;
        impressionRecorded = false;
        userPaused = false;
        restarted = false;
        startTime = 0L;
        if (player != null)
        {
            player.setAdVideoViewListener(playerListener);
            player.b();
            // The progress-bar fields are read only at this point, so their setters must run
            // before setAdData for the values to reach the player.
            player.a(showProgressBar, barBackgroundColor, barColor, progressHeightDp);
            player.e();
            // A new RenderingListener is attached each time; its callback calls showContainer on
            // this view.
            player.setDestroyedListener(new RenderingListener(this));
        }
        // Clearing the overlay drops any cover or image left from the previous ad.
        clearContainer();
    }

    /**
     * Replaces the overlay content with a new AdCoverView bound to this view and the current
     * adData, hides the player's progress bar, and then shows the overlay. RetryClickListener uses
     * the cover's owner link to restart playback.
     */
    public final void prepareCover()
    {
        clearContainer();
        if (player != null)
        {
            player.setProgressBarVisibility(View.INVISIBLE);
        }
        final AdCoverView tempCover = new AdCoverView(getContext());
        coverView = tempCover;
        coverView.owner = this;
        coverView.setAdData(adData);
        if (container != null)
        {
            container.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        }
        coverView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // The dl_dialog value in the request's origin JSON overrides useDownloadFrame: 0
                // turns it off and 1 turns it on. A missing key, read as -1, or any other value
                // keeps the current setting; for example, dl_dialog 1 sends true to handleClick
                // even after setUseDownloadFrame(false).
                if (adData instanceof cc.galvizo.android.remote.container.dex.b_2)
                {
                    c_2 request = ((cc.galvizo.android.remote.container.dex.b_2) adData).a();
                    if (request != null && request.getOriginJsonObject() != null)
                    {
                        int dlDialog = request.getOriginJsonObject().optInt("dl_dialog", -1);
                        if (dlDialog == 0)
                        {
                            useDownloadFrame = false;
                        }
                        else if (dlDialog == 1)
                        {
                            useDownloadFrame = true;
                        }
                    }
                }
                adData.handleClick(view, useDownloadFrame);
            }
        });
        showContainer();
    }

    /**
     * Shows the static ad picture scaled with FIT_CENTER. Only when adData is still null is data
     * wrapped in a b_2; otherwise the existing adData is kept and its image URL is the one loaded.
     */
    public final void showAdImage(AbstractData data)
    {
        if (data == null)
        {
            return;
        }
        if (adData == null)
        {
            adData = new cc.galvizo.android.remote.container.dex.b_2(data);
        }
        clearContainer();
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (container != null)
        {
            container.addView(iv, new FrameLayout.LayoutParams(-1, -1));
        }
        ImageLoader.getInstance(context).display(iv, adData.getImageUrl());
        showContainer();
    }

    /**
     * With a null cover the overlay is only cleared and shown empty. Otherwise onCoverReady runs
     * first, and then the ad image is loaded with CENTER_CROP.
     */
    public void showImage(Object cover)
    {
        clearContainer();
        if (cover != null)
        {
            onCoverReady(cover);
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (container != null)
            {
                container.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            }
            if (imageView != null && adData != null)
            {
                ImageLoader.getInstance(context).display(imageView, adData.getImageUrl());
            }
        }
        showContainer();
    }

    public long getCurrentPosition()
    {
        if (player != null)
        {
            return player.getCurrentPosition();
        }
        return 0L;
    }

    public long getDuration()
    {
        if (player != null)
        {
            return player.getDuration();
        }
        return 0L;
    }

    public boolean getMuteStatus()
    {
        return player.h();
    }

    public void setPlayBackSpeed(float speed)
    {
        if (player != null)
        {
            player.setPlayBackSpeed(speed);
        }
    }

    /**
     * Prefers ImageLoader's cached path for the video URL and falls back to the remote URL; it
     * returns an empty string when there is no ad data or context.
     */
    public String getVideoPlayUrl()
    {
        if (adData == null || context == null)
        {
            return "";
        }
        String originalUrl = adData.getVideoUrl();
        String cachedPath = ImageLoader.getInstance(context).getCachedPath(originalUrl);
        if (!TextUtils.isEmpty(cachedPath))
        {
            return cachedPath;
        }
        return originalUrl;
    }

    public final void showContainer()
    {
        if (container != null)
        {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void onAttach()
    {
    }

    public final void pause()
    {
        // The same guard as resume: after completion or failure neither acts until play or a retry
        // sets active again.
        if (player != null && active && adData != null)
        {
            player.onPause();
            player.getCurrentPosition();
        }
    }

    public final void resume()
    {
        if (player != null && active && adData != null)
        {
            player.onResume();
        }
    }

    public final void play()
    {
        // Nothing plays without ad data or when the material type is NORMAL.
        if (adData == null || AbstractData.a_2.NORMAL == adData.getMaterialType())
        {
            return;
        }
        if (player != null)
        {
            active = true;
            // In the shown code restarted is set only here and cleared only by setAdData.
            restarted = true;
            String playUrl = getVideoPlayUrl();
            player.setVideoUrl(playUrl);
            player.a(playUrl);
        }
    }

    public final void clearContainer()
    {
        if (container != null)
        {
            container.removeAllViews();
        }
    }

    public void onReplay()
    {
    }

    /**
     * This and the next three setters only store values, which setAdData later hands to the
     * player.
     */
    public void setProgressBarColor(int color)
    {
        barColor = color;
    }

    public void setProgressBackgroundColor(int color)
    {
        barBackgroundColor = color;
    }

    public void setShowProgressBar(boolean show)
    {
        showProgressBar = show;
    }

    public void setProgressHeightDp(int height)
    {
        progressHeightDp = height;
    }

    public void setProgressListener(ProgressListener listener)
    {
        if (player != null)
        {
            player.setProgressListener(listener);
        }
    }

    public void setVideoMute(boolean mute)
    {
        if (player != null)
        {
            player.setVideoMute(mute);
        }
    }

    public void setUseDownloadFrame(boolean use)
    {
        useDownloadFrame = use;
    }

    public void setUserPauseState(boolean paused)
    {
        userPaused = paused;
    }
}
