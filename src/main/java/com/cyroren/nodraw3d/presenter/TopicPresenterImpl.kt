/*
 * Binds one topic to a TopicView. It builds the item adapter, whose click handler turns each item
 * into a numeric kind and passes it to OnItemClickProxy. It also colors the background and loads
 * the cover on the io scheduler, showing it on the main thread. Last, it sets the host's refresh
 * hook, and dispose clears the app's ad-done callback.
 */
package com.cyroren.nodraw3d.presenter

import android.content.Context
import android.graphics.Color
import com.cyroren.nodraw3d.adapter.TopicRecyclerAdapter
import com.cyroren.nodraw3d.bean.ClickType
import com.cyroren.nodraw3d.contract.TopicView
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.ui.action.OnItemClickProxy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import me.solvino.common.base.mvp.MvpPresenter

class TopicPresenterImpl constructor(context: Context, view: TopicView) : MvpPresenter<TopicView, Any>() {

    init {
        this.context = context
        this.view = view
    }

    /**
     * Returns white whenever Color.parseColor throws for the given text, so a bad color never
     * stops the view from binding.
     */
    private fun parseColorOrDefault(colorText: String): Int {
        return try {
            Color.parseColor(colorText)
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    override fun dispose() {
        super.dispose()
        App.instance.clearAdCallback()
    }

    override fun onStart() {}

    fun onCreateView() {
        // Without a topic nothing is bound: no adapter, background, cover or titles.
        val entity = view.topic ?: return
        val adapter = TopicRecyclerAdapter(entity, disposables) { bean, _, bitmap ->
            val type = ClickType()
            // 1: open saved progress, 2: start a new game, 3: VIP only, 4: unlockable by watching an ad
            type.kind = (if (bean.archive > 0) {
                1
            } else if (!App.instance.lxConsent) {
                // The tag decides only when lxConsent is false: tag 0 gives 2, 2 gives 3 and 3
                // gives 4. Any other tag, for example 1, gives 0, which OnItemClickProxy ignores.
                when (bean.tag) {
                    0 -> 2
                    2 -> 3
                    3 -> 4
                    else -> 0
                }
            } else {
                // With lxConsent true, every item without saved progress starts a new game,
                // whatever its tag.
                2
            }).toByte()
            OnItemClickProxy(context, view.activityHost)
                .onItemClickListener.invoke(bean, type, bitmap)
        }
        view.setAdapter(adapter)
        view.setBackgroundColor(parseColorOrDefault(entity.data.color))
        // The cover subscription goes into the same disposables container the adapter was given.
        disposables.add(
            entity.load().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { bitmap ->
                    view.showCover(bitmap)
                }, Throwable::printStackTrace)
        )
        view.showTitles(entity.data.title, entity.data.subTitle)
        // Lets the host redraw the list; if activityHost is null, no hook is set.
        view.activityHost?.proxyRefresh = {
            adapter.refresh()
        }
    }

}
