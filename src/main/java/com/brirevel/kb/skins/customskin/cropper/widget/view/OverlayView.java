package com.brirevel.kb.skins.customskin.cropper.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cropper.CropAction;

/**
 * Dims everything outside the crop frame and draws the frame (and, while the image is touched or
 * when asked, a grid). The frame follows the anchor view, the keyboard-sized area of the crop screen.
 */
public class OverlayView extends View {
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View anchorView;
    private CropAction listener;
    private int dimmedColor = 0x8c000000;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid;
    private int gridRows = 2;
    private int gridColumns = 2;
    private boolean inTouchMode;
    /** 0: the frame is fixed to the anchor; the user moves the image under it. */
    private int freestyleCropMode;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
        anchor.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateAnchorRect());
    }

    public void setOverlayViewChangeListener(CropAction action) {
        listener = action;
    }

    /** Puts the crop frame over the anchor view and tells the listener. */
    public void updateAnchorRect() {
        if (anchorView == null || anchorView.getWidth() == 0 || anchorView.getHeight() == 0) {
            return;
        }
        int[] anchor = new int[2];
        int[] self = new int[2];
        anchorView.getLocationInWindow(anchor);
        getLocationInWindow(self);
        float left = anchor[0] - self[0];
        float top = anchor[1] - self[1];
        cropRect.set(left, top, left + anchorView.getWidth(), top + anchorView.getHeight());
        invalidate();
        if (listener != null) {
            listener.onCropRectUpdated(new RectF(cropRect));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAnchorRect();
    }

    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    public void setCropGridRowCount(int rows) {
        gridRows = rows;
    }

    public void setCropGridColumnCount(int columns) {
        gridColumns = columns;
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
    }

    /** While the image is touched the grid shows, to help line it up. */
    public void setInTouchMode(boolean touching) {
        if (inTouchMode != touching) {
            inTouchMode = touching;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.save();
        Path hole = new Path();
        if (circleDimmedLayer) {
            hole.addCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height()) / 2, Path.Direction.CW);
        } else {
            hole.addRect(cropRect, Path.Direction.CW);
        }
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropGrid || inTouchMode) {
            for (int i = 1; i <= gridRows; i++) {
                float y = cropRect.top + cropRect.height() * i / (gridRows + 1);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
            for (int i = 1; i <= gridColumns; i++) {
                float x = cropRect.left + cropRect.width() * i / (gridColumns + 1);
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
