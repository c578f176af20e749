/*
 * Shows a slider whose fixed 0–100 progress is mapped onto minValue..maxValue in multiples of
 * stepValue, held in currentValue. Attaching loads the value, binding wires the SeekBar and reset
 * view, and dragging updates currentValue and plays a preview. The end of a drag or a reset writes
 * the value through saveValue. Type 1 works on the music volume and holds the audio mode at
 * in-call while attached; type 2 writes a vibration duration.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder

import app.App
import com.brirevel.kb.R
import app.feedback.FeedbackSoundManager
import app.prefs.process.PrefUtils
import settings.SettingsManager

class LinearMotorSeekBarPreferenceItem : Preference, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private val context: Context
    var minValue = 0
    var maxValue = 0
    var defaultValue = 0
    var stepValue = 0
    var currentValue = 0
    var seekBar: SeekBar? = null
    var type = 0
    var audioManager: AudioManager? = null
    private var previousAudioMode = AudioManager.MODE_NORMAL

    constructor(context: Context) : super(context) {
        this.context = context
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initAttributes(attrs, defStyleAttr)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Every attribute falls back when absent: range 0..100, step 1, default equal to minValue,
        // type 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, defStyle, 0)
        minValue = typedArray.getInt(R.styleable.SeekBarPreference_minValue, 0)
        maxValue = typedArray.getInt(R.styleable.SeekBarPreference_maxValue, 100)
        stepValue = typedArray.getInt(R.styleable.SeekBarPreference_stepValue, 1)
        defaultValue = typedArray.getInt(R.styleable.SeekBarPreference_pDefaultValue, minValue)
        type = typedArray.getInt(R.styleable.SeekBarPreference_type, 0)

        // The default goes through the overridden persistInt, so a default outside
        // minValue..maxValue is stored as minValue.
        persistInt(defaultValue)
        typedArray.recycle()
    }

    fun updateValue(newValue: Int) {
        currentValue = newValue
        saveValue()

        seekBar?.let {
            // Maps the value back to 0–100 progress with truncating integer division, e.g. min 10,
            // max 50, value 30 gives (30-10)*100/40 = 50.
            it.progress = (currentValue - minValue) * 100 / (maxValue - minValue)
        }
    }

    public override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)

        if (type == 1) {
            // Type 1 starts from the settings' music volume rather than the persisted preference.
            currentValue = SettingsManager.getSettings().getMusicVolume()
            audioManager =
                App.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (audioManager == null) {
                return
            }
            // The current mode is kept so onDetached can restore it after the in-call mode set
            // below.
            previousAudioMode = audioManager!!.mode
            audioManager!!.mode = AudioManager.MODE_IN_CALL
        } else {
            currentValue = getPersistedInt(defaultValue)
        }
    }

    override fun onDetached() {
        super.onDetached()
        audioManager?.mode = previousAudioMode
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        seekBar = holder.findViewById(com.brirevel.kb.R.id.seek_bar) as SeekBar?
        seekBar?.let {
            it.max = 100
            it.setOnSeekBarChangeListener(this)
            // Runs after the listener is attached, so the progress change it causes has fromUser
            // false and plays no preview, but the value is saved again on each bind.
            updateValue(currentValue)
        }
        (holder.findViewById(com.brirevel.kb.R.id.default_view) as TextView?)?.setOnClickListener(this)
    }

    override fun onDependencyChanged(dependency: Preference, disableDependent: Boolean) {
        super.onDependencyChanged(dependency, disableDependent)
    }

    override fun onClick(v: View) {
        updateValue(defaultValue)
    }

    override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        // Scales progress to the range and rounds to the step grid: min 10, max 50, step 5,
        // progress 50 gives round(40*50/500 + 10/5) = 6, times 5 = 30.
        val newValue = Math.round((maxValue - minValue).toFloat() * progressValue * 1.0f / (stepValue * 100) + minValue.toFloat() / stepValue) * stepValue
        currentValue = newValue

        if (type == 1) {
            if (audioManager != null) {
                // Preview loudness is the value divided by 100, so 40 plays at 0.4.
                audioManager!!.playSoundEffect(
                    AudioManager.FX_KEYPRESS_STANDARD,
                    1.0f * newValue / 100
                )
            }
        } else if (type == 2) {
            // The vibration preview length is the raw 0–100 progress, not the mapped value.
            FeedbackSoundManager.vibrate(progressValue.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Values from a drag are written only when the touch ends; until then only currentValue
        // changes.
        saveValue()
    }

    /** Persists currentValue and writes it to the stores of its type. */
    private fun saveValue() {
        persistInt(currentValue)

        if (type == 1) {
            PrefUtils.putInt(context, currentValue, "key_keyboard_music_volume")
            SettingsManager.getSettings().setMusicVolume(currentValue)
        }

        if (type == 2) {
            PrefUtils.putInt(
                context,
                currentValue,
                "pref_vibration_duration_settings"
            )
            SettingsManager.getStore().putInt(
                currentValue,
                "pref_vibration_duration_settings"
            )
        }
    }

    public override fun persistInt(value: Int): Boolean {
        // Ensure the current value is within the min and max bounds
        var value = value
        // Out-of-range values fall back to minValue rather than the nearest bound: with range
        // 0..100, 150 is stored as 0.
        if (value < minValue || value > maxValue) {
            value = minValue
        }
        return super.persistInt(value)
    }
}
