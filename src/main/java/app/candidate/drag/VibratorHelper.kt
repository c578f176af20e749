/*
 * Shared drag state for toolbar items. vibrate plays a waveform once through the system vibrator,
 * and DragShadowBuilder draws a CandidateDragShadowView sized from iconWidth and iconHeight. Both
 * sizes start at 0, so unless they are set before a drag starts, the shadow measures 0 by 0.
 * enabled is not read anywhere in this object.
 */
package app.candidate.drag

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.media.AudioAttributes
import android.os.Build
import android.os.Vibrator
import android.view.View
import app.App
import app.candidate.menu.ToolbarMenuItem
import android.os.VibrationEffect

object VibratorHelper {
    @JvmField
    var enabled: Boolean = false
    @JvmField
    var iconWidth = 0
    @JvmField
    var iconHeight = 0

    /**
     * Looked up once. If the service is not a Vibrator, vibrate does nothing.
     */
    val vibratorService by lazy {
        App.getInstance().getSystemService(Context.VIBRATOR_SERVICE)
    }

    /**
     * Repeat index -1 plays the pattern once. Below API 21 the attributes are null, so nothing
     * happens. On API 21 to 25, amplitudes are dropped and only the timings drive the legacy call.
     */
    @JvmStatic
    fun vibrate(timings: LongArray, amplitudes: IntArray) {
        val service = vibratorService
        if (service is Vibrator) {
            // The alarm usage with sonification content is attached to every vibration from API 21
            // up.
            val audioAttrs: AudioAttributes? = if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP
            ) AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build()
            else null
            if (audioAttrs != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.vibrate(
                            VibrationEffect.createWaveform(
                                    timings,
                                    amplitudes,
                                    -1
                            ), audioAttrs
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    service.vibrate(timings, -1, audioAttrs)
                }
            }
        }
    }

    /**
     * offsetX and offsetY only feed the touch point, and item selects the icon shown.
     */
    class DragShadowBuilder(
            v: View,
            val offsetX: Int,
            val offsetY: Int,
            item: ToolbarMenuItem
    ) :
            View.DragShadowBuilder(v) {
        /**
         * The shadow view is never attached to a window, so onProvideShadowMetrics measures and
         * lays it out by hand before onDrawShadow draws it.
         */
        val shadowView = CandidateDragShadowView(v.context)

        init {
            shadowView.setIcon(item)
        }

        override fun onDrawShadow(canvas: Canvas) {
            shadowView.draw(canvas)
        }

        // The shadow is drawn 1.25 times the icon size; the touch point is shifted by part of the extra margin.
        override fun onProvideShadowMetrics(size: Point, touch: Point) {
            // Example with a 100 by 80 icon: dw is 25 and dh is 10, giving a shadow of 125 by 100.
            // With whole-number offsets, the touch point is (offsetX + 12, offsetY + 10), since
            // 12.5 is truncated.
            val dw = iconWidth * .25f
            val dh = iconHeight * .25f / 2

            val w = (iconWidth * 1.25f).toInt()
            val h = (iconHeight * 1.25f).toInt()
            shadowView.measure(
                    View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
            )
            shadowView.layout(0, 0, w, h)

            // The indexed assignments call Point.set(x, y): size becomes w by h, and touch becomes
            // the shifted offsets.
            size[w] = h

            touch[(offsetX + dw / 2).toInt()] = (offsetY + dh).toInt()
        }
    }
}
