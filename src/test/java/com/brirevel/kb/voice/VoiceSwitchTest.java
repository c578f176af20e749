package com.brirevel.kb.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.brirevel.kb.KeyboardSession;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Voice input switches the keyboard to the Google voice input method when it is enabled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceSwitchTest.SwitchingInputMethodManager.class)
public class VoiceSwitchTest {

    /** The system's input method switch: no shortcut subtypes, and the input method asked for is kept. */
    @Implements(InputMethodManager.class)
    public static class SwitchingInputMethodManager extends ShadowInputMethodManager {
        static String switchedTo;

        @Implementation
        protected Map<InputMethodInfo, List<InputMethodSubtype>> getShortcutInputMethodsAndSubtypes() {
            return Collections.emptyMap();
        }

        @Implementation
        protected void setInputMethodAndSubtype(IBinder token, String id, InputMethodSubtype subtype) {
            switchedTo = id;
        }
    }

    @Test
    public void voiceInputSwitchesToTheGoogleVoiceKeyboard() {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.google.android.googlequicksearchbox";
        resolve.serviceInfo.name = "com.google.android.voicesearch.ime.VoiceInputMethodService";
        InputMethodSubtype voice = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").build();
        InputMethodInfo google = ReflectionHelpers.callConstructor(InputMethodInfo.class,
                ClassParameter.from(ResolveInfo.class, resolve), ClassParameter.from(boolean.class, false),
                ClassParameter.from(String.class, null), ClassParameter.from(List.class, Collections.singletonList(voice)),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false));
        InputMethodManager imm = (InputMethodManager) session.ime.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(google));
        // What the keyboard asked of the system before this list was set is forgotten.
        VoiceImeUtils.lastVoiceImeState = -1;
        com.brirevel.kb.util.InputMethodListCache.cachedList = null;

        VoiceSDKManager.getInstance().startVoiceRecognition(0, false);

        assertEquals(google.getId(), SwitchingInputMethodManager.switchedTo);
    }
}
