/*
 * Dismisses the slide-sub controller held in ImeSettings whenever a dictionary changes, and falls
 * back to SlideSubController.DEFAULT when none is set.
 */
package dictionary;

import com.brirevel.kb.util.DebugConfig;

import core.ImeSettings;
import core.SlideSubController;

import suggest.BaseDictionary;

public final class SlideSubListener implements BaseDictionary.Listener {
    public SlideSubListener() {}

    @Override
    public final void onDictionaryChanged() {
        ImeSettings mgr = ImeSettings.INSTANCE;
        SlideSubController controller = mgr.slideSub;
        if (controller == null) {
            // In debug builds with debug mode on, a missing controller throws instead of being
            // replaced.
            if (DebugConfig.DEBUG && mgr.isDebugMode()) {
                throw new NullPointerException("getInputSlideSub is NULL !");
            }
            controller = SlideSubController.DEFAULT;
        }
        controller.dismiss();
    }
}
