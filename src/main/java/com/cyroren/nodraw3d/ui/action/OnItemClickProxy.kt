/*
 * Carries out a click on a material item according to the numeric kind the caller put in
 * ClickType. A new game is created by UserService.newGame on the io scheduler before the host
 * opens the game view. The unlock dialog polls every 2 seconds until a rewarded video is ready. A
 * finished ad then runs the action registered with App, which starts the game without an extra ad.
 * Every host action is skipped when host is null.
 */
package com.cyroren.nodraw3d.ui.action

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.cyroren.nodraw3d.bean.ClickType
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.contract.ActivityHost
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserService
import com.cyroren.nodraw3d.ui.view.FullWidthDialog
import com.cyroren.nodraw3d.ui.view.SquareImageView
import com.cyroren.nodraw3d.utils.EventTracker
import com.pixel.coloring.color.by.number.R
import com.ralvodex.sdk.Ads
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@SuppressLint("InflateParams")
class OnItemClickProxy(
    private val context: Context,
    private val host: ActivityHost?
) {

    /**
     * Kinds outside 1 to 4, such as the 0 that TopicPresenterImpl gives unknown tags, match no
     * branch and do nothing.
     */
    val onItemClickListener: (MaterialBean, ClickType, Bitmap?) -> Unit = { bean, type, bitmap ->
        when (type.kind.toInt()) {
            1 -> {
                host?.gotoGameView(bean.mapId, bean.archive)
            }
            2 -> {
                playGame(bean)
            }
            3 -> {
                host?.gotoVipDialog?.invoke()
            }
            4 -> {
                // When Ads.isTestMode() is true, the unlock dialog is skipped.
                if (Ads.isTestMode()) {
                    playGame(bean)
                } else {
                    showWatchAdDialog(bean, bitmap)
                }
            }
        }
    }

    /**
     * Both callers here drop the returned Disposable, so the subscription is not cancelled if the
     * screen goes away.
     */
    private fun playGame(bean: MaterialBean, showAd: Boolean = true): Disposable {
        // Prepares the game for the chosen material off the main thread
        return Observable.fromCallable {
            UserService.newGame(bean)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                host?.let {
                    // The first game counted by host.event always opens without an ad; later ones
                    // use the caller's showAd. Example: newGameCount 0 gives false, and
                    // newGameCount 1 with the default gives true.
                    if (it.event.newGameCount < 1) {
                        it.gotoGameView(bean.mapId, bean.archive, false)
                    } else {
                        it.gotoGameView(bean.mapId, bean.archive, showAd)
                    }
                    EventTracker.trackEvent("NEW_GAME")
                    // Incremented after navigation, so the check above sees the count from before
                    // this game.
                    it.event.newGameCount++
                }
            }
    }

    /**
     * Builds the unlock dialog with a VIP link, a watch-ad button gated on ad readiness, a cancel
     * icon and a preview of the item's bitmap.
     */
    private fun showWatchAdDialog(bean: MaterialBean, bitmap: Bitmap?) {
        val dialog = FullWidthDialog(context)
        val content = LayoutInflater.from(context).inflate(R.layout.dlg_unlock, null, false)
        dialog.setContentAndFit(content)
        content.findViewById<FrameLayout>(com.cyroren.nodraw3d.R.id.goto_vip_page).setOnClickListener {
            dialog.dismiss()
            host?.gotoVipDialog?.invoke()
        }
        content.findViewById<FrameLayout>(com.cyroren.nodraw3d.R.id.watch_ad_btn).setOnClickListener {
            dialog.dismiss()
            // Registered before Ads.showRewardedVideo("main") is called. The game started from this callback
            // passes showAd = false.
            App.instance.registerAdDoneAction { playGame(bean, false) }
            Ads.showRewardedVideo("main")
            EventTracker.trackEvent("UNLOCK_AD")
            // This counts taps on the button, not finished ads.
            host?.event?.let { it.unlockAdCount++ }
        }
        // Starts disabled with the wait text until the poll below sees Ads.isRewardedVideoReady("main") true.
        content.findViewById<FrameLayout>(com.cyroren.nodraw3d.R.id.watch_ad_btn).isEnabled = false
        content.findViewById<AppCompatButton>(com.cyroren.nodraw3d.R.id.watch_ad_text).setText(R.string.please_wait)
        content.findViewById<AppCompatImageView>(com.cyroren.nodraw3d.R.id.dlg_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Polls until the ad is ready, then enables the watch-ad button
        Observable.interval(0L, 2L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // Assigned in onSubscribe, which RxJava calls before any onNext, so onNext can
                // stop its own poll.
                private lateinit var disposable : Disposable

                // The interval fires at once (initial delay 0), then every 2 s. Ticks return early
                // while Ads.isRewardedVideoReady("main") is false.
                override fun onNext(t: Long) {
                    if (!Ads.isRewardedVideoReady("main")) {
                        return
                    }
                    // Stops polling once the ad is ready, so the button is enabled only once.
                    disposable.dispose()
                    content.findViewById<FrameLayout>(com.cyroren.nodraw3d.R.id.watch_ad_btn).isEnabled = true
                    content.findViewById<AppCompatButton>(com.cyroren.nodraw3d.R.id.watch_ad_text).setText(R.string.watch_ad)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Any dismissal also ends the poll, whether from the VIP link, the watch-ad
                    // button or cancel.
                    dialog.setOnDismissListener {
                        d.dispose()
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
        dialog.show()
        // The preview is filled only after the dialog is shown.
        content.findViewById<SquareImageView>(com.cyroren.nodraw3d.R.id.unlock_preview).setImageBitmap(bitmap)
    }

}
