/*
 * Measures a CardView as a square whose side is taken from the width spec, falling back to 16dp
 * when the parent sets no width limit.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import me.solvino.common.util.ScreenUtils

class WidthCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    private val fixedSize = ScreenUtils.dp2px(16f)

    // Square card: both dimensions follow the width spec
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Super still runs so CardView measures its children; its measured size is then
        // overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthMeasureSpec.fixedSizeMeasure().also {
            setMeasuredDimension(it, it)
        }
    }

    private fun Int.fixedSizeMeasure() = fixedSizeMeasure(fixedSize, this)

    /**
     * AT_MOST and EXACTLY both use the spec size, so a wrap_content card still fills the offered
     * width.
     */
    private fun fixedSizeMeasure(defaultSize: Int, measuredSpec: Int): Int {
        return when (MeasureSpec.getMode(measuredSpec)) {
            MeasureSpec.UNSPECIFIED -> defaultSize
            MeasureSpec.AT_MOST,
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(measuredSpec)
            else -> defaultSize
        }
    }

}
