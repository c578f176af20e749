/*
 * Tracks the life of an Animator through its listener callbacks and keeps running, state and
 * finished flags that pause and start depend on. Image-loading callbacks, touch, show/hide, pause
 * and start events are each passed over every entry in the listener list. The three image-loading
 * callbacks hand that walk to TaskRunner.post instead of running it inline, while the other paths
 * walk the list on the caller's stack. The state field is 0 until the animator starts, 1 after a
 * start or repeat, 2 after a cancel, and 3 after an end that did not follow a cancel.
 */
package widget;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import config.ConfigHolder;
import common.TaskRunner;
import image.loader.FailReason;
import image.loader.ImageLoadingListener;

public final class AnimationTracker extends ImageLoadingListener implements Animator.AnimatorListener {
    public boolean running;
    /**
     * A copy-on-write list is walked over a snapshot, so adding or removing entries while a walk
     * runs does not throw ConcurrentModificationException. Each entry is cast to Listener, so an
     * entry of any other type throws ClassCastException.
     */
    public final CopyOnWriteArrayList listeners;
    public int state;
    public boolean finished;

    public static abstract class Listener {
    }

    /**
     * Every tracker starts idle: not running, state 0 and not finished.
     */
    public AnimationTracker(ConfigHolder holder) {
        this.running = false;
        this.state = 0;
        this.finished = false;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public final void onLoadingFailed(String url, String info, View view, FailReason reason) {
        // The walk is deferred through TaskRunner.post, so it happens after this callback returns
        // rather than inside it.
        TaskRunner.post(new Runnable() {
            public final void run() {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((Listener) it.next()).getClass();
                }
            }
        });
    }

    @Override
    public final void onLoadingProgress(String url, String info, View view, int loaded) {
        TaskRunner.post(new Runnable() {
            public final void run() {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((Listener) it.next()).getClass();
                }
            }
        });
    }

    @Override
    public final void onLoadingComplete(String url, String info, View view, Bitmap bitmap) {
        TaskRunner.post(new Runnable() {
            public final void run() {
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ((Listener) it.next()).getClass();
                }
            }
        });
    }

    public final void dispatchTouch(MotionEvent ev, boolean shouldSkip) {
        // The null check comes before getAction so that a missing event does not throw.
        if (!shouldSkip && ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            ev.getDownTime();
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void notifyShow() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void notifyHide() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void pause() {
        // Running is cleared only once the animator has reported start, repeat or cancel and no
        // end has marked it finished. For example, start() followed by pause() before
        // onAnimationStart leaves running true because state is still 0.
        if (this.running && !this.finished && this.state != 0) {
            this.running = false;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void start() {
        // Running is set unconditionally, even after the animation has finished.
        this.running = true;
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void onAnimationCancel(Animator animator) {
        // A cancel sets state 2, and the guard in onAnimationEnd keeps it there when the end
        // callback follows.
        this.state = 2;
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void onAnimationEnd(Animator animator) {
        // A cancelled animation keeps its cancelled state
        if (this.state != 2) {
            // Finished is set only here and is never reset, so every later pause leaves running
            // unchanged.
            this.state = 3;
            this.finished = true;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void onAnimationRepeat(Animator animator) {
        // A repeat sets state back to 1 even after a cancel.
        this.state = 1;
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }

    public final void onAnimationStart(Animator animator) {
        this.state = 1;
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).getClass();
        }
    }
}
