/*
 * Hosts a Unity player view supplied by the attaching activity and starts a game in it, using a
 * game id, mode and ad flag passed through the fragment arguments. onAttach captures the
 * ActivityHost, and onCreate reads the arguments. onCreateView moves the shared player into this
 * layout, tells Unity to start, and schedules an interstitial and a bottom banner on the main
 * handler. onDestroyView hides the banner, and onDetach pulls the player out of its parent and
 * drops both references, so the same player view can be added by a later instance.
 */
package com.cyroren.nodraw3d.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyroren.nodraw3d.ad.manager.AdManager
import com.cyroren.nodraw3d.contract.ActivityHost
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.unity.UnitySender
import com.pixel.coloring.color.by.number.R
import com.unity3d.player.UnityPlayer
import com.ralvodex.sdk.Ads
import me.solvino.common.base.AndroidScheduler
import me.solvino.common.base.mvp.MvpPresenter
import me.solvino.common.util.DensityUtil

class GameFragment : BaseFragment<MvpPresenter<*, *>>() {

    /**
     * Set only when the attaching context implements ActivityHost; without it, onCreateView
     * returns no view at all.
     */
    private var host: ActivityHost? = null
    private var unityPlayer: UnityPlayer? = null
    private var gameId: Int = -1
    private var gameMode: Int = -1
    private var showAds: Boolean = true
    /**
     * Cleared in onDestroyView so that a banner callback still pending from onCreateView shows
     * nothing once the view is gone.
     */
    private var paddingApplied: Boolean = false

    internal object ShowAdTask : Runnable {
        override fun run() {
            AdManager.showInterstitial()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityHost) {
            host = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Missing keys keep the field defaults of -1, -1 and true.
            gameId = requireArguments().getInt("8d48", gameId)
            gameMode = requireArguments().getInt("vMrZ", gameMode)
            showAds = requireArguments().getBoolean("sWad", showAds)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_game, container, false)
        val mainView = view as ViewGroup

        val host = this.host
        val hostView = host?.unityPlayer
        if (hostView == null) {
            return null
        }
        // A view can have only one parent and addView below throws IllegalStateException
        // otherwise, so the player is first detached from wherever it was last added.
        if (hostView.parent != null) {
            try {
                val parent = hostView.parent
                if (parent is ViewGroup) {
                    parent.removeView(hostView)
                    parent.removeAllViews()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 初始化 Unity
        UnitySender.sendStartGame(gameId, gameMode)
        mainView.addView(hostView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The interstitial runs 230 ms later, and only when ads are allowed for this game and
        // App's ready flag is false.
        if (showAds && !App.getInstance().ready)
            AndroidScheduler.getMainHandler().postDelayed(ShowAdTask, 230)

        if (AdManager.isBannerEnabled()) {
            // Bottom padding equal to the banner height, converted by DensityUtil.dp2px, keeps the
            // game content clear of the banner shown 300 ms later.
            hostView.setPadding(0, 0, 0, DensityUtil.dp2px(Ads.getBannerHeight()))
            paddingApplied = true
            AndroidScheduler.getMainHandler().postDelayed({
                activity?.let {
                    if (paddingApplied) {
                        Ads.showBanner(it, 80)
                    }
                }
            }, 300)
        } else {
            hostView.setPadding(0, 0, 0, 0)
        }
        unityPlayer = hostView
        return mainView
    }

    override fun onDestroyView() {
        paddingApplied = false
        // Hides the banner with the host itself when it is an Activity, otherwise with the current
        // activity if one is still attached.
        when (val host = this.host) {
            is Activity -> Ads.hideBanner(host)
            else -> activity?.let { Ads.hideBanner(it) }
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        // Same detach as in onCreateView, so the shared player view is left without a parent for
        // the next fragment.
        unityPlayer?.let {
            if (it.parent != null) {
                try {
                    val parent = it.parent
                    if (parent is ViewGroup) {
                        parent.removeView(it)
                        parent.removeAllViews()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        super.onDetach()
        // Cleared after super.onDetach so the activity and the player are no longer referenced
        // once the fragment is detached.
        host = null
        unityPlayer = null
    }

    companion object {
        fun newInstance(id: Int, mode: Int, showAds: Boolean): GameFragment {
            val fragment = GameFragment()
            val bundle = Bundle()
            bundle.putInt("8d48", id)
            bundle.putInt("vMrZ", mode)
            bundle.putBoolean("sWad", showAds)
            fragment.arguments = bundle
            return fragment
        }
    }
}
