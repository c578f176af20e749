/*
 * Keeps one slot per helper type, each holding a weak reference to the view last attached for that
 * type, and gives that view a new delegate of the matching kind while touch exploration is on.
 * getInstance builds one shared instance lazily from the application context. A touch-exploration
 * listener clears the delegates of all live slot views when exploration turns off.
 */
package app.accessibility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import app.input.GlobalState;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.DebugConfig;

import java.lang.ref.WeakReference;

import report.ErrorReporter;

/**
 * Manager class for accessibility helpers.
 * Keeps the views that take accessibility helpers and attaches a delegate to each of them while
 * touch exploration is on.
 */
@TargetApi(14)
public final class AccessibilityHelperManager {

    /**
     * Type codes double as indexes into helpers; 4 and 5 have no constant, and attachHelper gives
     * them no delegate.
     */
    public static final int TYPING_DELEGATE = 0;
    public static final int SCROLL_DELEGATE = 1;
    public static final int WINDOW_DELEGATE = 2;
    public static final int SELECTION_DELEGATE = 3;
    public static final int LIST_DELEGATE = 6;
    /**
     * Seven slots indexed by type code; a slot stays null until attachHelper first stores a view
     * for that type.
     */
    public final HelperSlot[] helpers;
    public final Context context;
    public final AccessibilityManager accessibilityManager;

    /**
     * Volatile so the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AccessibilityHelperManager instance;

    /**
     * Constructor assigns the context of the service.
     */
    public AccessibilityHelperManager(final Context context) {
        this.context = context.getApplicationContext();
        helpers = new HelperSlot[7];
        accessibilityManager = (AccessibilityManager) this.context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // Turning exploration off clears the delegate of every slot view still alive but keeps the
        // slots, so later attachHelper calls still find and replace them; turning it on only logs
        // an event and reattaches nothing.
        accessibilityManager.addTouchExplorationStateChangeListener(new AccessibilityManager.TouchExplorationStateChangeListener() {
            @Override
            public void onTouchExplorationStateChanged(final boolean enabled) {
                if (!enabled) {
                    for (int i = 0; i < helpers.length; i++) {
                        AccessibleView view;
                        HelperSlot helperSlot = helpers[i];
                        if (helperSlot != null && helperSlot.viewRef != null && (view = helperSlot.viewRef
                                .get()) != null) {
                            AccessibilityUtils.setAccessibilityDelegate(view, null, null);
                        }
                    }
                }
                if (enabled) {
                    EventLogger.logEvent(101420, null);
                }
            }
        });
        // Logs the same event once at construction when exploration is already on, since the
        // listener only fires on later changes.
        if (isAccessibilityActive()) {
            EventLogger.logEvent(101420, null);
        }
    }

    /**
     * Errors while building the instance are reported and rethrown, so instance stays null and the
     * next call tries again.
     */
    public static AccessibilityHelperManager getInstance() {
        try {
            if (instance == null) {
                synchronized (AccessibilityHelperManager.class) {
                    if (instance == null) {
                        instance = new AccessibilityHelperManager(GlobalState.appContext);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(
                    "com/android/inputmethod/keyboard/accessibility/AccessibilityHelperManager",
                    "getInstance", e);
            throw e;
        }
        return instance;
    }

    /**
     * @return whether talkback is turned on.
     */
    public final boolean isAccessibilityActive() {
        // Requires both that the manager is enabled and that touch exploration is on; a missing
        // system service counts as inactive.
        return accessibilityManager != null &&
                accessibilityManager.isEnabled() &&
                accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Attach an accessibility helper to the screen.
     *
     * @param type   one of the helper types.
     * @param holder the accessibility view with which this delegate should be associated.
     */
    public final void attachHelper(
            final int type,
            final AccessibleView holder) {
        AccessibilityDelegate delegate;

        // Picks the delegate class by type, e.g. 3 gives a SelectionAccessibilityDelegate and 6 a
        // ListAccessibilityDelegate; types 4, 5 and any value outside 0 to 6 get null.
        if (type >= 0 && type < helpers.length) {
            switch (type) {
                case TYPING_DELEGATE:
                    delegate = new TypingAccessibilityDelegate(context, this);
                    break;
                case LIST_DELEGATE:
                    delegate = new ListAccessibilityDelegate(context, this);
                    break;
                case WINDOW_DELEGATE:
                    delegate = new WindowAccessibilityDelegate(context, this);
                    break;
                case SCROLL_DELEGATE:
                    delegate = new ScrollAccessibilityDelegate(context, this);
                    break;
                case SELECTION_DELEGATE:
                    delegate = new SelectionAccessibilityDelegate(context, this);
                    break;
                case 4:
                case 5:
                    delegate = null;
                    break;
                default:
                    delegate = new AccessibilityDelegate(context, this);
                    break;
            }
        } else {
            delegate = null;
        }

        HoverListener hoverListener = new HoverListener(holder);
        if (holder == null) {
            return;
        }

        HelperSlot[] helperSlots = this.helpers;

        // The previous view's delegate is cleared before the slot is overwritten, so a type's old
        // view does not keep its delegate after a new view takes the slot.
        if (type >= 0 && type < helperSlots.length) {
            //检查helper是否被初始化了
            HelperSlot helperSlot = helperSlots[type];
            if (helperSlot != null && helperSlot.viewRef != null) {
                AccessibleView oldView = helperSlot.viewRef.get();
                if (oldView != null) {
                    AccessibilityUtils.setAccessibilityDelegate(oldView, null, null);
                    helperSlots[type] = null;
                }
            }
        }
        // The slot is stored before the activity check, so the holder is tracked even when no
        // delegate is set, and the listener can still reach it.
        HelperSlot newHelperSlot = new HelperSlot();
        helperSlots[type] = newHelperSlot;
        newHelperSlot.viewRef = new WeakReference<>(holder);
        if (DebugConfig.DEBUG) {
            holder.toString();
        }

        if (!isAccessibilityActive()) {
            return;
        }

        // Example: with touch exploration on, attachHelper(3, view) leaves slot 3 pointing at
        // view, and view holds a fresh SelectionAccessibilityDelegate plus a HoverListener for it.
        AccessibilityUtils.setAccessibilityDelegate(holder, delegate, hoverListener);
    }

    /**
     * Stores a weak reference to a view for which we want to provide accessibility feedback.
     */
    public final class HelperSlot {
        /**
         * The reference to the {@link AccessibleView}.
         */
        public WeakReference<AccessibleView> viewRef;

    }
}
