package app.valtatra;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;

import com.brirevel.kb.KeyboardSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.message.MessageBridge;

/** The host side of the suggestion module: it answers the module's orders on the keyboard's editor. */
@RunWith(RobolectricTestRunner.class)
public class MinovikMessengerProxyTest {

    @Test
    public void moduleReadsTheTypedTextAndCommitsItsPickAsASearch() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        List<Integer> actions = new ArrayList<>();
        session.editor.setOnEditorActionListener((v, action, event) -> actions.add(action));
        session.editor.setText("wha");
        session.editor.setSelection(3);
        ((InputMethod) session.ime.onCreateInputMethodInterface())
                .bindInput(new InputBinding(session.editor.onCreateInputConnection(new EditorInfo()), null, 0, 0));

        Object before = MessageBridge.sender.sendMessage("minovik_order_get_text_before_cursor", null, 100, 0);
        MessageBridge.sender.sendMessage("minovik_order_commit_and_search", null, "whatsapp", true);

        assertEquals("wha", before.toString());
        assertEquals("whatsapp", session.editor.getText().toString());
        assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
    }
}
