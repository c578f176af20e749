package feature;

import app.SwitchConfigs;

/** Server-switched features: a feature is open when the switch config "feature_NAME" says so. */
public final class FeatureService {
    public boolean isFeatureOpen(String name) {
        return SwitchConfigs.getBoolean("feature_" + name, false);
    }
}
