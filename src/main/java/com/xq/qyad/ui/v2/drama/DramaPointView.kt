/*
 * A ring countdown driven on the main thread: start posts a tick every 100 ms that adds 100 ms to
 * elapsed, updates progress and redraws until the total is reached and onCircleComplete fires.
 * pause and resume stop and repost the tick without losing elapsed time, and detaching from the
 * window pauses it.
 */
package com.xq.qyad.ui.v2.drama

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class DramaPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface DramaPointListener {
        fun onCircleStart()
        fun onCircleComplete()
        fun onCircleStop()
    }

    var progress = 0f
        private set
    private var listener: DramaPointListener? = null
    private val ticker = Handler(Looper.getMainLooper())
    private var total = 0L
    private var elapsed = 0L
    /**
     * active means a countdown started and has not finished; running means a tick is posted, so
     * resume acts only when active but not running.
     */
    private var active = false
    private var running = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6f }
    private val oval = RectF()
    private val tick = object : Runnable {
        override fun run() {
            elapsed = minOf(total, elapsed + 100)
            // For start(2), after 10 ticks elapsed is 1000 of 2000 and progress 0.5; start(0)
            // gives total 0, so the first tick sets progress 1 and completes.
            progress = if (total > 0) elapsed.toFloat() / total else 1f
            invalidate()
            if (elapsed >= total) {
                active = false
                running = false
                listener?.onCircleComplete()
            } else ticker.postDelayed(this, 100)
        }
    }

    fun setListener(l: DramaPointListener?) {
        listener = l
    }

    fun start(seconds: Int) {
        // Removing the posted tick first makes a second start restart from zero instead of running
        // two ticks.
        ticker.removeCallbacks(tick)
        total = maxOf(0, seconds) * 1000L
        elapsed = 0
        progress = 0f
        active = true
        running = true
        invalidate()
        listener?.onCircleStart()
        ticker.postDelayed(tick, 100)
    }

    fun pause() {
        if (!running) return
        ticker.removeCallbacks(tick)
        running = false
        listener?.onCircleStop()
    }

    fun resume() {
        if (!active || running) return
        running = true
        ticker.postDelayed(tick, 100)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        oval.set(4f, 4f, width - 4f, height - 4f)
        paint.color = Color.LTGRAY
        canvas.drawOval(oval, paint)
        paint.color = Color.parseColor("#E53935")
        canvas.drawArc(oval, -90f, 360f * progress, false, paint)
    }
}
