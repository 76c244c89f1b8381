/*
 * A narrow view contract that a topic presenter drives: it reads the topic and the host, then
 * pushes the adapter, background colour, titles and cover bitmap back.
 */
package com.cyroren.nodraw3d.contract

import android.graphics.Bitmap
import androidx.annotation.ColorInt
import com.cyroren.nodraw3d.adapter.TopicRecyclerAdapter
import com.cyroren.nodraw3d.bean.TopicEntity

/**
 * The topic page as seen by TopicPresenterImpl.
 */
interface TopicView {
    val topic: TopicEntity?
    val activityHost: ActivityHost?

    fun setAdapter(adapter: TopicRecyclerAdapter)

    fun setBackgroundColor(@ColorInt color: Int)

    fun showTitles(title: String, subTitle: String)

    fun showCover(bmp: Bitmap)
}
