/*
 * Shows the user's saved archives in a grid whose first cell spans the whole row. On every attach
 * it loads all archives through UserService on an IO thread, then, on the main thread, copies them
 * into the list the adapter shares, sets the adapter the first time and refreshes it. Detaching
 * drops a pending load. Saved state carries the archive list, so a restore can fill the grid
 * before the load returns. Item clicks go to selectJmpListener, whose default just runs the
 * removeWork callback.
 */
package com.cyroren.nodraw3d.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import com.cyroren.nodraw3d.adapter.WorkRecyclerAdapter
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("ViewConstructor")
class WorkRecyclerView(mContext: Context) : GridRecyclerView(mContext, null) {
    /**
     * Set only by attachAdapterOnce, so setAdapter runs at most once even though both restore and
     * each load call it.
     */
    @Volatile
    private var loaded = false
    private val disposables = CompositeDisposable()
    /**
     * Holds the yyyyMMdd number from time, refreshed on each attach.
     */
    private val lastDate = AtomicInteger(time)
    private val archives = mutableListOf<UserArchiveModel>()
    /**
     * Receives the clicked archive and a callback from the adapter; the adapter's ImageView
     * argument is dropped.
     */
    var selectJmpListener: (UserArchiveModel, () -> Unit) -> Unit =
        { _, removeWork -> removeWork() }
    private val adapter = WorkRecyclerAdapter(archives, disposables).also { adapter ->
        adapter.onItemClickListener = { userArchiveModel: UserArchiveModel, _: ImageView, removeWork: () -> Unit ->
            selectJmpListener(userArchiveModel, removeWork)
        }
    }

    private fun replaceArchives(list: List<UserArchiveModel>) {
        // The list is changed in place because the adapter holds this same list, and only on the
        // main thread (the load callback and state restore).
        synchronized(this) {
            archives.clear()
            archives.addAll(list)
        }
    }

    private fun attachAdapterOnce(){
        if(loaded) return
        setAdapter(adapter)
        loaded = true
    }

    private val time: Int
        get() {
            val calendar: Calendar = Calendar.getInstance()
            // Calendar.MONTH starts at 0, so the added 100 makes it 1-based: for year Y, MONTH 2
            // and day 5 this gives Y*10000 + 200 + 100 + 5 = Y*10000 + 305.
            return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) * 100 + 100) + calendar.get(Calendar.DATE)
        }

    init {
        mgr.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 takes all grid columns; every later item takes one.
                return if (position < 1) grid else 1
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables.add(
            Observable.fromCallable {
                UserService.selectAllSync()
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    replaceArchives(it)
                    attachAdapterOnce()
                    adapter.notifyDataSetChanged()
                }, {
                    // Load errors are ignored
                })
        )
        lastDate.set(time)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the running load so its callback cannot touch the view, yet keeps the
        // composite usable for the next attach.
        disposables.clear()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The "super" and "bean" keys must match onSaveInstanceState; an empty or missing list
        // leaves the adapter unset until the load arrives.
        if (state != null && state is Bundle) {
            val array: ArrayList<UserArchiveModel>? = state.getParcelableArrayList("bean")
            if (array != null && array.size > 0) {
                replaceArchives(array)
                attachAdapterOnce()
            }
            super.onRestoreInstanceState(state.getParcelable("super"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("super", super.onSaveInstanceState())
        // putParcelableArrayList needs an ArrayList, which mutableListOf gives on the JVM.
        if (archives is ArrayList<UserArchiveModel>) {
            bundle.putParcelableArrayList("bean", archives)
        }
        return bundle
    }
}
