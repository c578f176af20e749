package app.accessibility;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import app.feedback.SuggestedWords;
import app.input.GlobalState;

import com.brirevel.kb.keyboard.R;

import java.util.List;

/**
 * Helper class to received announcements requests and send appropriate events to the system.
 */
@TargetApi(14)
public final class AnnouncementHelper {

    /**
     * The containing delegate to which this helper belongs.
     */
    public final AccessibilityDelegate delegate;

    /**
     * Constructor that register the delegate to which this helper belongs.
     *
     * @param delegate the delegate helped by this helper.
     */
    public AnnouncementHelper(final AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Helper method for announcing text.
     *
     * @param eventType hover action.  One of:
     *                  - MotionEvent.ACTION_HOVER_MOVE (nothing is announced)
     *                  - MotionEvent.ACTION_HOVER_ENTER
     *                  - MotionEvent.ACTION_HOVER_EXIT
     * @param text      the value to announce.
     */
    public final void announceTextEvent(
            final int eventType,
            final String text) {
        // Empty text is dropped. Hover move returns without sending anything. Any type other than
        // enter or exit leaves event null, which sendAccessibilityEvent ignores.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        AccessibilityEvent event = null;
        switch (eventType) {
            case MotionEvent.ACTION_HOVER_MOVE:
                return;
            case MotionEvent.ACTION_HOVER_ENTER:
                event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                break;
            default:
                break;
        }

        if (event != null) {
            // The text becomes the spoken content of the event.
            List<CharSequence> texts = event.getText();
            texts.add(text);
        }
        // text is passed as host, so the reported class name is java.lang.String.
        delegate.sendAccessibilityEvent(text, event);
    }

    /**
     * Helper method for announcing {@link SuggestedWords.SuggestedWordInfo}.
     *
     * @param info      the {@link SuggestedWords.SuggestedWordInfo} to announce.
     * @param eventType hover action, as in {@link #announceTextEvent(int, String)}.
     */
    public final void announceItemEvent(final SuggestedWords.SuggestedWordInfo info, int eventType) {
        // Sends only on hover enter or exit. Locked items are spoken as the kaomoji label, and
        // offensive, history or verified items as the emoji label. Other words are spoken as is.
        // An empty word sends the event with no text.
        if (info == null) {
            return;
        }

        AccessibilityEvent event = null;
        switch (eventType) {
            case MotionEvent.ACTION_HOVER_MOVE:
                return;
            case MotionEvent.ACTION_HOVER_ENTER:
                event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                break;
            default:
                break;
        }

        if (event != null) {
            if(!TextUtils.isEmpty(info.word)){
                if(info.isLocked) {
                    event.getText().add(GlobalState.appContext.getString(R.string.accessibility_kaomoji));
                } else if(info.isPossiblyOffensive || info.isFromHistory || info.isVerified) {
                    event.getText().add(GlobalState.appContext.getString(R.string.accessibility_emoji));
                } else {
                    event.getText().add(info.word);
                }
            }
            delegate.sendAccessibilityEvent(info, event);
        }
    }
}
