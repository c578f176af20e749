package app.candidate.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.inputmethod.keyboard.Key;
import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.candidate.control.InputViewSwitcher;

@RunWith(RobolectricTestRunner.class)
public class SymbolsMenuItemTest {

    private static Key dKey() {
        for (Key key : InputViewSwitcher.instance.keyboard.keys) {
            if ("d".equals(key.label)) {
                return key;
            }
        }
        throw new AssertionError("no d key");
    }

    @Test
    public void symbolsSwitchPutsTheRupeeHintOnTheDKeyInIndia() {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        new KeyboardSession(0);
        SymbolsMenuItem.toggleSymbols();
        assertEquals("\u20b9", dKey().hintLabel);
        SymbolsMenuItem.toggleSymbols();
        assertNull(dKey().hintLabel);
    }
}
