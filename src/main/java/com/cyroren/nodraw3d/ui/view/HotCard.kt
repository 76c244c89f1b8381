/*
 * A vertical card made of two centred white text lines over rounded backgrounds. The top line
 * wraps its text with 4 dp of vertical padding, and the bottom line fills whatever height is left.
 * Callers set the text through the two public views.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.pixel.coloring.color.by.number.R
import me.solvino.common.util.ScreenUtils

class HotCard : LinearLayout {
    val topTextView: AppCompatTextView = AppCompatTextView(context)
    val bottomTextView: AppCompatTextView = AppCompatTextView(context)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        orientation = VERTICAL
        addView(topTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // MATCH_PARENT height in a vertical LinearLayout lets the bottom line take all space left
        // under the top line.
        addView(bottomTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        topTextView.setBackgroundResource(R.drawable.bg_round_vip_top_btn)
        bottomTextView.setBackgroundResource(R.drawable.bg_round_vip_bottom_btn)
        bottomTextView.setTextColor(Color.WHITE)
        topTextView.setTextSize(16f)
        topTextView.gravity = Gravity.CENTER
        bottomTextView.gravity = Gravity.CENTER
        bottomTextView.setTextSize(16f)
        topTextView.setTextColor(Color.WHITE)
        val padding = ScreenUtils.dpToPx(4.0f)
        topTextView.setPadding(0, padding, 0, padding)
        setBackgroundResource(R.drawable.bg_btn_normal)
    }
}
