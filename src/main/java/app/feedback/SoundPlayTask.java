/*
 * Plays one named sample on the manager's active pool; playSound runs it on the manager's play
 * executor.
 */
package app.feedback;

import android.media.SoundPool;

public final class SoundPlayTask implements Runnable {
    public final FeedbackSoundManager manager;
    public final String soundName;
    /**
     * Filled with the keyCode that playSound receives; a negative value means the configured
     * volume.
     */
    public final int volume;

    public SoundPlayTask(final FeedbackSoundManager manager, final String soundName, final int volume) {
        this.manager = manager;
        this.soundName = soundName;
        this.volume = volume;
    }

    @Override
    public void run() {
        // State is rechecked at run time because release or reset may have run after the task was
        // queued.
        if (this.manager.releasing || !this.manager.soundIds.containsKey(this.soundName) || !this.manager.loadedSoundIds.containsKey(this.manager.soundIds.get(this.soundName))) {
            return;
        }
        final int soundId = this.manager.soundIds.get(this.soundName);
        if (soundId == -1) {
            return;
        }
        // The pool is read now, so a headset change after queuing still applies.
        final SoundPool pool = this.manager.activePool;
        if (pool == null) {
            return;
        }
        // A negative volume falls back to the configured one
        final int volDb = (this.volume < 0) ? this.manager.volume : this.volume;
        // Example: a volume of 60 gives 0.6 on both channels; the sample plays at priority 1,
        // without looping, at normal rate.
        final float vol = volDb / 100.0f;
        pool.play(soundId, vol, vol, 1, 0, 1.0f);
    }
}
