/*
 * Keeps one shared MediaPlayer for skin preview sounds. The first call creates it on the system
 * stream at the stored volume; later calls reset it, leaving it idle for a new data source.
 */
package com.brirevel.kb.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.AppConfigHolder;
import app.prefs.process.SkinProcessPrefs;

public final class SkinPreviewPlayer
{
    public static MediaPlayer player;

    public static void prepareSkinPreviewPlayer()
    {
        int volume = SkinProcessPrefs.getSkinInt(AppConfigHolder.getApplication(), 10, "key_custom_skin_preview_music_volume");
        if (player == null)
        {
            player = new MediaPlayer();
            // Divides the stored value by 100, e.g. the default 10 gives 0.1f; the volume is set
            // only when the player is created.
            float scaledVolume = (float) volume / 100.0F;
            player.setVolume(scaledVolume, scaledVolume);
            player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                public final boolean onError(MediaPlayer mp, int what, int extra)
                {
                    player.reset();
                    return false;
                }
            });
        } else
        {
            player.reset();
        }
    }
}
