/*
 * TextureView that drives a separate render thread. When the surface appears, it builds a
 * RenderThread over the shared RenderHandler, hands it the surface and size through event codes,
 * and kicks the FrameTicker. Touches and filter, image and top-line changes are wrapped as tasks
 * and queued on the RenderHandler instead of being applied here. Surface teardown tells the thread
 * to stop, waits for it with join, then marks the filter renderer uninitialized and deletes its
 * program. The handler and touch timing object live as long as the view, while a new render thread
 * is created each time the surface becomes available.
 */
package gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import callback.RenderCallback;

import filter.EffectFilter;
import filter.GlFilterRenderer;

import ui.fps.FrameTicker;
import ui.fps.FrameTiming;
import ui.fps.ViewListener;

import render.RenderHandler;
import render.RenderThread;
import render.SetFilterTask;
import render.SetImageTask;
import render.SetTopLineTask;
import render.TouchTask;

public class KeyBoardTextureView extends TextureView implements TextureView.SurfaceTextureListener, ViewListener {
    public final FrameTicker frameHandler;
    public final FrameRate frameCounter = new FrameRate();
    public final RenderHandler renderHandler;
    public RenderThread renderThread;
    public final FrameTiming touchTracker;

    public KeyBoardTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setSurfaceTextureListener(this);
        touchTracker = new FrameTiming();
        frameHandler = new FrameTicker(this);
        // The cast truncates the fraction, so the interval is 30 ms.
        frameHandler.intervalMs = (int) 30.303030303030305;
        renderHandler = new RenderHandler(getContext(), touchTracker);
    }

    public int getRenderFrameRate() {
        return frameCounter.fps;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surface.hashCode();
        renderThread = new RenderThread(renderHandler);
        renderThread.surface = surface;
        // The surface is assigned before any event is sent; the size below is only forwarded if
        // the thread has not already finished.
        renderThread.sendEvent(65542);
        RenderThread thread = renderThread;
        if (!thread.finished) {
            // A null surface at this point throws, so the surface assignment above must come
            // first.
            if (thread.surface == null) {
                throw new IllegalArgumentException("surface is null!");
            } else {
                thread.width = width;
                thread.height = height;
                thread.sendEvent(65539);
            }
        }
        FrameTicker ticker = frameHandler;
        Handler handler = ticker.handler;
        // Removing any pending message 1000 before sending one keeps repeated calls from stacking
        // ticks.
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1000);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surface.hashCode();
        RenderThread thread = renderThread;
        if (thread != null) {
            // The surface is cleared and the stop event sent before joining, so the filter program
            // below is deleted only after the render thread has exited.
            thread.surface = null;
            thread.sendEvent(65541);
            try {
                thread.join();
            } catch (InterruptedException e) {
                // interrupted while waiting for the render thread to finish
            }
        }
        GlFilterRenderer filterRenderer = renderHandler.filterRenderer;
        filterRenderer.initialized = false;
        GLES20.glDeleteProgram(filterRenderer.program);
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Size changes that arrive before the surface is first available have no thread to receive
        // them and are ignored.
        if (renderThread != null) {
            FrameTicker ticker = frameHandler;
            Handler handler = ticker.handler;
            handler.removeMessages(1000);
            handler.sendEmptyMessage(1000);
            RenderThread thread = renderThread;
            if (!thread.finished) {
                if (thread.surface == null) {
                    throw new IllegalArgumentException("surface is null!");
                } else {
                    thread.width = width;
                    thread.height = height;
                    thread.sendEvent(65539);
                }
            }
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Called for each frame delivered to the view, which feeds the counter read by
        // getRenderFrameRate.
        frameCounter.recordFrame();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so only presses are forwarded; every other action goes straight
        // to the superclass.
        if (event.getAction() == 0) {
            // Without a known view size the point can't be normalized, so the touch is not
            // forwarded.
            if (renderHandler.viewWidth > 0 && renderHandler.viewHeight > 0) {
                // Axes 0 and 1 are X and Y, scaled to 0..1 by the view size; for example, x=540 on
                // a 1080-wide view gives 0.5.
                float x = event.getAxisValue(0) / renderHandler.viewWidth;
                float y = event.getAxisValue(1) / renderHandler.viewHeight;
                PointF point = new PointF(x, y);
                FrameTiming timing = touchTracker;
                // Each press sets duration to 1600 and records the milliseconds since startTime;
                // the long difference is cast to int.
                timing.duration = 1600;
                int elapsed = (int) (System.currentTimeMillis() - timing.startTime);
                timing.elapsed = elapsed;
                RenderHandler handler = renderHandler;
                handler.queueEvent(new TouchTask(handler, point, elapsed));
                FrameTicker ticker = frameHandler;
                if (ticker != null) {
                    Handler tickHandler = ticker.handler;
                    tickHandler.removeMessages(1000);
                    tickHandler.sendEmptyMessage(1000);
                }
            } else {
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setCallback(RenderCallback loop) {
    }

    public void setEffectFilter(EffectFilter filter) {
        // A null filter throws rather than being queued.
        if (filter != null) {
            RenderHandler handler = renderHandler;
            handler.queueEvent(new SetFilterTask(handler, filter));
        } else {
            throw new NullPointerException("filter is null");
        }
    }

    public void setImage(Bitmap bitmap) {
        RenderHandler handler = renderHandler;
        // A null bitmap is ignored and leaves hasImage unchanged; otherwise hasImage is set at
        // once on the calling thread, before the queued task runs.
        if (bitmap != null) {
            handler.hasImage = true;
            handler.queueEvent(new SetImageTask(handler, bitmap));
        }
    }

    public void setTopLineYAxis(float v) {
        RenderHandler handler = renderHandler;
        // The value is passed unchanged to the render side through a queued task, with no range
        // check.
        handler.queueEvent(new SetTopLineTask(handler, v));
    }
}
