package ad.express.interstitial;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The video player of an ad: a VideoView whose sound can be switched off, which reports start,
 * end and errors to its listener.
 */
public class AdVideoPlayer extends VideoView {
    private boolean muted;
    private MediaPlayer mediaPlayer;
    private VideoPlayerListener listener;

    public AdVideoPlayer(Context context) {
        super(context);
        setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            applyVolume();
            if (listener != null) {
                listener.onVideoStart();
            }
        });
        setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onVideoError(what);
            }
            return true;
        });
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoMute(boolean mute) {
        this.muted = mute;
        applyVolume();
    }

    public boolean getMuteStatus() {
        return muted;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
