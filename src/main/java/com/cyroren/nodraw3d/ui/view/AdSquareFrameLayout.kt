/*
 * Shapes its content into a circle within a square sized against the screen width. onMeasure sets
 * the square side and onLayout rebuilds the circular clip from the final width and height.
 * dispatchDraw applies that clip before children draw, so they are always cut to the most recent
 * layout.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import me.solvino.common.util.ScreenUtils
import kotlin.math.max
import kotlin.math.min

class AdSquareFrameLayout : FrameLayout {
    /**
     * Cap for the square side: half the screen width, or 0.35 of it on large screens; a 1080 px
     * wide screen that is not large gives 540.
     */
    private val maxSize: Int = (ScreenUtils.getScreenWidth(this) * (if (ScreenUtils.isLargeScreen()) 0.35f else 0.5f)).toInt()
    private val clipPath: Path = Path()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // API 18 之前硬件加速不支持 clipPath，改用软件绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reset first so each layout pass leaves a single circle, 16 px inside the shorter side,
        // instead of adding circles.
        clipPath.reset()
        clipPath.addCircle(
            width / 2.0f,
            height / 2.0f,
            min(width, height) / 2.0f - 16,
            Path.Direction.CW
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The larger measured side wins, then the cap applies: 300x200 with a 540 cap becomes
        // 300x300.
        val size = min(max(measuredWidth, measuredHeight), maxSize)
        setMeasuredDimension(size, size)
    }
}
