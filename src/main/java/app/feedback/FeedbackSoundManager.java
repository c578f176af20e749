/*
 * Plays key-press sounds and vibration for the keyboard through one singleton. Custom sounds are
 * loaded by name from assets, file paths or raw resources into two SoundPools, one on the system
 * stream and one on the music stream. Requests made before the pools exist are queued;
 * createSoundPools builds the pools on a new thread, and the main-thread SoundHandler replays the
 * queue once creation ends. Loads run on a single-thread executor and record name-to-sample-id
 * pairs in soundIds, while onLoadComplete records finished samples in loadedSoundIds. playSound
 * queues a SoundPlayTask on a second executor only for names present in both maps. Keys without a
 * custom sound fall back to AudioManager sound effects, and haptics go through the view or the
 * Vibrator service.
 */
package app.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.android.inputmethod.keyboard.Key;
import com.brirevel.kb.util.DebugConfig;
import app.receiver.ReceiverCompat;
import device.DeviceCapability;
import ime.ImeHolder;
import app.input.GlobalState;
import app.keyboard.Keyboard;
import keyboard.KeyboardView;
import keyboard.KeyboardParams;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import settings.SettingsManager;
import text.StringUtils;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.ResourceIds;
import app.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FeedbackSoundManager implements SoundPool.OnLoadCompleteListener {
    /**
     * Runs on the main looper and holds its manager weakly, so a queued message does not keep the
     * manager alive; messages arriving after the manager is collected are dropped.
     */
    public static final class SoundHandler extends Handler {
        public final WeakReference<FeedbackSoundManager> owner;

        public SoundHandler(final FeedbackSoundManager manager) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final FeedbackSoundManager manager = this.owner.get();
            if (manager == null) {
                return;
            }
            // Only the pool-creation message is handled; any other what value is ignored.
            if (msg.what != MSG_FINISH_CREATE_SOUND) {
                return;
            }
            // Cleared before the replay so that createSoundPools is no longer held back by its
            // loading guard.
            manager.loading = false;
            // Replay the load requests queued while the pools were being created
            while (manager.pendingRequests != null && manager.pendingRequests.peek() != null) {
                // Each request is dispatched by its type to the matching load method; when
                // creation set activePool, those methods take their load path instead of queuing
                // again.
                final SoundRequest req = manager.pendingRequests.poll();
                if (req.type == SoundRequest.TYPE_RESOURCE) {
                    manager.loadRawSound(req.context, req.soundName);
                } else if (req.type == SoundRequest.TYPE_PATH) {
                    manager.loadSoundFromPath(req.path, req.soundName);
                } else if (req.type == SoundRequest.TYPE_PATH_ASSET) {
                    manager.loadAssetSound(req.path, req.soundName);
                }
            }
        }
    }

    /**
     * The theme type setting 1 selects the default-theme volume and on/off flag. A DefaultTheme
     * config also selects the default-theme flag, but not its volume. The constructor passes null,
     * which is not a DefaultTheme, so there only the theme type setting decides.
     */
    public void updateSettings(final ThemeConfig config) {
        if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
            this.volume = SettingsManager.getInstance().getDefaultThemeMusicVolume();
        } else {
            this.volume = SettingsManager.getInstance().getMusicVolume();
        }
        if ((config instanceof DefaultTheme) || ThemeManager.getInstance().getThemeTypeSetting() == 1) {
            this.soundEnabled = SettingsManager.getInstance().isDefaultThemeMusicEnabled();
        } else {
            this.soundEnabled = SettingsManager.getInstance().isMusicEnabled();
        }
    }

    /** With a headset plugged in, key sounds play on the media stream so they reach the headset. */
    public static final class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * A state extra of 1 turns preferMediaPool on; any other value, or a missing extra read as
         * 0, turns it off. activePool is only swapped once pools exist, so a plug event before
         * creation only changes the flag that later loads read when choosing which pool's id to
         * keep.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final FeedbackSoundManager manager = getInstance();
            manager.preferMediaPool = intent.getIntExtra("state", 0) == 1;
            final SoundPool pool = manager.preferMediaPool ? manager.mediaPool : manager.systemPool;
            if (manager.activePool != null && pool != null) {
                manager.activePool = pool;
            }
        }
    }

    /**
     * Describes a load deferred until the pools exist. The type selects which load method replays
     * it; only TYPE_RESOURCE requests carry a context, the others a path.
     */
    public static final class SoundRequest {
        public static final int TYPE_RESOURCE = 1;
        public static final int TYPE_PATH = 2;
        public static final int TYPE_PATH_ASSET = 3;

        public final int type;
        public final String soundName;
        public String path;
        public Context context;

        public SoundRequest(final Context context, final String soundName) {
            this.type = TYPE_RESOURCE;
            this.context = context;
            this.soundName = soundName;
        }

        public SoundRequest(final int type, final String path, final String soundName) {
            this.type = type;
            this.path = path;
            this.soundName = soundName;
        }
    }

    /**
     * Pool with the system legacy stream type; createSoundPools makes it the active pool and
     * registers the load listener on it alone.
     */
    public SoundPool systemPool;
    /**
     * Pool on the music stream; every sample is loaded into it too, but it has no load listener.
     */
    public SoundPool mediaPool;
    /**
     * Pool that SoundPlayTask plays on. It is null while no pools exist, and the load methods use
     * that null to decide to queue requests.
     */
    public SoundPool activePool;
    /**
     * Maps sound name to sample id, taken from the pool preferred when that load ran. A name is
     * present as soon as its load call returns, possibly before the sample finishes loading.
     */
    public ConcurrentHashMap<String, Integer> soundIds = new ConcurrentHashMap<String, Integer>();
    /**
     * Sample ids that onLoadComplete reported as loaded, mapped to their status, which is always 0
     * because other statuses are dropped.
     */
    public ConcurrentHashMap<Integer, Integer> loadedSoundIds = new ConcurrentHashMap<Integer, Integer>();
    public boolean preferMediaPool = false;
    /**
     * Treated as a percentage and divided by 100 before playback.
     */
    public int volume;
    public HeadsetPlugReceiver headsetReceiver;
    public boolean soundEnabled;
    /**
     * Source of vibrateOn and keypressVibrationDuration; while it is null, performHapticFeedback
     * and vibrateFromSettings do nothing.
     */
    public KeyboardParams feedbackSettings;
    /**
     * Loads and playback use separate single-thread executors. Loads run one at a time in submit
     * order, so the containsKey recheck inside each task sees ids stored by earlier tasks, and
     * playback never waits behind a load.
     */
    public final ExecutorService playExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Sample id from the latest successful load; reset compares it with 200 to choose between
     * unloading samples and recreating the pools.
     */
    public int lastLoadedSoundId = 0;
    /**
     * True while release or reset tears state down; it is read by SoundPlayTask on the play
     * thread, hence volatile.
     */
    public volatile boolean releasing = false;
    /**
     * True from createSoundPools until the handler processes the finish message; while it is set,
     * further createSoundPools calls return at once.
     */
    public volatile boolean loading = false;
    /**
     * Load requests made while activePool is null, replayed in order by the handler.
     */
    public LinkedList<SoundRequest> pendingRequests = new LinkedList<>();
    public final SoundHandler handler;
    /**
     * What value of the message posted when pool creation ends.
     */
    private static final int MSG_FINISH_CREATE_SOUND = 4626;
    /**
     * Before the pools exist, the request is queued and pool creation started. Afterward the file
     * name is built by StringUtils.concat from the prefix, the name and .ogg, and the load runs on
     * the load executor. Names already in soundIds are skipped both here and again inside the
     * task, since an earlier queued task may have stored the same name meanwhile.
     */
    public void loadAssetSound(final String pathPrefix, final String soundName) {
        if (this.activePool == null) {
            this.pendingRequests.add(new SoundRequest(SoundRequest.TYPE_PATH_ASSET, pathPrefix, soundName));
            this.createSoundPools();
        } else {
            final String fileName = StringUtils.concat(pathPrefix, soundName, ".ogg");
            if (this.soundIds.containsKey(soundName)) {
                return;
            }
            this.loadExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (FeedbackSoundManager.this.soundIds.containsKey(soundName)) {
                            return;
                        }
                        int sysId = 0;
                        int medId = 0;
                        if (FeedbackSoundManager.this.systemPool != null) {
                            // Each pool gets its own descriptor, closed in finally right after its
                            // load call whether or not the load throws.
                            final AssetFileDescriptor sysFd = GlobalState.appContext.getAssets().openFd(fileName);
                            try {
                                sysId = FeedbackSoundManager.this.systemPool.load(sysFd, 0);
                            } finally {
                                sysFd.close();
                            }
                        }
                        if (FeedbackSoundManager.this.mediaPool != null) {
                            final AssetFileDescriptor medFd = GlobalState.appContext.getAssets().openFd(fileName);
                            try {
                                medId = FeedbackSoundManager.this.mediaPool.load(medFd, 0);
                            } finally {
                                medFd.close();
                            }
                        }
                        // Only the id from the pool preferred at this moment is kept. A 0 id, for
                        // example when that pool is null, leaves the name unmapped so a later call
                        // can retry.
                        final int finalId = FeedbackSoundManager.this.preferMediaPool ? medId : sysId;
                        if (finalId != 0) {
                            FeedbackSoundManager.this.soundIds.put(soundName, finalId);
                        }
                    } catch (final Exception e) {
                        ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager$6", "run", e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadAssetSound, but each pool reads the file itself from the built path, so no
     * descriptor is opened here.
     */
    public void loadSoundFromPath(final String path, final String soundName) {
        if (this.activePool == null) {
            this.pendingRequests.add(new SoundRequest(SoundRequest.TYPE_PATH, path, soundName));
            this.createSoundPools();
        } else {
            final String fileName = StringUtils.concat(path, soundName, ".ogg");
            if (this.soundIds.containsKey(soundName)) {
                return;
            }
            this.loadExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (FeedbackSoundManager.this.soundIds.containsKey(soundName)) {
                            return;
                        }
                        int sysId = 0;
                        int medId = 0;
                        if (FeedbackSoundManager.this.systemPool != null) {
                            sysId = FeedbackSoundManager.this.systemPool.load(fileName, 0);
                        }
                        if (FeedbackSoundManager.this.mediaPool != null) {
                            medId = FeedbackSoundManager.this.mediaPool.load(fileName, 0);
                        }
                        final int finalId = FeedbackSoundManager.this.preferMediaPool ? medId : sysId;
                        if (finalId != 0) {
                            FeedbackSoundManager.this.soundIds.put(soundName, finalId);
                        }
                    } catch (final Exception e) {
                        ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager$5", "run", e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same flow for a raw resource: the resource id is resolved by name before the task is queued,
     * and each pool loads it through the caller's context.
     */
    public void loadRawSound(final Context context, final String soundName) {
        if (this.activePool == null) {
            this.pendingRequests.add(new SoundRequest(context, soundName));
            this.createSoundPools();
        } else {
            final int resId = ResourceIds.getIdentifier(context, "raw", soundName);
            if (this.soundIds.containsKey(soundName)) {
                return;
            }
            this.loadExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (FeedbackSoundManager.this.soundIds.containsKey(soundName)) {
                            return;
                        }
                        int sysId = 0;
                        int medId = 0;
                        if (FeedbackSoundManager.this.systemPool != null) {
                            sysId = FeedbackSoundManager.this.systemPool.load(context, resId, 0);
                        }
                        if (FeedbackSoundManager.this.mediaPool != null) {
                            medId = FeedbackSoundManager.this.mediaPool.load(context, resId, 0);
                        }
                        final int finalId = FeedbackSoundManager.this.preferMediaPool ? medId : sysId;
                        if (finalId != 0) {
                            FeedbackSoundManager.this.soundIds.put(soundName, finalId);
                        }
                    } catch (final Exception e) {
                        ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager$4", "run", e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Chooses between view haptics and the Vibrator. On devices that support custom haptics, the
     * choice is cached once in DeviceCapability.customHapticEnabled as the inverse of the
     * key_is_custom_vibrate_type preference, so an unset preference enables it. Example without
     * custom haptics: a duration of -1 calls view.performHapticFeedback(3, 2), 0 reaches vibrate
     * and produces nothing, and 30 vibrates for 30 ms.
     */
    public void performHapticFeedback(final View view) {
        if (this.feedbackSettings == null || !this.feedbackSettings.vibrateOn) {
            return;
        }
        boolean use6xVibr = false;
        if (DeviceCapability.supportsCustomHaptic()) {
            if (DeviceCapability.customHapticEnabled == null) {
                DeviceCapability.customHapticEnabled = !PrefUtils.getBoolean(GlobalState.appContext, "key_is_custom_vibrate_type", false);
            }
            use6xVibr = DeviceCapability.customHapticEnabled;
        }
        final int vibrateDuration = this.feedbackSettings.keypressVibrationDuration;
        if (use6xVibr || vibrateDuration < 0) {
            // Without a view, this path gives no feedback and does not fall back to the Vibrator.
            if (view != null) {
                if (use6xVibr) {
                    view.performHapticFeedback(268435456);
                } else {
                    view.performHapticFeedback(3, 2);
                }
            }
            return;
        }
        vibrate(vibrateDuration);
    }

    /**
     * Plays a platform key sound effect. keyCode -5 maps to effect 7, 32 to 6, 10 to 8 and any
     * other code to 5. The volume percentage becomes a float, so 40 gives 0.4.
     */
    public void performAudioFeedback(final int keyCode) {
        if (!this.soundEnabled) {
            return;
        }
        final AudioManager am = (AudioManager) GlobalState.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        int sound = 5;
        switch (keyCode) {
            default:
                sound = 5;
                break;
            case -5:
                sound = 7;
                break;
            case 32:
                sound = 6;
                break;
            case 10:
                sound = 8;
                break;
        }
        try {
            // The audio mode is switched to ringtone only around playSoundEffect and restored in
            // finally, so a failing call still puts the previous mode back.
            final int prevMode = am.getMode();
            am.setMode(AudioManager.MODE_RINGTONE);
            try {
                final float vol = (float) this.volume / 100;
                am.playSoundEffect(sound, vol);
            } finally {
                am.setMode(prevMode);
            }
        } catch (final Exception e) {
            ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager", "performAudioFeedback", e);
            DebugConfig.logException(e);
        }
    }

    /**
     * Queues a custom sound only when the third argument is true, the name maps to a sample id and
     * that id has been reported loaded; otherwise it returns silently. keyCode reaches
     * SoundPlayTask as its volume value, where a negative one selects the configured volume.
     */
    public void playSound(final int keyCode, final String soundName, final boolean vibrate) {
        if (soundName == null || this.soundIds == null || this.loadedSoundIds == null) {
            return;
        }
        if (!vibrate) {
            return;
        }
        final Integer soundId = this.soundIds.get(soundName);
        if (soundId == null) {
            return;
        }
        if (!this.soundIds.containsKey(soundName) || !this.loadedSoundIds.containsKey(soundId)) {
            return;
        }
        this.playExecutor.execute(new SoundPlayTask(this, soundName, keyCode));
    }

    /**
     * Runs haptics first, then audio. Only the first key of the current keyboard is consulted. A
     * non-empty sound on it plays through playSound with keyCode -1, so at the configured volume,
     * gated by soundEnabled. Otherwise the platform effect for code -15 plays, which falls to
     * effect 5. With no keyboard view, keyboard, keys or first key, only the haptics run.
     */
    public void playKeyFeedback(View keyView) {
        this.performHapticFeedback(keyView);

        final View holderView = ImeHolder.instance.keyboardView;
        KeyboardView keyboardView = holderView instanceof KeyboardView ? (KeyboardView) holderView : null;
        Keyboard keyboard = keyboardView != null ? keyboardView.getKeyboard() : null;

        if (keyboard == null) {
            return;
        }

        List<Key> keys = keyboard.keys;

        if (keys != null && keys.size() >= 1) {
            Key key = keys.get(0);

            if (key == null) {
                return;
            }

            String sound = key.sound;

            if (!TextUtils.isEmpty(sound)) {
                this.playSound(-1, sound, this.soundEnabled);
            } else {
                this.performAudioFeedback(-15);
            }
        }
    }

    /**
     * Vibrates for the given milliseconds off the caller's thread through TaskExecutor; zero or
     * negative durations return before any task is queued. From API 21 the vibration carries
     * alarm-usage sonification attributes.
     */
    public static void vibrate(final long duration) {
        if (duration <= 0L) {
            return;
        }
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public final void run() {
                try {
                    final Vibrator v = (Vibrator) GlobalState.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // A missing vibrator service means no vibration and no error.
                    if (v == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final AudioAttributes audioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
                        v.vibrate(duration, audioAttr);
                    } else {
                        v.vibrate(duration);
                    }
                } catch (final Exception e) {
                    ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager$2", "run", e);
                    DebugConfig.logException(e);
                }
            }
        }, false);
    }

    /**
     * Uses the configured keypress duration directly, skipping the view-haptic path and the
     * custom-haptic choice; without settings or with a non-positive duration nothing happens.
     */
    public void vibrateFromSettings() {
        if (this.feedbackSettings != null && this.feedbackSettings.keypressVibrationDuration > 0) {
            vibrate(this.feedbackSettings.keypressVibrationDuration);
        }
    }

    /**
     * Called by the system pool for each finished load. Only status 0 counts as success; the
     * sample id then becomes playable through loadedSoundIds and updates lastLoadedSoundId for
     * reset's threshold.
     */
    @Override
    public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
        if (status != 0) {
            return;
        }
        if (this.loadedSoundIds == null) {
            return;
        }
        lastLoadedSoundId = sampleId;
        this.loadedSoundIds.put(sampleId, status);
    }

    /**
     * Lazily creates the singleton with double-checked locking on the class; instance is volatile,
     * so the unsynchronized outer read sees a fully built object. A constructor failure is
     * reported and rethrown, leaving instance null for a later attempt.
     */
    public static FeedbackSoundManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackSoundManager.class) {
                try {
                    if (instance == null) {
                        instance = new FeedbackSoundManager();
                    }
                } catch (final Throwable t) {
                    ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager", "getInstance", t);
                    throw t;
                }
            }
        }
        return instance;
    }

    /**
     * Builds the main-thread handler and reads the initial volume and sound flag; no pools are
     * created until the first load request.
     */
    public FeedbackSoundManager() {
        this.handler = new SoundHandler(this);
        this.updateSettings(null);
    }

    /**
     * Registers the headset receiver at most once and ignores a null context. The field is set
     * before registering, so later calls return early even if this registration threw.
     */
    public void registerHeadsetReceiver(final Context context) {
        if (context == null) {
            return;
        }
        if (this.headsetReceiver != null) {
            return;
        }
        try {
            this.headsetReceiver = new HeadsetPlugReceiver();
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            // From API 33 registration goes through ReceiverCompat; earlier versions call
            // Context.registerReceiver directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerReceiver(context, this.headsetReceiver, intentFilter);
            } else {
                context.registerReceiver(this.headsetReceiver, intentFilter);
            }
        } catch (final Throwable t) {
            ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager", "registerHeadSetReceiver", t);
            t.getMessage();
        }
    }

    /**
     * Tears down both pools and all bookkeeping. activePool is nulled first, so load calls made
     * meanwhile queue instead of using a pool being released, and listeners are detached before
     * each release. Clearing loading and removing any unhandled finish message lets
     * createSoundPools start over.
     */
    public void release() {
        this.releasing = true;
        this.activePool = null;
        this.loading = false;
        this.lastLoadedSoundId = 0;
        if (this.systemPool != null) {
            this.systemPool.setOnLoadCompleteListener(null);
            this.systemPool.release();
            this.systemPool = null;
        }
        if (this.mediaPool != null) {
            this.mediaPool.setOnLoadCompleteListener(null);
            this.mediaPool.release();
            this.mediaPool = null;
        }
        this.loadedSoundIds.clear();
        this.soundIds.clear();
        this.pendingRequests.clear();
        this.handler.removeMessages(MSG_FINISH_CREATE_SOUND);
        this.releasing = false;
    }

    public void reset() {
        this.releasing = true;
        // Once sample ids grow large, recreate the pools instead of unloading each sample
        if (this.lastLoadedSoundId >= 200) {
            // Example: at 250 both pools are released, so the next load queues and recreates them;
            // at 120 the samples are only unloaded.
            this.release();
        } else {
            // Each mapped id that finished loading is unloaded from both pools by the same id
            // value. Ids still loading stay in the pools, but their names are forgotten.
            final Collection<Integer> ids = this.soundIds.values();
            if (this.activePool != null) {
                for (final Integer id : ids) {
                    if (this.loadedSoundIds.containsKey(id)) {
                        if (this.systemPool != null) {
                            this.systemPool.unload(id);
                        }
                        if (this.mediaPool != null) {
                            this.mediaPool.unload(id);
                        }
                    }
                }
            }
            // The maps, the queue and any finish message are dropped as in release, but loading
            // and the pools are left as they were.
            this.loadedSoundIds.clear();
            this.soundIds.clear();
            this.pendingRequests.clear();
            this.handler.removeMessages(MSG_FINISH_CREATE_SOUND);
        }
        this.releasing = false;
    }

    /**
     * Starts pool creation unless a creation is already running. release clears pendingRequests,
     * so the queue is copied first and restored afterward. loading is set before the thread
     * starts, so overlapping calls stop at the guard.
     */
    public void createSoundPools() {
        if (this.loading) {
            return;
        }
        final LinkedList<SoundRequest> queued = new LinkedList<>(this.pendingRequests);
        this.release();
        this.pendingRequests.addAll(queued);
        this.loading = true;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        final AudioAttributes sysAudioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_SYSTEM).build();
                        // Both pools allow 10 simultaneous streams. If building throws, any pool
                        // assigned before the throw stays and the rest remain null.
                        FeedbackSoundManager.this.systemPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(sysAudioAttr).build();
                        final AudioAttributes medAudioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
                        FeedbackSoundManager.this.mediaPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(medAudioAttr).build();
                    } catch (final Throwable t) {
                        ErrorReporter.handleException("com/android/inputmethod/latin/AudioAndHapticFeedbackManager$1", "run", t);
                        t.printStackTrace();
                    }
                } else {
                    FeedbackSoundManager.this.systemPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
                    FeedbackSoundManager.this.mediaPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                }
                // Only the system pool becomes active and gets the load listener; if it is null,
                // activePool stays null and later loads queue again.
                if (FeedbackSoundManager.this.systemPool != null) {
                    FeedbackSoundManager.this.activePool = FeedbackSoundManager.this.systemPool;
                    FeedbackSoundManager.this.activePool.setOnLoadCompleteListener(FeedbackSoundManager.this);
                }
                // Posted whether or not creation succeeded, so the handler clears loading and
                // replays the queue on the main thread.
                FeedbackSoundManager.this.handler.sendEmptyMessage(MSG_FINISH_CREATE_SOUND);
            }
        }).start();
    }

    /**
     * Singleton reference, assigned only inside getInstance under the class lock.
     */
    public static volatile FeedbackSoundManager instance;
}
