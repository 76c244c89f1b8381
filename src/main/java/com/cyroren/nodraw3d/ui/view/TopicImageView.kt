/*
 * An image view that paints a filled circle in bgColor behind its image. The circle is inset 16 px
 * inside the shorter side, and bgColor reads and writes the paint colour directly.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import kotlin.math.min

class TopicImageView : WidthImageView {
    /**
     * There is no backing field; the colour lives only in bgPaint, and setting it schedules a
     * redraw.
     */
    var bgColor: Int
        get() = bgPaint.color
        set(value) {
            bgPaint.color = value
            postInvalidateOnAnimation()
        }

    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The default background is opaque black.
        bgPaint.color = Color.BLACK
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // BG Color
        canvas.drawCircle(
            width / 2.0f, height / 2.0f,
            min(width, height) / 2.0f - 16, bgPaint
        )
        // Drawn after the circle so the image covers the background.
        super.onDraw(canvas)
    }
}
