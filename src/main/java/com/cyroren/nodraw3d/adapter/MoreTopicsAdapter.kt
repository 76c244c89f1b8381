/*
 * Shows topics as a two-column grid of banner cells, each with a title, background and stripe
 * colors, and an image. On bind, the image comes from the shared bitmap cache when a live bitmap
 * exists there. Otherwise the entity's load runs on the io scheduler, stores the result in the
 * cache, and is set on the main thread only if the holder still shows that entity. A holder counts
 * as bound only after its image is set, and clicks before that are ignored. Every load
 * subscription goes into the passed-in disposable, so its owner controls cancellation.
 */
package com.cyroren.nodraw3d.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.view.StripeTextView
import com.cyroren.nodraw3d.ui.view.TopicImageView
import com.pixel.coloring.color.by.number.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MoreTopicsAdapter(
    private val mDisposable: CompositeDisposable,
    private val mTopics: List<TopicEntity>,
) : RecyclerView.Adapter<MoreTopicsAdapter.TopicHolder>() {

    var onClickListener: (TopicEntity) -> Unit = {}

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val entity = mTopics[position]
        holder.bind(entity)
        // The cache is keyed by topicTag; a recycled bitmap counts as a miss and triggers a fresh
        // load.
        val cached = SharedBitmapCache.getInstance()[entity.topicTag]
        if (cached is Bitmap && !cached.isRecycled) {
            holder.imageView.setImageBitmap(cached)
            holder.markBound()
            return
        }
        // The cache put runs in map on the io thread, so the bitmap is cached even when the holder
        // has since moved to another topic.
        mDisposable.add(
            entity.load()
                .map { bmp ->
                    SharedBitmapCache.getInstance().put(entity.topicTag, bmp)
                    bmp
                }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ bmp ->
                    if (holder.entity === entity) {
                        // The identity check keeps a recycled holder, now showing a different
                        // topic, from receiving this stale image.
                        holder.imageView.setImageBitmap(bmp)
                        holder.markBound()
                    }
                }, Throwable::printStackTrace)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder =
        TopicHolder(parent, LayoutInflater.from(parent.context).inflate(R.layout.item_topic_banner, parent, false))

    override fun getItemCount(): Int = mTopics.size

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        // Setting the layout manager on attach replaces any the caller set; span count 2 matches
        // the halved item width in the holder.
        rv.layoutManager = GridLayoutManager(rv.context, 2, RecyclerView.VERTICAL, false)
    }

    inner class TopicHolder(parent: ViewGroup, item: View) : RecyclerView.ViewHolder(item), View.OnClickListener {

        val imageView: TopicImageView = item.findViewById(com.cyroren.nodraw3d.R.id.mSquareView)
        private val titleView: StripeTextView = item.findViewById(com.cyroren.nodraw3d.R.id.mTitleTextView)

        /**
         * Set by bind and compared by reference when a load completes.
         */
        var entity: TopicEntity? = null
        /**
         * Reset on each bind and set by markBound; onClick does nothing while it is false.
         */
        var bound = false

        init {
            // Two columns: each item takes half of the usable width
            val width = (parent.width - parent.paddingLeft - parent.paddingRight) shr 1
            val lp = item.layoutParams as RecyclerView.LayoutParams
            lp.width = width
            item.layoutParams = lp
            item.setOnClickListener(this)
        }

        fun bind(bean: TopicEntity) {
            entity = bean
            // Cleared so a reused holder ignores clicks until the new topic's image is shown.
            bound = false
            titleView.text = bean.data.title
            imageView.bgColor = bean.data.color.tryParseColor()
            titleView.stripeColor = bean.data.subColor.tryParseColor()
        }

        fun markBound() {
            bound = true
        }

        override fun onClick(v: View?) {
            if (!bound) return
            // entity is null only before the first bind, in which case the click does nothing.
            entity?.let(onClickListener)
        }

        /**
         * A malformed or unknown color string falls back to white, e.g. "#FF0000" parses to red
         * but "abc" yields Color.WHITE.
         */
        private fun String.tryParseColor(): Int = try {
            Color.parseColor(this)
        } catch (e: Exception) {
            Color.WHITE
        }
    }
}
