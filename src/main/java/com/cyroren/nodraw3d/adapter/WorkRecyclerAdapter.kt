/*
 * Shows the user's saved works as a grid under a title row at adapter position 0, with one
 * full-height placeholder when there are no works. Tile sizes come from the spacing set in
 * onAttachedToRecyclerView, so attaching must come before holders are created. Previews come from
 * SharedBitmapCache under each archive's cache tag and are reloaded through PreviewCache when
 * missing, recycled or out of date. A tile's image view tag shows which archive it currently
 * displays, so late results do not land on recycled tiles. A tile click hands the listener the
 * work, its image view and a callback that removes that work from the list.
 */
package com.cyroren.nodraw3d.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyroren.nodraw3d.R.id
import com.cyroren.nodraw3d.cache.PreviewCache
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.checkPreviewOutOfDate
import com.cyroren.nodraw3d.model.database.getCacheTag
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.view.GridRecyclerView
import com.cyroren.nodraw3d.ui.view.ItemImageView
import com.umeng.umcrash.R
import me.solvino.common.util.ScreenUtils

class WorkRecyclerAdapter(private val mBeans: MutableList<UserArchiveModel>, private val mDisposable: io.reactivex.rxjava3.disposables.CompositeDisposable) : RecyclerView.Adapter<WorkRecyclerAdapter.InnerHolder>() {

    /**
     * Stays 0 until the adapter is attached; tile size, margins and placeholder height all depend
     * on it.
     */
    private var spacing = 0

    /**
     * Resolves the theme's action bar height attribute and converts it to pixels for the current
     * display metrics.
     */
    private fun getActionBarSize(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
    }

    /**
     * The third argument removes the clicked work and refreshes the list when the listener invokes
     * it.
     */
    var onItemClickListener: (UserArchiveModel, ImageView, () -> Unit) -> Unit = { _, _, _ -> }

    init {
        try {
            // Ids are the adapter positions, as returned by getItemId.
            setHasStableIds(true)
        } catch (e: Exception) {
        }
    }
    /**
     * bindImage false means the tile already shows a bitmap for this same work, so a cached bitmap
     * is not set again. The tile is still marked loaded in that case.
     */
    private fun loadPreview(bitmap: Bitmap?, holder: NormalHolder, bean: UserArchiveModel, cacheTag: String, bindImage: Boolean) {
        if (bitmap == null || bitmap.isRecycled || bean.checkPreviewOutOfDate()) {
            mDisposable.add(PreviewCache.loadArchivePreview(bean)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(WorkBitmapConsumer(holder, cacheTag, bean), ErrorLogConsumer))
        } else {
            if (bindImage) {
                holder.imageView.setImageBitmap(bitmap)
            }
            holder.markLoaded()
        }
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        when (holder) {
            is NormalHolder -> {
                // Adapter position 0 is the title row, so work indices are shifted down by one.
                val index = position - 1
                val bean = mBeans[index]
                // Must run before bind, because it compares against the work this holder showed
                // last.
                val bindImage = holder.needsReload(bean)
                val cacheTag = bean.getCacheTag()
                // The tag is set before any load starts, so WorkBitmapConsumer can compare against
                // the newest binding.
                holder.imageView.tag = cacheTag
                holder.bind(bean, index, cacheTag)
                val bitmap = SharedBitmapCache.getInstance().get(cacheTag) as Bitmap?
                loadPreview(bitmap, holder, bean, cacheTag, bindImage)
            }

            is TitleHolder -> {
            }

            is EmptyHolder -> {
            }
        }
    }

    open inner class InnerHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    inner class EmptyHolder(v: ImageView) : InnerHolder(v) {
        init {
            v.setImageResource(com.pixel.coloring.color.by.number.R.drawable.img_mywork_blank)
            v.scaleType = ImageView.ScaleType.CENTER
        }
    }

    inner class TitleHolder(v: View) : InnerHolder(v) {
        init {
            v.findViewById<TextView>(id.item_title)
                    .setText(com.pixel.coloring.color.by.number.R.string.work)
        }
    }

    inner class NormalHolder(v: View) : InnerHolder(v), View.OnClickListener {
        val imageView: ImageView = v.findViewById<ItemImageView>(id.itemHomeImg)
        private var bean: UserArchiveModel? = null
        /**
         * An index into mBeans rather than an adapter position; the removal callback sets it to -1
         * so a repeat call removes nothing.
         */
        private var position = -1
        private var bound = false
        private var lastClickTime: Long = 0

        init {
            imageView.setOnClickListener(this)
        }

        fun tagMatches(tag: String): Boolean {
            return imageView.tag == tag
        }

        fun markLoaded() {
            bound = true
        }

        fun needsReload(bean: UserArchiveModel): Boolean {
            // True when the holder moves to another work or has no bitmap drawable. For example, a
            // placeholder drawable from the layout counts as needing a reload.
            return bean != this.bean || imageView.drawable == null || imageView.drawable !is BitmapDrawable
        }

        fun bind(bean: UserArchiveModel, index: Int, tag: String) {
            imageView.tag = tag
            bound = false
            this.bean = bean
            position = index
        }

        override fun onClick(v: View) {
            val bean = this.bean
            if (bound && bean != null) {
                val now = System.currentTimeMillis()
                // Taps within 300 ms of the last accepted one are dropped.
                if (now - lastClickTime < 300) return
                lastClickTime = now
                onItemClickListener(bean, imageView) {
                    if (position in mBeans.indices) {
                        mBeans.removeAt(position)
                        notifyDataSetChanged()
                        position = -1
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(com.pixel.coloring.color.by.number.R.layout.item_work_view_holer, parent, false)
                NormalHolder(view).also {
                    val params = view.layoutParams as RecyclerView.LayoutParams
                    // Cell size is the inner width split by grid, minus both margins. With width
                    // 1080, spacing 24 and grid 3, that gives (1080 - 48) / 3 - 48 = 296 px, or
                    // 344 px per cell including margins.
                    val size = (parent.width - parent.paddingLeft - parent.paddingRight) / (parent as GridRecyclerView).grid - spacing * 2
                    params.width = size
                    params.height = size
                    params.setMargins(spacing, spacing, spacing, spacing)
                    view.layoutParams = params
                }
            }

            1 -> ImageView(parent.context).also {
                // Fills the list below the action bar. With parent height 1920, an action bar of
                // 168 and spacing 24, that is 1728 px tall.
                val reservedHeight = getActionBarSize(parent.context) + spacing
                val w = parent.width - parent.paddingLeft - parent.paddingRight
                val h = parent.height - reservedHeight
                it.layoutParams = RecyclerView.LayoutParams(w, h)
            }.let { EmptyHolder(it) }

            2 -> TitleHolder(LayoutInflater.from(parent.context).inflate(com.pixel.coloring.color.by.number.R.layout.item_title_work, parent, false))

            else -> InnerHolder(View(parent.context))
        }
    }

    // Title row plus either the works or a single empty placeholder
    override fun getItemCount(): Int {
        return 1 + if (mBeans.size <= 0) 1 else mBeans.size
    }

    // 2 = title, 1 = empty placeholder, 0 = work item
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 2
        }
        return if (mBeans.size == 0) {
            1
        } else 0
    }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        // Horizontal padding equals spacing, so with per-item margins the outer gap is 2 ×
        // spacing, the same as the gap between two tiles.
        spacing = ScreenUtils.dpToPx(8f)
        // The cast throws unless the RecyclerView is a GridRecyclerView.
        val grid = (rv as GridRecyclerView).grid
        rv.addItemDecoration(SpaceItemDecoration(grid, spacing))
        rv.setPadding(spacing, 0, spacing, 0)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class SpaceItemDecoration(private val grid: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter ?: return
            // Subtracting the title row turns the adapter position into a work index; the title
            // itself gets no offset.
            val position = parent.getChildAdapterPosition(view) - 1
            if (position < 0) {
                return
            } // title
            // Work items in the first row never get a bottom offset. The title row is not counted.
            // Example: grid 3 with 7 works gives mod 1 and lastRowCount 1, so only index 6 gets
            // spacing below; with 6 works indices 3 to 5 do.
            if (position >= grid && adapter.itemCount - 1 <= grid + position) {
                // The first check keeps the arithmetic below to tiles that are within grid
                // positions of the end.
                val itemCount = adapter.itemCount - 1
                val mod = itemCount % grid
                val lastRowCount = if (mod != 0) mod else grid
                if (itemCount <= position + lastRowCount) {
                    outRect.bottom = spacing
                }
            }
        }

    }

    /**
     * The bitmap is cached even when the tile has moved on to another work, so a later bind of
     * this work finds it in SharedBitmapCache.
     */
    private class WorkBitmapConsumer(private val holder: NormalHolder, private val cacheTag: String, private val bean: UserArchiveModel) : io.reactivex.rxjava3.functions.Consumer<Bitmap> {
        override fun accept(result: Bitmap) {
            if (holder.tagMatches(cacheTag)) {
                holder.imageView.setImageBitmap(result)
                holder.markLoaded()
            }
            SharedBitmapCache.getInstance().put(bean.getCacheTag(), result)
        }
    }

    private object ErrorLogConsumer : io.reactivex.rxjava3.functions.Consumer<Throwable> {
        /**
         * After a failed load the tile is never marked loaded, so its clicks stay ignored until a
         * later bind succeeds.
         */
        override fun accept(error: Throwable) {
            Log.d("Ad Load Error", "" + error.message)
            error.printStackTrace()
        }
    }
}
