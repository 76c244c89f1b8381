/*
 * A grid list for the home screen that builds its own adapter and resolves what a tapped item
 * opens. The first three positions span the full width and later items take one cell each. When
 * lxConsent is false, the item adapter is wrapped so native ads are inserted. A tap runs
 * TypeResolver on the io scheduler and hands the result to selectJmpListener on the main thread.
 * The day key shared with the adapter is refreshed on attach, and pending tap work is cleared on
 * detach. Saved state nests the adapter's child layout state next to the list's own state.
 */
package com.cyroren.nodraw3d.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyroren.nodraw3d.adapter.HomeRecyclerAdapter
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.bean.UnlockType
import com.cyroren.nodraw3d.cache.PreviewCache
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache
import com.ixtafen.nativead.NativeAdWrapAdapter
import com.pixel.coloring.color.by.number.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("ViewConstructor")
class HomeRecyclerView(
    mContext: Context,
    mBeans: MutableList<MaterialBean>,
    mRecommend: MutableList<MaterialBean>,
    mTopics: MutableList<TopicEntity>
) : GridRecyclerView(mContext, null) {
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Day key built by getTime and shared with the adapter by reference, so updating it here is
     * seen there without rebinding.
     */
    private val dateKey: AtomicInteger = AtomicInteger(getTime())
    var selectJmpListener: (MaterialBean, UnlockType, Bitmap?) -> Unit = { _, _, _ -> }
    var isAdLoaded: Boolean = false
        private set
    private val homeAdapter: HomeRecyclerAdapter

    init {
        // Positions 0 to 2 take the whole span `grid`, and every later position takes one cell.
        mgr.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position <= 2) grid else 1
            }
        }
        (mContext as Activity).let {
            homeAdapter = HomeRecyclerAdapter(mBeans, mRecommend, mTopics, dateKey, disposables, it)
            // With lxConsent true the plain adapter is used; otherwise the wrapper places an ad
            // slot at interval 5, with item layout params matching the grid.
            val adapter: RecyclerView.Adapter<*> = if (App.instance.lxConsent) {
                homeAdapter
            } else {
                val nativeAdapter =
                    NativeAdWrapAdapter.Builder(it, homeAdapter, R.layout.item_ad_layout).setInterval(5)
                        .setItemLayoutParams(homeAdapter.createItemLayoutParams(grid)).build()
                nativeAdapter.setAdEnabled(true)
                nativeAdapter
            }
            setAdapter(adapter)
        }
        // The unlock type is computed off the main thread because TypeResolver reads and writes
        // the database. The listener gets the cached preview bitmap, or null when none is cached.
        // On failure a short toast is shown.
        homeAdapter.onItemClickListener = { bean, _ ->
            Observable.just(App.instance.lxConsent)
                .map(TypeResolver(bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    selectJmpListener(
                        bean, it,
                        SharedBitmapCache.getInstance().get(PreviewCache.getCacheTag(bean)) as Bitmap?
                    )
                }, {
                    Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show()
                    it.printStackTrace()
                }).let {
                    // Tracked so onDetachedFromWindow can cancel a lookup still in flight.
                    disposables.add(it)
                }
        }
        setPadding(0, 0, 0, 0)
    }

    /**
     * Encodes the current date as year*10000 + month*100 + day, so year Y, month 3, day 7 becomes
     * Y*10000 + 307; Calendar months start at 0, hence the +1.
     */
    private fun getTime(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(
            Calendar.DATE
        )
    }

    fun checkAdLoaded() {
        val curAdapter = adapter
        // Polled only while ads are in use and not yet reported; once isAdLoaded becomes true it
        // is never reset.
        if (!App.instance.lxConsent && curAdapter is NativeAdWrapAdapter && !isAdLoaded) {
            isAdLoaded = curAdapter.isAdLoaded()
        }
    }

    fun getCurAdapter(): HomeRecyclerAdapter = homeAdapter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshed on each attach so a view kept across midnight picks up the new day.
        dateKey.set(getTime())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A Bundle is assumed to come from onSaveInstanceState below and is unpacked; any other
        // state goes straight to the superclass.
        if (state != null && state is Bundle) {
            homeAdapter.savedState = state.getParcelable("CHILD_TOPIC_RV")
            super.onRestoreInstanceState(state.getParcelable("PARENT_HOME_RV"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("PARENT_HOME_RV", super.onSaveInstanceState())
        bundle.putParcelable("CHILD_TOPIC_RV", homeAdapter.saveLayoutState())
        return bundle
    }
}
