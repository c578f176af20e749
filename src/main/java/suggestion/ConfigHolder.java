package suggestion;

import java.util.Locale;

import app.feedback.InputAttributes;
import app.settings.SpacingAndPunctuations;
import result.PackageInfoHolder;

/** The settings the suggestion code reads, copied from SettingsValues by updateSuggestionParams. */
public final class ConfigHolder {
    public SpacingAndPunctuations spacing;
    public long doubleSpacePeriodTimeout;
    public Locale locale;
    public boolean autoCapEnabled;
    public boolean doubleSpacePeriod;
    public boolean blockOffensive;
    public boolean nextWordPrediction;
    public boolean gestureSpaceAware;
    public InputAttributes inputAttributes;
    public boolean suggestionsAllowed;
    public boolean showSuggestions;
    public PackageInfoHolder packageInfoHolder;
    public int[] emptyArray;
}
