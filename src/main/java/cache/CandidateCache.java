package cache;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.candidate.control.InputViewSwitcher;
import candidate.ListenerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The popup windows the suggestion panels put over the keyboard, one per owner's region key:
 * shows them at the bottom of the keyboard's window, lifted by an offset, and closes them again.
 */
public final class CandidateCache {
    /** How many of the windows are showing. */
    public static int state;

    public final HashMap<String, PopupWindow> popupWindows = new HashMap<>();
    /** Region keys in the order their panels were shown or reported. */
    public final List<String> shownRegions = new ArrayList<>();

    public static final class Holder {
        public static final CandidateCache instance = new CandidateCache();
        public static final CandidateCache INSTANCE = instance;
    }

    public static final class CandidateCacheHolder {
        public static final CandidateCache instance = Holder.instance;
        public static final CandidateCache INSTANCE = instance;
    }

    /** Shows [view] in a window of [height] and [windowType] whose bottom sits [yOffset] above the screen's bottom. */
    public void show(ListenerBase owner, View view, int height, int yOffset, int windowType) {
        View anchor = InputViewSwitcher.instance.inputView;
        if (anchor == null || anchor.getWindowToken() == null) return;
        String key = owner.getRegionKey();
        remove(key);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setClippingEnabled(false);
        window.setWindowLayoutType(windowType);
        window.showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, yOffset);
        popupWindows.put(key, window);
        updateState();
    }

    /** Shows [view] as a window of the given type (an application sub-window type) over the keyboard. */
    public void attach(ListenerBase owner, View view, int height, int windowType) {
        show(owner, view, height, 0, windowType);
    }

    public boolean contains(ListenerBase owner) {
        PopupWindow window = popupWindows.get(owner.getRegionKey());
        return window != null && window.isShowing();
    }

    public void remove(ListenerBase owner) {
        remove(owner.getRegionKey());
    }

    /** Closes the window filed under [key]. */
    public void remove(String key) {
        PopupWindow window = popupWindows.remove(key);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        updateState();
    }

    public void invalidate(String key) {
        remove(key);
    }

    /** Closes the window of [target], a region key or an owner. */
    public void clear(Object target) {
        if (target instanceof ListenerBase) {
            remove((ListenerBase) target);
        } else if (target != null) {
            remove(String.valueOf(target));
        }
    }

    public void trackRegion(String regionKey) {
        shownRegions.add(regionKey);
    }

    public void reportRegion(String regionKey) {
        shownRegions.add(regionKey);
    }

    private void updateState() {
        int showing = 0;
        for (PopupWindow window : popupWindows.values()) {
            if (window.isShowing()) showing++;
        }
        state = showing;
    }
}
