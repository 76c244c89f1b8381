package com.cyroren.nodraw3d.contract

import com.cyroren.nodraw3d.bean.HomeData
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.utils.EventTracker
import com.unity3d.player.UnityPlayer
import me.solvino.billingv3.BillingManager

/**
 * The host activity as seen by fragments, presenters and the Unity callback: navigation plus the
 * state shared between screens.
 */
interface ActivityHost {
    var feedbackClickListener: () -> Unit
    var rateClickListener: () -> Unit
    var gotoVipDialog: () -> Unit
    var proxyRefresh: () -> Unit
    var proxyOnSubscribe: () -> Unit

    val coreBean: HomeData
    val checkout: BillingManager
    val event: EventTracker.SessionStats
    val unityPlayer: UnityPlayer

    fun gotoHelpFragment()

    fun gotoAboutFragment()

    fun gotoTopicsFragment(entity: TopicEntity)

    /** showAds: the game may show an interstitial on entry. */
    fun gotoGameView(id: Int, index: Int, showAds: Boolean = true)

    fun isFinishOneWork(): Boolean

    fun resetOnSubscribe()
}
