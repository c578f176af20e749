/*
 * Records each finger stroke as a smoothed Path and a list of integer points. On lift, the points
 * go to the CNMgr engine, which updates candidates and composing text. reset() is then scheduled
 * after a delay, and the next stroke cancels it. pathList keeps every stroke until that reset, and
 * onDraw fades the older ones. Subclasses hook in through init(), startTrack() and drawOverlay().
 */
package app.handwrite

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.keyboard.Keyboard
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.util.DensityUtil
import com.brirevel.kb.dictionary.engine.PointVector
import com.brirevel.kb.dictionary.engine.Result
import com.brirevel.kb.latin.CNMgr
import ime.ImeHolder
import java.util.LinkedList
import kotlin.math.abs

/**
 * Base view for drawing gesture trails. Collects the touched points into paths,
 * passes the finished track to the input engine and fades older paths when drawing.
 */
abstract class TrackView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ThemeListener {
  var paint: Paint? = null

  /**
   * For example, slop 8 with offset (5, 5) gives 50 < 64 in isWithinSlop, which counts as within
   * slop.
   */
  var touchSlop = 0
  var downX = 0f
  var downY = 0f
  var lastX = 0f
  var lastY = 0f
  /**
   * Holds only the current stroke and is cleared on each ACTION_UP.
   */
  var trackList: MutableList<Point>? = null
  var pathList: MutableList<Path>? = null
  var hasPath = false
  private var touchUp = false

  var mainHandler: Handler = Handler(Looper.getMainLooper())
  /**
   * startTrack() and detaching remove it, so strokes drawn within the delay accumulate together.
   */
  var resetRunnable: Runnable = Runnable { reset() }

  /**
   * Both start false and are set by reset(). The next stroke then finishes composing text first,
   * and the next lift clears the engine before appending.
   */
  var needClickClear = false
  var needFinishComposingText = false

  /** Keyboard the track is drawn for. */
  var keyboard: Keyboard? = null

  /**
   * Runs during TrackView construction, so a subclass's init() override executes before that
   * subclass's own property initializers.
   */
  init {
    init()
  }

  /**
   * Discards the source RGB and outputs the given colour's red, green and blue bytes while keeping
   * source alpha. For example, 0x3366CC gives 51, 102, 204, and the fade in onDraw still applies.
   */
  private fun setContentColor(colorValue: Int) {
    paint?.colorFilter = ColorMatrixColorFilter(
      ColorMatrix(
        floatArrayOf(
          0f, 0f, 0f, 0f, ((colorValue shr 16) and 255).toFloat(),
          0f, 0f, 0f, 0f, ((colorValue shr 8) and 255).toFloat(),
          0f, 0f, 0f, 0f, (colorValue and 255).toFloat(),
          0f, 0f, 0f, 1f, 0f
        )
      )
    )
  }

  /** Sets up touch slop, track lists and paint; called from the constructor. */
  open fun init() {
    val configuration = ViewConfiguration.get(context)
    touchSlop = configuration.scaledTouchSlop
    trackList = LinkedList()
    pathList = ArrayList()
    paint = Paint().apply {
      isAntiAlias = true
      isDither = true
      style = Paint.Style.STROKE
      strokeJoin = Paint.Join.ROUND
      strokeCap = Paint.Cap.ROUND
      strokeWidth = DensityUtil.dpToPx(context, 6f).toFloat()
    }
  }

  fun isWithinSlop(x: Float, y: Float): Boolean = x * x + y * y < (touchSlop * touchSlop)

  /**
   * Called before the trail paths are drawn. Subclasses may override to draw additional content.
   * No-op by default.
   */
  open fun drawOverlay(canvas: Canvas) {}

  /** Reset drawing status. */
  fun reset() {
    trackList?.clear()
    pathList?.clear()
    hasPath = false
    needClickClear = true
    needFinishComposingText = true
    if (visibility == VISIBLE) {
      invalidate()
    }
  }

  /** Start tracking at the current coordinates. */
  open fun startTrack(x: Float, y: Float) {
    if (needFinishComposingText) {
      CNMgr.finishComposingText()
      needFinishComposingText = false
    }
    mainHandler.removeCallbacks(resetRunnable)
    touchUp = false
    hasPath = true
    pathList?.add(Path())
    pathList?.lastOrNull()?.moveTo(x, y)
    lastX = x
    lastY = y
    trackList?.add(Point(x.toInt(), y.toInt()))
  }

  /** Core logic for gesture tracking. */
  @Suppress("LongMethod")
  fun onTouchTrack(event: MotionEvent) {
    val x = event.x
    val y = event.y
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        startTrack(x, y)
        invalidate()
      }

      MotionEvent.ACTION_MOVE -> {
        val dx = abs(x - lastX)
        val dy = abs(y - lastY)
        // Moves under 4 px on both axes add nothing; for example, (100,100) to (102,103) is
        // skipped, though the view still redraws.
        if (dx >= 4 || dy >= 4) {
          // Using the previous point as control and the midpoint as end smooths the trail.
          pathList?.lastOrNull()?.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
          lastX = x
          lastY = y
          trackList?.add(Point(x.toInt(), y.toInt()))
        }
        invalidate()
      }

      MotionEvent.ACTION_UP -> {
        touchUp = true
        pathList?.lastOrNull()?.lineTo(lastX, lastY)
        val trackPoints = trackList
        if (trackPoints != null) {
          val points: Array<IntArray> = Array(trackPoints.size) { IntArray(2) }
          for (i in 0 until trackPoints.size) {
            val point = trackPoints[i]
            points[i][0] = point.x
            points[i][1] = point.y
          }
          val vectors = arrayOf(PointVector(points))

          // clickClear runs only on the first lift after reset(); the flag clears even when the
          // engine is not ready.
          if (needClickClear) {
            if (CNMgr.engineReady) {
              CNMgr.engine.clickClear()
            }
            needClickClear = false
          }
          if (CNMgr.engineReady) {
            val result: Result? = CNMgr.engine.trackAppend(vectors)
            // Status -1 goes to the error handler. Otherwise the result is stored and candidates
            // are updated, and a non-empty first candidate becomes composing text with the cursor
            // after it.
            if (result != null && result.status == -1) {
              CNMgr.handleTrackError()
            } else {
              CNMgr.lastResult = result
              val composing = result?.pinyin
              CNMgr.updateCandidates(composing, result?.cands, true)
              val codeString: String? = result?.cands?.getOrNull(0)
              if (!codeString.isNullOrEmpty()) {
                ImeHolder.instance.ime?.currentInputConnection?.setComposingText(codeString, 1)
                CNMgr.hasComposing = true
                CNMgr.composingText = codeString
              }
            }
          }
        }
        trackList?.clear()
        // Higher performance levels get shorter delays: 700 ms at level 0 down to 300 ms at level
        // 4, and 500 ms otherwise.
        mainHandler.postDelayed(
          resetRunnable,
          when (PerformanceLevel.getLevel()) {
            0 -> 700L
            1 -> 600L
            2 -> 500L
            3 -> 400L
            4 -> 300L
            else -> 500L
          }
        )
        invalidate()
      }
    }
  }

  fun setTouchUp(touchUp: Boolean) {
    this.touchUp = touchUp
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    ThemeManager.getInstance().addThemeListener(this, true)
  }

  /**
   * reset() plus removing every pending callback, including a scheduled reset.
   */
  final override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    ThemeManager.getInstance().removeThemeListener(this)
    reset()
    mainHandler.removeCallbacksAndMessages(null)
  }

  final override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    drawOverlay(canvas)
    var alpha = 255
    val p = paint ?: return
    val list = pathList
    if (list != null && list.size > 0) {
      // Alpha drops by a factor of 0.8 with truncation: 255, 204, 163, 130. While the finger is
      // down, the two newest paths both draw at 255, and paths that reach 0 are skipped.
      var i = list.size - 1
      while (i > -1) {
        p.alpha = alpha
        if (alpha > 0) canvas.drawPath(list[i], p)
        // Older paths fade out; the newest one keeps full alpha until the finger is lifted
        if (touchUp || i != list.size - 1) {
          alpha = (alpha * 0.8).toInt()
        }
        i--
      }
    }
  }

  /**
   * A null theme leaves the trail colour unchanged.
   */
  final override fun onThemeChanged(theme: ThemeConfig?) {
    theme?.let {
      setContentColor(it.getColor("keyboard", "gesture_trail_color"))
    }
  }

  companion object {
    const val DEFAULT_STATE: Int = 0
  }
}
