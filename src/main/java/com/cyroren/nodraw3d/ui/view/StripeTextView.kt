/*
 * Draws a text view over a coloured block with two thin white bands near its top and bottom edges,
 * plus a white stroke along its top and right edges. Changing stripeColor schedules a redraw. The
 * text is drawn last, so it sits above the stripes.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import me.solvino.common.util.ScreenUtils

open class StripeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stripeSize: Int = ScreenUtils.dpToPx(4.0f)
    private val strokeWidth: Float = ScreenUtils.dpToPx(1.0f).toFloat()
    var stripeColor: Int = Color.BLACK
        set(value) {
            field = value
            // The setter invalidates so a new colour shows on the next animation frame.
            postInvalidateOnAnimation()
        }

    init {
        fillPaint.color = Color.WHITE
        strokePaint.color = Color.WHITE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(stripeColor)
        // The top band runs from stripeSize+stroke to 1.25*stripeSize+stroke; with a 4 dp stripe
        // it is 1 dp thick, starting 5 dp down.
        canvas.drawRect(
            0.0f,
            stripeSize + strokeWidth,
            (width - strokeWidth),
            (stripeSize * 1.25f + strokeWidth),
            fillPaint
        )
        // The bottom band mirrors the top one, from 1.25*stripeSize to stripeSize above the bottom
        // edge.
        canvas.drawRect(
            0.0f, height - stripeSize * 1.25f,
            (width - strokeWidth), height.toFloat() - stripeSize, fillPaint
        )
        // 描边，优化视觉
        canvas.drawLine(0.0f, 0.0f, width.toFloat(), 0.0f, strokePaint)
        canvas.drawLine(width.toFloat(), 0.0f, width.toFloat(), height.toFloat(), strokePaint)
        // Called after the stripes so the text paints on top of them.
        super.onDraw(canvas)
    }
}
