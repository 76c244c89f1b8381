/*
 * Keeps a shared HomeData in sync for a home screen. It fills the recommend, local and topic lists
 * from three repositories on background threads, changes them on the main thread, and then calls
 * view.onListsUpdated. Reloads start from onDetach through refreshIfStale, which uses isLoading
 * and two timestamps to limit how often they run. Only the local-list stream clears isLoading and
 * records success or failure. onDetach can also show a one-time rate prompt, so loadRateState
 * should run before it to restore the saved flag. showEditDialog lets the user delete or reopen a
 * saved work.
 */
package com.cyroren.nodraw3d.presenter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.cyroren.nodraw3d.R
import com.cyroren.nodraw3d.bean.HomeData
import com.cyroren.nodraw3d.bean.update
import com.cyroren.nodraw3d.cache.MaterialListCache
import com.cyroren.nodraw3d.cache.RecommendRepository
import com.cyroren.nodraw3d.cache.TopicRepository
import com.cyroren.nodraw3d.contract.HostProvider
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService
import com.cyroren.nodraw3d.ui.view.FullWidthDialog
import com.cyroren.nodraw3d.ui.view.SquareImageView
import com.cyroren.nodraw3d.utils.EventTracker
import com.ralvodex.sdk.Ads
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import me.solvino.common.base.mvp.MvpPresenter
import me.solvino.common.utils.ScreenUtils
import com.pixel.coloring.color.by.number.R as AppR

class HomePresenterImpl(private val coreBeans: HomeData) :
    MvpPresenter<HostProvider, Any>() {
    /**
     * Wall-clock millis of the last failed local-list load. Zero means no failure yet, so with no
     * success either, the first check (0 + 180000 < now) always starts a load.
     */
    @Volatile
    private var lastFailureTime = 0L
    @Volatile
    private var lastSuccessTime = 0L

    /**
     * Set at the start of updateBeans and cleared only by the local-list subscriber's success or
     * error path. The recommend and topic results never change it.
     */
    @Volatile
    private var isLoading = false
    /**
     * In-memory copy of the "isRate" preference. It stays false until loadRateState reads the
     * stored value.
     */
    private var rateShown = false

    private fun refreshIfStale() {
        // ✅ 防重复加载
        if (isLoading) {
            return
        }

        val now = System.currentTimeMillis()
        // 成功后 90 分钟再刷新，失败后 3 分钟重试
        if ((lastSuccessTime > 0 && lastSuccessTime + 90 * 60 * 1000 < now) ||
            (lastSuccessTime == 0L && lastFailureTime + 3 * 60 * 1000 < now)
        ) {
            // Once lastSuccessTime is non-zero, lastFailureTime plays no part. For example, a
            // success at t = 1000000 allows the next load only when now exceeds 6401000.
            updateBeans()
        }
    }

    @SuppressLint("InflateParams")
    private fun showRateDialog() {
        val dialog = FullWidthDialog(context)
        // Inflated with no parent, which is why InflateParams is suppressed. The dialog supplies
        // the window size instead.
        val content = LayoutInflater.from(context).inflate(AppR.layout.dlg_star, null)
        dialog.setContentView(content)
        content.findViewById<AppCompatButton>(R.id.dlg_rate).setOnClickListener {
            try {
                // If no app handles the market URI, startActivity throws and the event is not
                // tracked. The dialog is dismissed in both cases.
                val uri = Uri.parse("market://details?id=" + App.instance.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(goToMarket)
                EventTracker.trackEvent("ACTIVE_RATE")
            } catch (e: Exception) { // 处理用户未安装应用市场
                Log.e(TAG, "用户没有安装应用市场")
            }
            dialog.dismiss()
        }
        content.findViewById<AppCompatButton>(R.id.dlg_cancel).setOnClickListener(CancelClickListener(dialog))
        // 42% of screen width on wide screens, otherwise 64%. For example, 1080 px * 0.64 gives
        // 691 px. The height wraps the content.
        val width = (ScreenUtils.getScreenWidth(content) * (if (ScreenUtils.isWideScreen()) 0.42f else 0.64f)).toInt()
        dialog.setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        try {
            // Runs after show(). It widens the header image to one pixel past the computed dialog
            // width. Any failure here is only printed.
            content.findViewById<AppCompatImageView>(R.id.top_img)
                .apply {
                    layoutParams = layoutParams.apply { this.width = width + 1 }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新数据操作。
     */
    private fun updateBeans() {
        // The three loads below start at once and finish independently, so onListsUpdated can fire
        // up to three times per refresh.
        isLoading = true
        val beansRemote = RecommendRepository.loadBeans()
        disposables.add(beansRemote.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beans ->
                    if (beans.size > 0) {
                        coreBeans.recommend.clear()
                        coreBeans.recommend.addAll(beans)
                        view.onListsUpdated()
                    }
                }, Throwable::printStackTrace))
        val local = MaterialListCache.loadFromAssets()
        disposables.add(local.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newLocal ->
                    // The shown lists change on the main thread, right before their notify.
                    with(MaterialListCache) { coreBeans.local.mergeNewItems(newLocal) }
                    view.onListsUpdated()
                    isLoading = false
                    lastSuccessTime = System.currentTimeMillis()
                }, {
                    it.printStackTrace()
                    // Resetting success to zero makes refreshIfStale fall back to the 3-minute
                    // retry rule measured from this failure.
                    lastSuccessTime = 0L
                    lastFailureTime = System.currentTimeMillis()
                    isLoading = false
                }))
        val topics = TopicRepository.topicsObservable
        disposables.add(topics.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newTopics ->
                    coreBeans.topics.update(newTopics)
                    view.onListsUpdated()
                }, Throwable::printStackTrace))
    }

    override fun dispose() {
        // Clears the app-wide ad callback before the base presenter's own teardown.
        App.instance.clearAdCallback()
        super.dispose()
    }

    override fun onDetach() {
        super.onDetach()
        refreshIfStale()
        // The prompt needs three things: no earlier prompt, a started game and a host reporting
        // that one work is finished. A null host skips it.
        if(!rateShown && App.instance.gameStarted) {
            val host = view.host
            if (host!=null && host.isFinishOneWork()) {
                // The flag is set and saved before the Ads.isTestMode() check, so the prompt is spent even
                // when the dialog is skipped.
                rateShown = true
                App.instance.getPreferences().edit().putBoolean("isRate", true).apply()
                if (!Ads.isTestMode()) {
                    showRateDialog()
                }
            }
        }
    }

    fun loadRateState() {
        // Reads the flag saved by onDetach, so the prompt stays spent across restarts.
        rateShown = App.instance.getPreferences().getBoolean("isRate", false)
    }

    @SuppressLint("InflateParams")
    fun showEditDialog(model: UserArchiveModel, bitmap: Bitmap?, callDel: () -> Unit) {
        val dialog = FullWidthDialog(context)
        val content = LayoutInflater.from(context).inflate(AppR.layout.dlg_edit_lite, null)
        dialog.setContentAndFit(content)
        content.findViewById<AppCompatImageView>(R.id.dlg_del_btn).setOnClickListener {
            dialog.dismiss()
            AlertDialog.Builder(context)
                .setTitle(AppR.string.del_work)
                .setMessage(AppR.string.del_work_msg)
                .setPositiveButton(AppR.string.delete)
                { d, _ ->
                    d.dismiss()
                    val isDel = UserService.delete(model)
                    if (isDel) callDel.invoke()
                }
                .setNegativeButton(AppR.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
        }
        content.findViewById<AppCompatImageView>(R.id.dlg_close_btn).setOnClickListener(DismissClickListener(dialog))
        content.findViewById<AppCompatButton>(R.id.dlg_edit_btn).setOnClickListener {
            dialog.dismiss()
            view.host?.gotoGameView(model.mapId, model.archiveId)
        }
        content.findViewById<SquareImageView>(R.id.dlg_preview_image).setOnClickListener {
            dialog.dismiss()
            view.host?.gotoGameView(model.mapId, model.archiveId)
        }
        dialog.show()
        // The preview bitmap is set after show(), on the same content view the dialog displays.
        content.findViewById<SquareImageView>(R.id.dlg_preview_image).setImageBitmap(bitmap)
    }

    /**
     * Closes only the dialog it was built with. It is used for the edit dialog's close button.
     */
    private class DismissClickListener(val dialog: FullWidthDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Same behaviour as DismissClickListener. It is used for the rate dialog's cancel button.
     */
    private class CancelClickListener(val dialog: FullWidthDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    companion object {
        private const val TAG = "MainPresenterImpl"
    }
}
