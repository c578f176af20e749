/*
 * Draws a single filled circle centred in the view, larger and with an inner dot when checked.
 * setColor and setRadius only store values, while setCheck also invalidates, so changes made with
 * the first two show up on the next draw. onMeasure fixes the centre, and onDraw picks one of four
 * shapes from the fill colour and the checked flag.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.DensityUtil

class CircleColorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * One Paint is reused for every circle, so each draw step sets its colour first.
     */
    private val mPaint = Paint()
    private val mWhiteColor: Int
    /**
     * Starts at 0. A value of -1, the same int as mWhiteColor, selects the bordered drawing in
     * onDraw.
     */
    private var mFillColor = 0
    private val mBorderColor: Int
    private val mStrokeWidth: Int
    private var mRadius: Int
    private val mCheckRadius: Int
    private val mInnerRadius: Int
    private var mIsChecked = false

    private var mCenterX = 0
    private var mCenterY = 0


    private val strokeWidth: Int
        get() = mStrokeWidth
    private val borderColor: Int
        get() = mBorderColor

    private fun getWhiteColor(): Int {
        return mWhiteColor
    }

    private val checkRadius: Int
        get() = mCheckRadius
    private val innerRadius: Int
        get() = mInnerRadius

    init {
        mPaint.setAntiAlias(true)
        mIsChecked = false
        // Unchecked radius 11dp, checked radius 14dp, inner dot 7dp and border width 1dp, each
        // converted to pixels once here.
        mRadius = DensityUtil.dpToPx(context, 11F)
        mCheckRadius = DensityUtil.dpToPx(context, 14F)
        mInnerRadius = DensityUtil.dpToPx(context, 7F)
        mStrokeWidth = DensityUtil.dpToPx(context, 1F)
        // Opaque white for the inner dot, and a translucent black for the border.
        mWhiteColor = -0x1
        mBorderColor = 0x29000000
    }

    fun setCheck(isCheck: Boolean) {
        mIsChecked = isCheck
        invalidate()
    }

    fun setRadius(radius: Int) {
        // Affects only the unchecked circle; the checked circle always uses the 14dp radius.
        mRadius = radius
    }

    fun setColor(color: Int) {
        mFillColor = color
    }

    override fun onDraw(canvas: Canvas) {
        // A white fill gets a border: a border-coloured disc with the white disc drawn one stroke
        // width smaller on top, which leaves a 1dp ring. Checked, that is a 14dp ring with a 7dp
        // border-coloured dot; unchecked, an 11dp ring with nothing inside.
        if (mFillColor == -1) {
            if (mIsChecked) {
                val cx = mCenterX.toFloat()
                val cy = mCenterY.toFloat()
                mPaint.setColor(borderColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    checkRadius.toFloat(),
                    mPaint
                )
                mPaint.setColor(mFillColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    (checkRadius - strokeWidth).toFloat(),
                    mPaint
                )
                mPaint.setColor(borderColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    innerRadius.toFloat(),
                    mPaint
                )
            } else {
                val cx = mCenterX.toFloat()
                val cy = mCenterY.toFloat()
                mPaint.setColor(borderColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    mRadius.toFloat(),
                    mPaint
                )
                mPaint.setColor(mFillColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    (mRadius - strokeWidth).toFloat(),
                    mPaint
                )
            }
        } else {
            // Other colours draw with no border. When checked, a 7dp white dot is drawn on the
            // 14dp disc.
            if (mIsChecked) {
                val cx = mCenterX.toFloat()
                val cy = mCenterY.toFloat()
                mPaint.setColor(mFillColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    checkRadius.toFloat(),
                    mPaint
                )
                mPaint.setColor(getWhiteColor())
                canvas.drawCircle(
                    cx,
                    cy,
                    innerRadius.toFloat(),
                    mPaint
                )
            } else {
                val cx = mCenterX.toFloat()
                val cy = mCenterY.toFloat()
                mPaint.setColor(mFillColor)
                canvas.drawCircle(
                    cx,
                    cy,
                    mRadius.toFloat(),
                    mPaint
                )
            }
        }
    }

    /**
     * The centre comes from the measure spec sizes with no padding applied, so the circles sit in
     * the middle of the full width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mCenterX = MeasureSpec.getSize(widthMeasureSpec) / 2
        mCenterY = MeasureSpec.getSize(heightMeasureSpec) / 2
    }
}
