package com.brirevel.kb.settings;

import com.brirevel.kb.widget.CheckBoxPreferenceItem;

/** Marks the incognito row: a row holding it reports each time it is shown (event 201429). */
final class IncognitoModeCheckListener implements CheckBoxPreferenceItem.ToggleListener {
}
