/*
 * Keeps a running vertical scroll total in onScrolled. dispatchDraw uses it to decide whether to
 * hide the real floatView and paint it over the list instead. A DOWN on that painted copy is
 * claimed in onInterceptTouchEvent, so the matching UP reaches onTouchEvent, which calls the
 * listener and jumps back to the top. Other MOVE events go to RecyclerView only after they pass
 * touchSlop in a direction the layout manager can scroll. Before anything is drawn, the caller
 * must call setNeedFloat(true) and set floatView, floatMinY and floatMaxY.
 */
package com.brirevel.kb.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * RecyclerView that can draw floatView over its children while the scroll position is inside
 * (floatMinY, floatMaxY), a range the caller sets, and treat a tap on it as a click.
 */
class FloatNestRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * Written only by dispatchDraw, so touch handling treats the float as present only when the
     * last frame painted it.
     */
    var floatVisible = false
    private var needFloat = false
    var floatView: ImageView? = null
    /**
     * Sum of dy since the last reset, clamped at 0: scrolling down 300 and then up 350 gives -50,
     * which becomes 0.
     */
    private var currentScrollY = 0
    private var callBack: FloatClickListener? = null
    private var lastDownX = 0
    private var lastDownY = 0
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var touchSlop = 0
    /**
     * These are exclusive bounds for currentScrollY: with 100 and 500, the float is painted from
     * 101 to 499. While floatMaxY stays -1 it is never painted, because currentScrollY is never
     * below 0.
     */
    var floatMinY = -1
    var floatMaxY = -1

    interface FloatClickListener {
        fun onFloatViewClicked()
    }

    override fun onInterceptHoverEvent(event: MotionEvent): Boolean {
        return super.onInterceptHoverEvent(event)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        currentScrollY += dy
        if (currentScrollY < 0 || computeVerticalScrollOffset() <= 0) {
            currentScrollY = 0
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The UP is consumed even without a listener, but only a set listener triggers the scroll
        // to the top and the reset of the total.
        if (e.action == MotionEvent.ACTION_UP && floatVisible && isTouchInView(e, floatView)) {
            if (callBack != null) {
                callBack?.onFloatViewClicked()
                scrollToPosition(0)
                currentScrollY = 0
            }
            return true
        }
        return super.onTouchEvent(e)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Outside the range, the real floatView is shown again. Inside it, the real view is set
        // GONE and drawn at its own left and top on this list's canvas, clipped to its size.
        if (!needFloat || floatView == null || currentScrollY <= floatMinY || currentScrollY >= floatMaxY) {
            if (needFloat && floatView != null) {
                floatView!!.visibility = VISIBLE
            }
            floatVisible = false
            return
        }
        floatView!!.visibility = GONE
        canvas.save()
        canvas.translate(floatView!!.left.toFloat(), floatView!!.top.toFloat())
        canvas.clipRect(0, 0, floatView!!.width, floatView!!.height)
        floatView!!.draw(canvas)
        canvas.restore()
        floatVisible = true
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true makes the rest of this gesture go to onTouchEvent.
                if (floatVisible && isTouchInView(e, floatView)) {
                    return true
                }
                activePointerId = e.getPointerId(0)
                lastDownX = (e.x + 0.5f).toInt()
                lastDownY = (e.y + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = e.getPointerId(actionIndex)
                lastDownX = (e.getX(actionIndex) + 0.5f).toInt()
                lastDownY = (e.getY(actionIndex) + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(activePointerId)
                // The tracked pointer is not in this event, so nothing is intercepted.
                if (index < 0) {
                    return false
                }
                val x = (e.getX(index) + 0.5f).toInt()
                val y = (e.getY(index) + 0.5f).toInt()
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx = x - lastDownX
                    val dy = y - lastDownY
                    val layoutManager = layoutManager
                    if (layoutManager != null) {
                        val canScrollHorizontally = layoutManager.canScrollHorizontally()
                        val canScrollVertically = layoutManager.canScrollVertically()
                        // Distances are measured from the last DOWN point. In a vertical-only list
                        // with touchSlop 8, a move of dx 20 and dy 12 is not intercepted, because
                        // the horizontal part is larger and the list cannot scroll sideways.
                        val front =
                            (canScrollHorizontally && abs(dx) > touchSlop && (abs(dx) >= abs(dy) || canScrollVertically)
                                    || ((canScrollVertically && abs(dy) > touchSlop && (abs(dy) >= abs(dx) || canScrollHorizontally))))
                        if (front) {
                            return super.onInterceptTouchEvent(e)
                        }
                    }
                } else {
                    return super.onInterceptTouchEvent(e)
                }
                return false
            }

            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> return super.onInterceptTouchEvent(e)

            MotionEvent.ACTION_CANCEL -> return super.onInterceptTouchEvent(e)

            else -> return super.onInterceptTouchEvent(e)
        }
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        // Other slop constants leave touchSlop as it was.
        when (slopConstant) {
            TOUCH_SLOP_PAGING -> touchSlop = vc.scaledPagingTouchSlop
            TOUCH_SLOP_DEFAULT -> touchSlop = vc.scaledTouchSlop
        }
    }

    fun setCurrentScrollY(currentScrollY: Int) {
        this.currentScrollY = currentScrollY
    }

    fun setNeedFloat(needFloat: Boolean) {
        this.needFloat = needFloat
    }

    fun setCallBack(callBack: FloatClickListener?) {
        this.callBack = callBack
    }

    init {
        val vc = ViewConfiguration.get(getContext())
        touchSlop = vc.scaledTouchSlop
    }

    companion object {
        /**
         * Compares the event's coordinates in this view with the target's layout bounds, edges
         * included, so floatView must be laid out in the same coordinate space. A null target
         * gives false.
         */
        fun isTouchInView(ev: MotionEvent, target: ImageView?): Boolean {
            if (target == null) {
                return false
            }
            val x = ev.x
            val y = ev.y
            return x >= target.left && x <= target.right && y >= target.top && y <= target.bottom
        }
    }
}
