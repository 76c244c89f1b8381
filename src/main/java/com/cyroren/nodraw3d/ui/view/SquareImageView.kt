/*
 * An image view that measures as a square whose side is the smaller of the two resolved
 * dimensions.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import me.solvino.common.util.ScreenUtils

class SquareImageView : AppCompatImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private fun resolveMeasuredSize(default: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // Bounded modes use the given size; UNSPECIFIED falls back to the default.
        return if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            specSize
        } else default
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With width EXACTLY 200 px and height UNSPECIFIED, h becomes the 16 dp fallback, so the
        // view ends up at that smaller size.
        val w = resolveMeasuredSize(ScreenUtils.dpToPx(16.0f), widthMeasureSpec)
        val h = resolveMeasuredSize(ScreenUtils.dpToPx(16.0f), heightMeasureSpec)
        val min = if (w < h) w else h
        setMeasuredDimension(min, min)
    }
}
