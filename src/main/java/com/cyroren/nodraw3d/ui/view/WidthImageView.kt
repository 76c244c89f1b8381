package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import me.solvino.common.util.ScreenUtils

open class WidthImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {
    private val size: Int = ScreenUtils.dpToPx(16.0f)

    private fun measureWidth(defaultSize: Int, measureSpec: Int): Int {
        val mode: Int = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // AT_MOST and EXACTLY both use the spec size. UNSPECIFIED falls back to 16dp.
        return if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) size else defaultSize
    }

    // Square view: the height follows the measured width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The result of super is kept only for the drawable setup. The measured size is replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = measureWidth(size, widthMeasureSpec)
        setMeasuredDimension(width, width)
    }
}
