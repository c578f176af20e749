package keyboard.settings;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import experiment.ExperimentManager;

/**
 * The A/B test this install takes part in, as the experiment config stored it: the test's name
 * (e.g. "keyboardHeight", "dynamicHeight") and the group it was put in. Read once per process, so
 * a layout picked from it stays the same until restart.
 */
public final class AbTestSettings {
    public static final String KEY_AB_NAME = "key_ab_test_name";
    public static final String KEY_AB_GROUP = "key_ab_test_group";

    public static final String abName = ExperimentManager.getString(KEY_AB_NAME);
    public static final String abGroup = ExperimentManager.getString(KEY_AB_GROUP);

    private AbTestSettings() {
    }

    /** Whether the super-mini dictionary (copied in beside the mini dictionaries) is in place. */
    public static boolean checkSuperMiniDic() {
        return DictionaryUtils.hasFile("superminiIN", "sys.dic");
    }
}
