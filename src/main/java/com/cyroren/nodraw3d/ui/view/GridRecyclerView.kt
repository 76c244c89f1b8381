package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.solvino.common.util.ScreenUtils

open class GridRecyclerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attributeSet, defStyleAttr) {

    // Column count: 3 on large screens, 2 otherwise
    val grid: Int = if (ScreenUtils.isLargeScreen()) 3 else 2

    /**
     * Vertical and not reversed, so items fill rows of grid columns from top to bottom.
     */
    protected val mgr = GridLayoutManager(context, grid, GridLayoutManager.VERTICAL, false)

    init {
        layoutManager = mgr
    }
}
