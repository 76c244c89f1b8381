/*
 * Feeds a home screen list made of a title row, a horizontal topics banner, a horizontal recommend
 * strip, and then one square cell per material bean. Cells in the grid and in the recommend strip
 * first look up a preview bitmap in SharedBitmapCache by the bean's cache tag. If it is missing or
 * outdated, they load it with bean.preview on the io scheduler, store it in the cache, and set it
 * on the main thread only if the holder still shows that bean. Every load is added to the shared
 * CompositeDisposable, so disposing it drops pending results. The banner's scroll position
 * survives recycling through the layoutManager and savedState pair.
 */
package com.cyroren.nodraw3d.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyroren.nodraw3d.R
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.cache.getCacheTag
import com.cyroren.nodraw3d.cache.isPreviewOutdated
import com.cyroren.nodraw3d.cache.preview
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.cyroren.nodraw3d.ui.activity.MainActivity
import com.cyroren.nodraw3d.ui.view.GridRecyclerView
import com.cyroren.nodraw3d.ui.view.ItemImageView
import com.ixtafen.nativead.NativeAdWrapAdapter
import com.pixel.coloring.color.by.number.R as AppR

import java.util.concurrent.atomic.AtomicInteger

import me.solvino.common.util.ScreenUtils

/**
 * The lists are held by reference and read on each bind, so their contents should change only
 * together with a notify call.
 */
class HomeRecyclerAdapter(
    private val mBeans: List<MaterialBean>,
    private val mRecommend: List<MaterialBean>,
    private val mTopics: List<TopicEntity>,
    curTime: AtomicInteger,
    private val mDisposable: io.reactivex.rxjava3.disposables.CompositeDisposable,
    private val mAct: Activity,
) : RecyclerView.Adapter<HomeRecyclerAdapter.InnerHolder>() {
    /**
     * Pixel gap shared by cell sizing and both item decorations.
     */
    private val spacing = ScreenUtils.dp2px(16f)
    /**
     * Read when a click happens, so it can be reassigned at any time.
     */
    var onItemClickListener: (MaterialBean, ImageView) -> Unit = { _, _ -> }
    /**
     * Copied into the banner adapter when a TopicsHolder is created, so assigning it later does
     * not reach a banner that already exists.
     */
    var onTopicItemClickListener: (TopicEntity) -> Unit = {}
    /**
     * Last banner layout snapshot, taken when the topics holder is recycled; it is public, so the
     * host can read or seed it.
     */
    var savedState: Parcelable? = null
    /**
     * Points to the banner's live layout manager while its holder is bound, and is null once that
     * holder is recycled.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Position 0 is the title (type 3), 1 the topics banner (type 0), 2 the recommend strip (type
     * 2), and every later position a grid cell (type 1).
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> 3
        1 -> 0
        2 -> 2
        else -> 1
    }

    /**
     * With an empty mBeans the list still shows the three header rows.
     */
    override fun getItemCount(): Int {
        // 标题、专题、推荐三行之后是列表
        return mBeans.size + 3
    }

    open inner class InnerHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Splits the screen width into grid squares with a gap on each side; with a 1080 px screen,
     * spacing 48 and grid 3, this gives (1080 - 48) / 3 - 48 = 296.
     */
    fun createItemLayoutParams(grid: Int): RecyclerView.LayoutParams {
        val size = (ScreenUtils.getScreenWidth(mAct) - spacing) / grid - spacing
        return RecyclerView.LayoutParams(size, size)
    }

    /**
     * width is the parent's inner width, so the banner fills the row without its padding.
     */
    inner class TopicsHolder(v: View, width: Int) : InnerHolder(v) {
        val recyclerView: RecyclerView = v.findViewById(R.id.mTopicsRecycler)
        val bannerAdapter = TopicsBannerAdapter(width, mDisposable)

        init {
            var adapter: RecyclerView.Adapter<*> = bannerAdapter
            recyclerView.layoutParams = recyclerView.layoutParams.apply {
                this.width = width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            recyclerView.addItemDecoration(TopicsBannerAdapter.SpaceItemDecoration(ScreenUtils.dp2px(11f)))
            recyclerView.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.HORIZONTAL, false)
            bannerAdapter.mTopics = mTopics
            bannerAdapter.onClickListener = onTopicItemClickListener
            // When App.inst.lxConsent is false, the banner adapter is wrapped by
            // NativeAdWrapAdapter, which uses its own ad layout and the banner's item size;
            // otherwise the plain banner adapter is used.
            if (!App.inst.lxConsent) {
                val builder = NativeAdWrapAdapter.Builder(
                    mAct,
                    bannerAdapter,
                    AppR.layout.item_topic_banner_ad
                )
                builder.horizontal()
                builder.setItemLayoutParams(bannerAdapter.createItemLayoutParams())
                adapter = builder.build()
            }
            recyclerView.adapter = adapter
        }
    }

    inner class TitleHolder(v: View) : InnerHolder(v) {
        init {
            v.findViewById<TextView>(R.id.item_title).setText(AppR.string.home)
        }
    }

    inner class RecommendHolder(v: View) : InnerHolder(v) {
        val recyclerView: RecyclerView = v.findViewById(R.id.reRecycler)

        init {
            recyclerView.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = RecommendRecyclerAdapter()
        }
    }

    inner class ListHolder(v: View) : InnerHolder(v), View.OnClickListener {
        val image: ImageView = v.findViewById<ItemImageView>(R.id.itemHomeImg).apply { setOnClickListener(this@ListHolder) }
        val newTag: ImageView = v.findViewById<AppCompatImageView>(R.id.itemNewTag)
        val vipTag: ImageView = v.findViewById<AppCompatImageView>(R.id.itemVipTag)

        private var bean: MaterialBean? = null

        /**
         * Also true when a placeholder or non-bitmap drawable is showing, so such a cell is
         * treated as needing its image.
         */
        fun isImageEmpty() = image.drawable == null || image.drawable !is BitmapDrawable

        /**
         * 图片是否已加载完成 true 已加载 false 未加载
         */
        private var bound = false

        /**
         * Compares through MaterialBean equality, which lets async callbacks tell whether this
         * holder was rebound to another bean meanwhile.
         */
        fun isBeanBound(bean: MaterialBean) = bean == this.bean
        fun markLoaded() {
            bound = true
        }

        /**
         * 在onBindViewHolder调用
         */
        fun bind(bean: MaterialBean) {
            // Resetting before storing the new bean keeps clicks blocked until markLoaded runs for
            // this bean.
            bound = false
            this.bean = bean
        }

        override fun onClick(view: View) {
            // Ignores taps until the image is in place, and passes the ImageView along with the
            // bean.
            if (bound) bean?.let { onItemClickListener(it, image) }
        }
    }

    private fun updateTag(bean: MaterialBean, holder: ListHolder) {
        // Tags show only when lxConsent is false and archive is 0 or less; otherwise the tag is
        // INVISIBLE, so it keeps its space.
        if (!App.inst.lxConsent && bean.archive <= 0) {
            when (bean.tag) {
                2 -> {
                    holder.vipTag.setImageResource(AppR.drawable.tag_vip_heart)
                    holder.vipTag.visibility = View.VISIBLE
                }
                3 -> {
                    holder.vipTag.setImageResource(AppR.drawable.tag_unlock)
                    holder.vipTag.visibility = View.VISIBLE
                }
                // Other tag values leave visibility as the holder's previous binding set it.
                0 -> holder.vipTag.visibility = View.GONE
            }
        } else {
            holder.vipTag.visibility = View.INVISIBLE
        }
    }

    /**
     * alreadyShown skips re-setting a bitmap the view already shows, avoiding a redundant redraw
     * on rebind.
     */
    private fun loadListImage(bitmap: Bitmap?, holder: ListHolder, bean: MaterialBean, alreadyShown: Boolean) {
        if (bitmap != null && !bean.isPreviewOutdated()) {
            when {
                alreadyShown -> Unit
                else -> holder.image.setImageBitmap(bitmap)
            }
            holder.markLoaded()
        } else {
            // Cleared first so a recycled cell does not show the previous bean's picture while
            // loading.
            holder.image.setImageBitmap(null)
            mDisposable.add(bean.preview(App.inst.previewLocks)
                .map { loaded ->
                    SharedBitmapCache.getInstance().put(bean.getCacheTag(), loaded)
                    loaded
                }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), true)
                .subscribe({ loaded ->
                    if (holder.isBeanBound(bean)) {
                        holder.image.setImageBitmap(loaded)
                        // After loading, a bean with archive above 0 hides its tag, matching
                        // updateTag's rule.
                        if (bean.archive > 0) {
                            holder.vipTag.visibility = View.INVISIBLE
                        }
                        holder.markLoaded()
                    }
                }) { t ->
                    t.printStackTrace()
                })
        }
    }

    /**
     * Same cache-then-load path as loadListImage, but for recommend cells, which have no tag
     * views.
     */
    private fun loadRecommendImage(bitmap: Bitmap?, holder: RecommendRecyclerAdapter.InnerHolder, bean: MaterialBean, alreadyShown: Boolean) {
        if (bitmap != null && !bean.isPreviewOutdated()) {
            when {
                alreadyShown -> Unit
                else -> holder.image.setImageBitmap(bitmap)
            }
            holder.markLoaded()
        } else {
            holder.image.setImageBitmap(null)
            mDisposable.add(bean.preview(App.inst.previewLocks)
                .map { loaded ->
                    SharedBitmapCache.getInstance().put(bean.getCacheTag(), loaded)
                    loaded
                }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), true)
                .subscribe({ loaded ->
                    if (holder.isBeanBound(bean)) {
                        holder.image.setImageBitmap(loaded)
                        holder.markLoaded()
                    }
                }) { t ->
                    t.printStackTrace()
                }
            )
        }
    }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        // The attached RecyclerView must be a GridRecyclerView, or this cast throws; its grid
        // value sets the column count for the decoration.
        rv.addItemDecoration(SpaceItemDecoration((rv as GridRecyclerView).grid, spacing))
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        if (holder is ListHolder) {
            // The three header rows come first, so list position maps to bean position - 3.
            val bean = mBeans[position - 3]
            //是否已经绑定该数据，如果没有绑定则重写加载
            val alreadyShown = holder.isBeanBound(bean) && !holder.isImageEmpty()
            holder.bind(bean)
            val bitmap = SharedBitmapCache.getInstance().get(bean.getCacheTag()) as Bitmap?
            if (position <= 6) {
                holder.newTag.setImageResource(AppR.drawable.tag_new)
                holder.newTag.visibility = View.VISIBLE
            } else {
                holder.newTag.visibility = View.GONE
            }
            updateTag(bean, holder)
            loadListImage(bitmap, holder, bean, alreadyShown)
        } else if (holder is TopicsHolder) {
            val lm = holder.recyclerView.layoutManager
            // Restores from the live manager if one is still held, else from savedState, then
            // adopts this holder's manager as the live one.
            lm?.onRestoreInstanceState(saveLayoutState())
            layoutManager= holder.recyclerView.layoutManager
            holder.bannerAdapter.notifyDataSetChanged()
        } else if (holder is RecommendHolder) {
            // Each RecommendHolder owns its own adapter, which rereads mRecommend here.
            holder.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder = when (viewType) {
        2 -> LayoutInflater.from(parent.context)
            .inflate(AppR.layout.item_recommend_recycler, parent, false)
            .run { RecommendHolder(this) }
        1 -> LayoutInflater.from(parent.context)
            .inflate(AppR.layout.item_home_view_holer, parent, false)
            .run {
                ListHolder(this).also {
                    layoutParams = (layoutParams as RecyclerView.LayoutParams)
                        .also { layoutParams ->
                            val size = (parent.width - spacing) / (parent as GridRecyclerView).grid - spacing
                            layoutParams.height = size
                            layoutParams.width = size
                        }
                }
            }
        0 -> LayoutInflater.from(parent.context)
            .inflate(AppR.layout.item_topics_recycler, parent, false)
            .run {
                val width = parent.width
                    .minus(parent.paddingLeft)
                    .minus(parent.paddingRight)
                TopicsHolder(this, width)
            }
        3 -> LayoutInflater.from(parent.context)
            .inflate(AppR.layout.item_title_compatible, parent, false)
            .apply {
                // 点击 More 按钮打开更多专题
                if (mAct is MainActivity)
                    findViewById<AppCompatButton>(R.id.more_btn).setOnClickListener {
                        mAct.gotoMoreTopics()
                    }
            }
            .run { TitleHolder(this) }
        else -> throw UnsupportedOperationException("ViewType is Unknown!")
    }

    class SpaceItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
        private val scale = 1.0f

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Shifting by one and returning at 1 or less leaves adapter positions 0 to 2 (the
            // headers) without offsets, and also covers NO_POSITION (-1).
            val spanIndex = parent.getChildAdapterPosition(view) - 1
            if (spanIndex <= 1) return
            // Every cell starts with half a gap on each side, then the remainder widens one side:
            // remainder 0 gets a full left gap (1.5 half-gaps when spanCount is not 2), remainder
            // 1 a full right gap, and any other remainder a full left gap.
            val topicSpanIndex = spanIndex % spanCount
            outRect.left = spacing.shr(1)
            outRect.right = spacing.shr(1)
            when (topicSpanIndex) {
                0 -> when (spanCount) {
                    2 -> outRect.left = (spacing * scale).toInt()
                    else -> outRect.left = (spacing.shr(1) * 1.5f).toInt()
                }
                1 -> outRect.right = (spacing * scale).toInt()
                else -> outRect.left = (spacing * scale).toInt()
            }
            outRect.bottom = spacing
        }
    }

    inner class RecommendRecyclerAdapter : RecyclerView.Adapter<RecommendRecyclerAdapter.InnerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(AppR.layout.item_recommend_view_holer, parent, false)
            return InnerHolder(view)
        }

        override fun onBindViewHolder(holder: InnerHolder, position: Int) {
            val bean = mRecommend[position]
            // Unlike the grid, this does not check the drawable, so a rebind to the same bean
            // keeps whatever the view shows.
            val alreadyShown = holder.isBeanBound(bean)
            holder.bind(bean)
            val bitmap = SharedBitmapCache.getInstance().get(bean.getCacheTag()) as Bitmap?
            loadRecommendImage(bitmap, holder, bean, alreadyShown)
        }

        override fun getItemCount(): Int = mRecommend.size
        inner class InnerHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
            val image: ImageView = v.findViewById<ItemImageView>(R.id.itemMainImage).apply { setOnClickListener(this@InnerHolder) }
            private var bean: MaterialBean? = null
            private var bound = false

            fun isBeanBound(bean: MaterialBean) = bean == this.bean
            fun markLoaded() {
                bound = true
            }

            fun bind(bean: MaterialBean) {
                bound = false
                this.bean = bean
            }

            override fun onClick(view: View) {
                if (bound) bean?.let { onItemClickListener(it, image) }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.addItemDecoration(SpaceItem(spacing))
        }

        inner class SpaceItem(private val spacing: Int) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                parent.adapter?.let { adapter ->
                    val spanIndex = parent.getChildAdapterPosition(view)
                    // Edge items get a full gap on their outer side and inner items half a gap per
                    // side; with spacing 48, the gap between two items is 24 + 24 = 48.
                    when (spanIndex) {
                        0 -> outRect.left = (spacing * 1f).toInt()
                        else -> outRect.left = (spacing * 0.5f).toInt()
                    }
                    when (spanIndex) {
                        adapter.itemCount - 1 -> outRect.right = (spacing * 1f).toInt()
                        else -> outRect.right = (spacing * 0.5f).toInt()
                    }
                }
            }
        }
    }

    fun saveLayoutState(): Parcelable? {
        val lm = layoutManager
        // A live manager is read first, so its position is current; savedState is only used while
        // no topics holder is bound.
        return if (lm != null) lm.onSaveInstanceState() else savedState
    }

    override fun onViewRecycled(holder: InnerHolder) {
        super.onViewRecycled(holder)
        if (holder is TopicsHolder) {
            // The snapshot is taken before the manager reference is dropped, so the next
            // TopicsHolder bind can restore the scroll position.
            savedState = holder.recyclerView.layoutManager?.onSaveInstanceState()
            layoutManager = null
        }
    }

    companion object
}
