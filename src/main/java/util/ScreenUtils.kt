package util

import android.content.res.Resources

/**
 * Screen helpers that need no Context (system display metrics).
 */
object ScreenUtils {

    /** Tablet-sized screen: smallest width of at least 600 dp. */
    @JvmStatic
    fun isLargeScreen(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
