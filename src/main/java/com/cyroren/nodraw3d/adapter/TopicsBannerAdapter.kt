/*
 * Shows topics as a horizontal banner, each card fixed to a share of the screen width, and reports
 * clicks on cards. Binding sets the title and colours at once, then takes the image from
 * SharedBitmapCache by topic tag or loads it off the main thread and caches it. A holder accepts
 * clicks only after its image is set, and each rebind clears that flag. mTopics must be assigned
 * before the RecyclerView asks for the item count, and pending loads end when mDisposable is
 * disposed.
 */
package com.cyroren.nodraw3d.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyroren.nodraw3d.R.id
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.view.StripeTextView
import com.cyroren.nodraw3d.ui.view.TopicImageView
import com.pixel.coloring.color.by.number.R
import me.solvino.common.util.ScreenUtils

class TopicsBannerAdapter(private val screenWidth: Int, private val mDisposable: io.reactivex.rxjava3.disposables.CompositeDisposable) : RecyclerView.Adapter<TopicsBannerAdapter.TopicHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be assigned before the
     * adapter is attached, or a lateinit access error is thrown.
     */
    lateinit var mTopics: List<TopicEntity>
    /**
     * Item width ratio: 0.35 when ScreenUtils.isLargeScreen() is true, else 0.5. With screenWidth
     * 1080 that is 378 px or 540 px.
     */
    private var widthRatio = if (ScreenUtils.isLargeScreen()) {
        .35f
    } else {
        .5f
    }
    /**
     * Gets the topic of a tapped card, but only once that card's image has been shown.
     */
    var onClickListener: (TopicEntity) -> Unit = {}

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val bean = mTopics[position]
        holder.bind(bean)
        // Text and colours are bound first, so a card shows its background colour while its image
        // loads.
        val bitmap = SharedBitmapCache.getInstance().get(bean.topicTag) as Bitmap?
        if (bitmap == null || bitmap.isRecycled) {
            // The cache put in map runs on the io thread before delivery to the main thread.
            // Adding the subscription to mDisposable lets its owner cancel loads that are still
            // running.
            mDisposable.add(bean.load()
                    .map {
                        SharedBitmapCache.getInstance().put(bean.topicTag, it)
                        it
                    }
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // A recycled holder may show another topic by now.
                        if (holder.bean === bean) {
                            holder.imageView.setImageBitmap(it)
                            holder.markLoaded()
                        }
                    }, Throwable::printStackTrace)
            )
        } else {
            holder.imageView.setImageBitmap(bitmap)
            holder.markLoaded()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
        // Inflating with the parent gives RecyclerView.LayoutParams, which the holder's init casts
        // and resizes.
        return TopicHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_banner, parent, false))
    }

    override fun getItemCount(): Int {
        return mTopics.size
    }

    inner class TopicHolder(item: View) : RecyclerView.ViewHolder(item), View.OnClickListener {
        val imageView: TopicImageView = item.findViewById(id.mSquareView)
        private val titleView: StripeTextView = item.findViewById(id.mTitleTextView)
        var bean: TopicEntity? = null
            private set
        private var bound = false

        init {
            // Every card is screenWidth times widthRatio wide, the same width
            // createItemLayoutParams returns.
            val params = item.layoutParams as RecyclerView.LayoutParams
            params.width = (screenWidth * widthRatio).toInt()
            item.layoutParams = params
            item.setOnClickListener(this)
        }

        /**
         * Color.parseColor throws on strings it cannot parse, so a bad colour from the data shows
         * as white.
         */
        private fun parseColorOrDefault(color: String): Int {
            return try {
                Color.parseColor(color)
            } catch (e: Exception) {
                Color.WHITE
            }
        }

        /**
         * Resets bound, so a recycled card ignores taps until the image for the new topic is set.
         */
        fun bind(bean: TopicEntity) {
            this.bean = bean
            bound = false
            titleView.text = bean.data.title
            imageView.bgColor = parseColorOrDefault(bean.data.color)
            titleView.stripeColor = parseColorOrDefault(bean.data.subColor)
        }

        fun markLoaded() {
            bound = true
        }

        override fun onClick(v: View?) {
            val currentBean = bean
            if (bound && currentBean != null) onClickListener(currentBean)
        }


    }

    fun createItemLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams((screenWidth * widthRatio).toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Offsets the first card by the full edge spacing on the left, the last on the right, and puts
     * half spacing on each inner side. With edgeSpacing 20, innerSpacing is 9, so neighbouring
     * cards sit 18 apart.
     */
    class SpaceItemDecoration(private val edgeSpacing: Int) : RecyclerView.ItemDecoration() {
        private val innerSpacing = edgeSpacing / 2 - 1
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter ?: return
            // With a single item, position 0 matches first, so its right offset is innerSpacing,
            // not edgeSpacing.
            when (position) {
                0 -> {
                    outRect.left = edgeSpacing
                    outRect.right = innerSpacing
                }
                adapter.itemCount - 1 -> {
                    outRect.right = edgeSpacing
                    outRect.left = innerSpacing
                }
                else -> {
                    outRect.left = innerSpacing
                    outRect.right = innerSpacing
                }
            }
        }

    }
}
