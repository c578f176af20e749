package com.brirevel.kb.widget

import android.content.Context
import android.graphics.drawable.Drawable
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
import app.theme.ThemeManager
import app.util.DensityUtil

/**
 * A custom preference that displays a SeekBar for selecting a value within a specified range.
 */
class SeekBarPreferenceItem : Preference, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    
    /**
     * The context associated with this preference.
     */
    private val context: Context
    
    /**
     * The minimum allowable value for the SeekBar.
     */
    var minValue: Int = 0
    
    /**
     * The maximum allowable value for the SeekBar.
     */
    var maxValue: Int = 0
    
    /**
     * The default value to set when the SeekBar is reset.
     */
    var defaultValue: Int = 0
    
    /**
     * The step value for the SeekBar increments.
     */
    var stepValue: Int = 0
    
    /**
     * The current value of the SeekBar.
     */
    var currentValue: Int = 0
    
    /**
     * TextView to display a summary of the current value.
     */
    var summaryView: TextView? = null
    
    /**
     * The SeekBar used for user interaction.
     */
    var seekBar: SeekBar? = null
    
    /**
     * The leading icon to display in the preference.
     */
    private var icon: Drawable? = null
    
    /**
     * The type of SeekBar (e.g., music or vibration).
     */
    var type: Int = 0
    
    /**
     * AudioManager instance for handling audio settings.
     */
    var audioManager: AudioManager? = null

    /**
     * Audio mode in effect before this preference changed it, restored when detached.
     */
    private var previousAudioMode: Int? = null
    
    /**
     * Unit of measurement for the SeekBar values (e.g., "ms").
     */
    var unit: String = ""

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

    /**
     * Initializes custom attributes from XML and sets up the preference.
     *
     * @param attrs The attribute set from XML.
     * @param defStyle The default style attribute.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, defStyle, 0)
        
        minValue = typedArray.getInt(R.styleable.SeekBarPreference_minValue, 0)
        maxValue = typedArray.getInt(R.styleable.SeekBarPreference_maxValue, 100)
        stepValue = typedArray.getInt(R.styleable.SeekBarPreference_stepValue, 1)
        defaultValue = typedArray.getInt(R.styleable.SeekBarPreference_pDefaultValue, minValue)
        type = typedArray.getInt(R.styleable.SeekBarPreference_type, 0)
        icon = typedArray.getDrawable(R.styleable.SeekBarPreference_drawableStart)
        
        // Only type 0 shows a unit, so its summary reads like "250ms".
        if (type == 0) {
            unit = "ms"
        }

        // The bounds are read first because persistInt clamps against minValue and maxValue.
        persistInt(defaultValue)
        typedArray.recycle()
    }

    /**
     * Updates the preference value and synchronizes the SeekBar position.
     *
     * @param newValue The new value to set.
     */
    fun updateValue(newValue: Int) {
        currentValue = newValue
        saveValue()

        seekBar?.let {
            // Uses the same 0..100 mapping with integer division. With min 0, max 200 and value
            // 150, this gives 75.
            it.progress = (currentValue - minValue) * 100 / (maxValue - minValue)
        }
        summaryView?.text = "$currentValue$unit"
    }

    override fun getSummary(): CharSequence {
        // Before the first bind summaryView is null, so the summary falls back to the default
        // value with its unit.
        return summaryView?.text ?: "$defaultValue$unit"
    }

    public override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)

        if (type == 1) {
            // Reads the key that updateValue writes for the current theme type, not the persisted
            // value.
            currentValue = if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
                SettingsManager.getSettings().getDefaultThemeMusicVolume()
            } else {
                SettingsManager.getSettings().getMusicVolume()
            }
            audioManager = App.getInstance()
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            audioManager?.let {
                if (previousAudioMode == null) {
                    previousAudioMode = it.mode
                }
                it.mode = AudioManager.MODE_IN_CALL
            }
        } else {
            currentValue = getPersistedInt(defaultValue)
        }
    }

    override fun onDetached() {
        super.onDetached()
        previousAudioMode?.let { mode ->
            audioManager?.mode = mode
        }
        previousAudioMode = null
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        icon?.let {
            (holder.findViewById(android.R.id.title) as TextView).apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
                compoundDrawablePadding = DensityUtil.dpToPx(this@SeekBarPreferenceItem.context, 16f)
            }
        }
        
        summaryView = holder.findViewById(android.R.id.summary) as TextView?
        
        seekBar = holder.findViewById(R.id.seek_bar) as SeekBar?
        seekBar?.apply {
            max = 100
            setOnSeekBarChangeListener(this@SeekBarPreferenceItem)
            // Runs after the listener is attached. The progress change it causes has fromUser
            // false, so no preview plays. For types 1 and 2 it also rewrites their stores on
            // every bind.
            updateValue(currentValue)
        }
        
        // Requires android.R.id.summary in the layout. It shows the value even when the layout has
        // no seek bar.
        summaryView!!.text = "$currentValue$unit"
        
        (holder.findViewById(R.id.default_view) as TextView?)?.setOnClickListener(this)
    }

    override fun onDependencyChanged(dependency: Preference, disableDependent: Boolean) {
        super.onDependencyChanged(dependency, disableDependent)
    }

    override fun onClick(v: View) {
        updateValue(defaultValue)
    }

    override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
        // Progress set by updateValue arrives with fromUser false. Skipping it keeps currentValue
        // unrounded and plays no preview on bind or reset.
        if (!fromUser) {
            return
        }
        
        // Snaps to stepValue. With min 0, max 100, step 5 and progress 47, this gives round(9.4) *
        // 5 = 45.
        val newValue = Math.round((maxValue - minValue).toFloat() * progressValue * 1.0f / (stepValue * 100) + minValue.toFloat() / stepValue) * stepValue
        currentValue = newValue
        // The summary follows the drag live, while saving waits for onStopTrackingTouch.
        summaryView?.text = "$currentValue$unit"

        when (type) {
            // Values of 0..100 become volumes of 0.0..1.0, so 40 plays at 0.4. Nothing plays while
            // audioManager is null.
            1 -> audioManager?.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f * newValue / 100)
            // Uses the raw 0..100 progress, not the stepped value.
            2 -> FeedbackSoundManager.vibrate(progressValue.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Not used
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // While dragging, only currentValue changes. The value is saved here when the finger
        // lifts.
        saveValue()
    }

    /** Persists currentValue and writes it to the stores of its type. */
    private fun saveValue() {
        persistInt(currentValue)

        // With theme type 1 the volume goes to its own key, so each theme setting keeps a separate
        // level. Both stores are written so that they agree.
        if (type == 1) {
            if (ThemeManager.getInstance().getThemeTypeSetting() == 1) {
                PrefUtils.putInt(
                    context,
                    currentValue,
                    "key_keyboard_default_theme_music_volume"
                )
                SettingsManager.getSettings().putInt(
                    currentValue,
                    "key_keyboard_default_theme_music_volume"
                )
            } else {
                PrefUtils.putInt(context, currentValue, "key_keyboard_music_volume")
                SettingsManager.getSettings().setMusicVolume(currentValue)
            }
        }

        if (type == 2) {
            // The vibration duration goes to both stores under the same key.
            PrefUtils.putInt(context, currentValue, "pref_vibration_duration_settings")
            SettingsManager.getStore().putInt(
                currentValue,
                "pref_vibration_duration_settings"
            )
        }
    }

    public override fun persistInt(value: Int): Boolean {
        // An out-of-range value becomes minValue, not the nearest bound. With 0..100, a value of
        // 150 is stored as 0.
        val newValue = if (value < minValue || value > maxValue) minValue else value
        return super.persistInt(newValue)
    }
}
