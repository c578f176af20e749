package emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import ime.ImeHolder;

/** The update-emoji dialog, offered when a returning user turns to an emoji category with the server's switch on. */
@RunWith(RobolectricTestRunner.class)
public class EmojiUpdateDialogTest {

    @Test
    public void categoryPageOffersTheNewEmojiAndAgreeingSwitchesToThem() {
        // A returning user (not the install's first start), with the server's switch on.
        App.getInstance().startupState.isFirstStart = false;
        PrefUtils.putBoolean(App.getInstance(), "key_show_update_emoji_switch_open", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // The input view shown, as the system marks it (the dialog goes only to an active keyboard).
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        // The user turns from the recent page to the first category.
        ((ConvenientLayout) InputViewSwitcher.instance.candidateOverride).viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New emoji are here. Use them in the emoji panel?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_had_agree_update_emoji_dialog", false));
        // The emoji scenes read the new emoji resources from now on.
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_had_show_update_emoji_before", false));
    }
}
