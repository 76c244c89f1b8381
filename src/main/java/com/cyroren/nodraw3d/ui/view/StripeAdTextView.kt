/*
 * A striped text view whose text is always white.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

class StripeAdTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : StripeTextView(context, attrs, defStyleAttr) {
    override fun setTextColor(color: Int) {
        // Any requested colour is replaced with white.
        super.setTextColor(Color.WHITE)
    }
}
