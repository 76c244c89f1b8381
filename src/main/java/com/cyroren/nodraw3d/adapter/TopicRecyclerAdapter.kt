/*
 * Shows one topic's materials as a grid of square cards, filled once the topic's convert call
 * finishes on the io scheduler and its result is appended on the main thread. Binding looks up a
 * preview bitmap in the shared cache under the PreviewCache tag. On a miss, a recycled bitmap or
 * an outdated preview, it shows a placeholder with the 1-based position and requests a new preview
 * under the app's preview locks, caching the result. A holder is marked loaded only once a real
 * preview is shown. Its image click then passes the material, the image view and the cached bitmap
 * to onClick. Every subscription goes into the passed disposable.
 */
package com.cyroren.nodraw3d.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.cache.PreviewCache
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.view.TopicRecyclerView
import com.pixel.coloring.color.by.number.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import me.solvino.common.util.DensityUtil
import java.util.ArrayList
import java.util.concurrent.Callable

class TopicRecyclerAdapter(
    entity: TopicEntity,
    private val mDisposable: CompositeDisposable,
    private val onClick: (MaterialBean, ImageView, Bitmap?) -> Unit,
) : RecyclerView.Adapter<TopicRecyclerAdapter.TopicHolder>() {

    /**
     * Empty until convert completes, so the item count is 0 at first; it is only changed on the
     * main thread.
     */
    private val materials = ArrayList<MaterialBean>()
    /**
     * Stays 0 when subColor fails to parse.
     */
    private var stripeColor = 0

    init {
        // With delayError true, a converted list already emitted reaches the main thread before
        // any later error.
        mDisposable.add(
            Observable.fromCallable(Callable {
                // Runs on the io thread, off the main thread.
                val loaded = entity.convert()
                try {
                    stripeColor = Color.parseColor(entity.data.subColor)
                } catch (e: Exception) {
                    // ignore
                }
                loaded
            })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), true)
                .subscribe({
                    // The list the view reads grows on the main thread, with its notify.
                    materials.addAll(it)
                    notifyDataSetChanged()
                }, Throwable::printStackTrace)
        )
    }

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val mat = materials[position]
        holder.bind(mat)
        // Reset on every bind so a reused card carries its current material's mapId.
        holder.card.tag = mat.mapId

        val cached = SharedBitmapCache.getInstance()[PreviewCache.getCacheTag(mat)]
        // Any cached value that is not a Bitmap becomes null and takes the load path.
        val bmp = cached as? Bitmap
        bindImage(bmp, holder, mat, position)
    }

    private fun bindImage(
        bitmap: Bitmap?,
        holder: TopicHolder,
        mat: MaterialBean,
        position: Int,
    ) {
        // An outdated preview is regenerated even when a live bitmap is cached.
        if (bitmap == null || bitmap.isRecycled || PreviewCache.isPreviewOutdated(mat)) {
            holder.image.background = null
            holder.image.setImageResource(R.drawable.img_item_topic_card)
            holder.numberView.visibility = View.VISIBLE
            // Position 0 shows "1", position 1 shows "2".
            holder.numberView.text = (position + 1).toString()
            mDisposable.add(
                PreviewCache.preview(mat, App.getInstance().previewLocks)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), true)
                    .subscribe({ newBitmap ->
                        if (holder.matches(mat)) {
                            // matches uses MaterialBean equality, so a holder rebound to another
                            // material keeps its own content.
                            holder.image.setImageBitmap(newBitmap)
                            holder.numberView.visibility = View.GONE
                            holder.image.background = ContextCompat.getDrawable(holder.image.context, R.drawable.img_picbg)
                            holder.markLoaded()
                            updateTagIcon(holder, mat)
                        }
                        // Cached regardless of the match, so the next bind of this material takes
                        // the fast path.
                        SharedBitmapCache.getInstance().put(PreviewCache.getCacheTag(mat), newBitmap)
                    }, LoadErrorLogger)
            )
            return
        }
        holder.image.setImageBitmap(bitmap)
        holder.numberView.visibility = View.GONE
        holder.image.background = ContextCompat.getDrawable(holder.image.context, R.drawable.img_picbg)
        holder.markLoaded()
        updateTagIcon(holder, mat)
    }

    private fun updateTagIcon(holder: TopicHolder, mat: MaterialBean) {
        // Precedence: archive > 0 hides the icon, then lxConsent hides it, then tag 0 hides it, 2
        // shows the VIP icon and 3 shows the unlock icon.
        if (mat.archive > 0) {
            holder.vipTag.visibility = View.GONE
        } else {
            if (App.getInstance().lxConsent) {
                holder.vipTag.visibility = View.GONE
            } else {
                when (mat.tag) {
                    0 -> {
                        holder.vipTag.visibility = View.GONE
                    }
                    2 -> {
                        holder.vipTag.setImageResource(R.drawable.tag_vip_white)
                        holder.vipTag.visibility = View.VISIBLE
                    }
                    3 -> {
                        holder.vipTag.setImageResource(R.drawable.tag_unlock_white)
                        holder.vipTag.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_card_topic, parent, false) as CardView
        // Calculate Width & Height
        val maxWidth = (parent.width - parent.paddingLeft - parent.paddingRight) / (parent as TopicRecyclerView).grid
        val lp = view.layoutParams as RecyclerView.LayoutParams
        val margin = DensityUtil.dp2px(4F)
        lp.height = maxWidth - margin * 2
        lp.width = lp.height
        lp.setMargins(margin, margin, margin, margin)
        return TopicHolder(view)
    }

    override fun getItemCount(): Int = materials.size

    /**
     * Rebinds every item, which reruns the cache lookup, the staleness check and the tag icon
     * choice.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    inner class TopicHolder(item: View) : RecyclerView.ViewHolder(item) {
        val image: ImageView = item.findViewById(com.cyroren.nodraw3d.R.id.mItemTopicImage)
        val numberView: TextView = item.findViewById(com.cyroren.nodraw3d.R.id.mItemTopicNum)
        val vipTag: ImageView = item.findViewById(com.cyroren.nodraw3d.R.id.itemVipTag)
        val card: CardView = item as CardView
        /**
         * Cleared on bind and set by markLoaded; the click listener ignores taps while it is
         * false.
         */
        var loaded: Boolean = false
        var material: MaterialBean? = null
            private set

        init {
            image.setOnClickListener {
                // Taps before the first bind or before a preview is shown do nothing.
                val mat = material ?: return@setOnClickListener
                if (!loaded) return@setOnClickListener
                // The bitmap is read from the cache at click time, and the cast yields null if the
                // cache returns no Bitmap.
                val cached = SharedBitmapCache.getInstance()[PreviewCache.getCacheTag(mat)]
                onClick(mat, image, cached as? Bitmap)
            }
        }

        fun bind(material: MaterialBean) {
            this.loaded = false
            this.material = material
        }

        fun matches(mat: MaterialBean): Boolean {
            return mat == material
        }

        fun markLoaded() {
            loaded = true
        }
    }
}
