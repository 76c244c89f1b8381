package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.solvino.common.util.ScreenUtils

class TopicRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    /**
     * Three columns on large screens, two otherwise.
     */
    val grid = if (ScreenUtils.isLargeScreen()) 3 else 2
    val mgr = GridLayoutManager(context, grid, RecyclerView.VERTICAL, false)

    init {
        layoutManager = mgr
        isFocusableInTouchMode = false
    }

    // Approximate scroll offset assuming equal item heights; 1 if the first visible item has no view.
    private fun getScrollYDistance(): Int {
        val firstVisibleItemPosition: Int = mgr.findFirstVisibleItemPosition()
        val firstView: View? = mgr.findViewByPosition(firstVisibleItemPosition)
        return if (firstView == null) {
            // Returning 1 keeps the top-of-list check in onInterceptTouchEvent from stopping a
            // scroll when no view is laid out.
            1
        } else {
            // Approximates pixels scrolled, assuming every row is as tall as the first visible
            // one. With position 4, height 200 and top -50 it gives 4 * 200 + 50 = 850.
            firstVisibleItemPosition * firstView.height - firstView.top
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Stop a still running scroll when touched at the top of the list
        if (getScrollYDistance() < 1 && scrollState != RecyclerView.SCROLL_STATE_IDLE && e.action == MotionEvent.ACTION_DOWN) {
            stopScroll()
        }
        return super.onInterceptTouchEvent(e)
    }
}
