/*
 * Declares the callbacks a keyboard host fires for mode changes, closing and opening, settings
 * changes and loading a keyboard described by an a_2 value. It also holds one shared instance
 * whose callbacks all do nothing.
 */
package app.candidate.control;

import app.keyboard.Keyboard;

import com.android.inputmethod.keyboard.a_2;

public interface KeyboardEventListener {
    void onModeChanged(int mode);
    void onKeyboardClosed();
    void onKeyboardOpened();
    void onSettingsChanged(Keyboard keyboard);
    void onKeyboardLoaded(a_2 descriptor);

    //空处理程序
    KeyboardEventListener EMPTY_LISTENER = new KeyboardEventListener() {

        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onKeyboardClosed() {
        }

        @Override
        public void onKeyboardOpened() {
        }

        @Override
        public void onSettingsChanged(Keyboard keyboard) {
        }

        @Override
        public void onKeyboardLoaded(a_2 descriptor) {
        }
    };
}
