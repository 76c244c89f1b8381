/*
 * Hosts the app's single activity: a fragment stack in content_main, a Unity player view in a
 * separate frame, a Lottie splash overlay, ads, analytics and billing. onCreate sets these up in a
 * fixed order: the layout, the Unity view, AdSdk, the presenter, the splash, the home fragment and
 * then a fallback timer. Each navigation method replaces the fragment in content_main and pushes
 * the change onto the back stack. onBackPressed and goBackStart decide whether to pop or leave.
 * The unityLoaded flag decides whether gotoGameView opens the game at once or first polls behind a
 * loading dialog.
 */
package com.cyroren.nodraw3d.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import com.adjust.sdk.Adjust
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.cyroren.nodraw3d.bean.HomeData
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.presenter.MainPresenterImpl
import com.cyroren.nodraw3d.ui.fragment.AboutFragment
import com.cyroren.nodraw3d.ui.fragment.GameFragment
import com.cyroren.nodraw3d.ui.fragment.HelpFragment
import com.cyroren.nodraw3d.ui.fragment.HomeFragment
import com.cyroren.nodraw3d.ui.fragment.MoreTopicsFragment
import com.cyroren.nodraw3d.ui.fragment.TopicFragment
import com.cyroren.nodraw3d.unity.UnityCallback
import com.cyroren.nodraw3d.unity.UnitySender
import com.cyroren.nodraw3d.utils.EventTracker
import com.cyroren.nodraw3d.view.MainView
import com.ixtafen.common.PrivacyPolicyDialog
import com.pixel.coloring.color.by.number.R
import com.umeng.analytics.MobclickAgent
import com.unity3d.player.UnityPlayer
import com.ralvodex.sdk.AdSdk
import com.ralvodex.sdk.InitListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import me.solvino.billingv3.BillingListener
import me.solvino.billingv3.BillingManager
import me.solvino.common.base.FragmentCompat
import me.solvino.common.base.mvp.MvpMarker
import me.solvino.common.util.DensityUtil

/**
 * proxyOnSubscribe, proxyRefresh, gotoVipDialog and the click listeners are MainView vars that
 * start as no-op lambdas, so calling one before it is reassigned does nothing.
 */
class MainActivity : BasePlayerActivity<MainPresenterImpl, MvpMarker>(), MainView {

    override var proxyOnSubscribe:()->Unit = {}
    private val mFragMgr by lazy { supportFragmentManager }
    override var rateClickListener: () -> Unit = {}
    override var feedbackClickListener: () -> Unit = {}
    override val coreBean = HomeData()
    /**
     * The billing manager is built lazily, on the first read of checkout. In its purchase
     * listener, only an OK code with a non-null list counts as a success, and a user cancel shows
     * no toast.
     */
    override val checkout by lazy {
        BillingManager(
            this,
            PurchasesUpdatedListener { responseCode, list ->
                Log.i("Call", "PurchasesUpdatedListener")
                if (responseCode == BillingClient.BillingResponse.OK && list != null) {
                    // lxConsent is already true by the time proxyOnSubscribe runs below.
                    App.getInstance().lxConsent = true
                    Toast.makeText(this@MainActivity, R.string.purchase_successful, Toast.LENGTH_SHORT)
                        .show()
                    UnitySender.sendSubVip()
                    proxyOnSubscribe()
                } else if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
                    // Not bought: the user is told.
                    Toast.makeText(this@MainActivity, R.string.purchase_failed, Toast.LENGTH_SHORT).show()
                }
            },
            object : BillingListener {

                fun onPurchase(list: MutableList<Purchase>) {
                    Log.i("Call", "onPurchase")
                }

                override fun onSubscribe(subs: MutableList<Purchase>) {
                    Log.i("Call", "onSubscribe")
                    // An empty subscription list sets lxConsent back to false, so this listener
                    // can undo what a successful purchase set.
                    App.getInstance().lxConsent = subs.size>0
                }
            })
    }
    override var proxyRefresh:()->Unit = {}
    override val event = EventTracker.SessionStats()

    /**
     * The presenter must be assigned here, above callBack. Kotlin runs property initializers and
     * init blocks in declaration order, and callBack reads presenter.disposables.
     */
    init {
        presenter = MainPresenterImpl()
    }

    @Keep
    val callBack = UnityCallback(this, presenter.disposables,this)
    override var gotoVipDialog:()->Unit = {}
    /**
     * In this class it is set to true only by unityPostCall and is never reset. gotoGameView and
     * the wait dialog's poll read it.
     */
    private val unityLoaded = AtomicBoolean(false)

    companion object {
        private val TAG = MainActivity::class.java.simpleName!!
    }

    /**
     * Confirming finishes the activity and then kills the process by its own pid. Cancel only
     * closes the dialog.
     */
    private fun exitApp() {
        AlertDialog.Builder(this)
            .setTitle(R.string.ralvodex_exit_app)
            .setMessage(R.string.ralvodex_exit_tip_text)
            .setPositiveButton(R.string.ralvodex_exit, { dlg, _ ->
                dlg.dismiss()
                finish()
                Process.killProcess(Process.myPid())
            })
            .setNegativeButton(R.string.cancel, { dlg, _ -> dlg.dismiss() })
            .show()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(FragmentCompat.wrap(base, this))
    }

    override fun start() {

    }

    /**
     * isGame is set here so goBackStart knows the game screen is up. commitAllowingStateLoss does
     * not throw if the poll in showWaitDlg fires after state was saved, but the change may then be
     * missing on restore.
     */
    private fun showGameFragment(id:Int,index:Int,showAds:Boolean) {
        isGame = true
        closeTouchMs(100)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.in_ltr,
                R.anim.out_rtl,
                R.anim.slide_in,
                R.anim.slide_out
            )
            .replace(R.id.content_main, GameFragment.newInstance(id,index,showAds),"Game")
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun gotoHelpFragment() {
        supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .replace(R.id.content_main, HelpFragment.newInstance(), "HelpFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    override fun gotoAboutFragment() {

        supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .replace(R.id.content_main, AboutFragment.newInstance(), "AboutFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    override fun gotoTopicsFragment(entity: TopicEntity) {
        supportFragmentManager.beginTransaction ()
            .setCustomAnimations(R.anim.in_ltr,R.anim.out_rtl,R.anim.slide_in,R.anim.slide_out)
            .replace(R.id.content_main, TopicFragment.newInstance(entity),"TopicFragment")
            .addToBackStack(null).commitAllowingStateLoss()
    }

    fun gotoMoreTopics() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.in_ltr,R.anim.out_rtl,R.anim.slide_in,R.anim.slide_out)
            .replace(R.id.content_main, MoreTopicsFragment.newInstance(),"MoreTopicsFragment")
            .addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * If Unity is not ready, the same arguments go to showWaitDlg, which opens the game later.
     */
    override fun gotoGameView(id:Int,index:Int,showAds:Boolean) {
        if(unityLoaded.get()) {
            showGameFragment(id,index,showAds)
        } else {
            showWaitDlg(id,index,showAds)
        }
    }

    override fun vibrate(time: Int) {
        // Vibration is skipped entirely while callBack reports it as off.
        if(!callBack.isVibrationOn)
            return
        super.vibrate(time)
    }

    fun returnHomeFragment() {
        // isGame is cleared first, so a later goBackStart finishes the activity instead of popping
        // again. proxyRefresh runs right after the pop is requested.
        isGame = false
        runOnUiThread {
            onBackPressed()
            proxyRefresh()
        }
    }

    /**
     * A plain commit throws if state was already saved; in this class it is called only from
     * onCreate. The "Home" back stack entry keeps HomeFragment underneath, which is what
     * onBackPressed checks.
     */
    private fun showHomeFragment() {
        mFragMgr.beginTransaction()
            .replace(R.id.content_main, HomeFragment.create(false),"Home")
            .addToBackStack("Home")
            .commit()
    }

    private fun setSplashPageAnim() {
        window?.run {
            // The work is posted so decorView.height has been measured when topMargin is computed.
            decorView.post {
                val content = decorView.findViewById<ViewGroup>(android.R.id.content)
                val layout = FrameLayout(this@MainActivity)
                val view = LottieAnimationView(this@MainActivity)
                // The composition loads synchronously on the UI thread. If the result has no
                // value, setAnimation loads the same resource instead.
                val result = LottieCompositionFactory.fromRawResSync(this@MainActivity,R.raw.splash_anim)
                val composition = result.value

                if(composition!=null)
                        view.setComposition(composition)
                    else
                        view.setAnimation(R.raw.splash_anim)
                view.repeatCount = 0
                
                // The animation box is a fixed 720 by 500 pixels, not scaled by density.
                val w = 720
                val h = 500
                val lp = FrameLayout.LayoutParams(
                    w,
                    h
                )
                lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // Centers the box vertically: with a decorView height of 1920, (1920 - 500) shr 1
                // gives a 710 px top margin.
                lp.topMargin = (decorView.height - h) shr 1
                // Being clickable, the full-screen overlay takes touches, so views under the
                // splash cannot be tapped.
                layout.isClickable = true
                layout.addView(
                    view,
                    lp
                )
                content.addView(
                    layout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                layout.bringToFront()
                view.playAnimation()
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    layout, PropertyValuesHolder.ofFloat("alpha", 1f, 0.4f, 0f)
                )
                    .setDuration(650)
                // The fade waits 3500 ms and lasts 650 ms, taking alpha from 1 to 0.4 to 0, so the
                // overlay is removed about 4150 ms after start().
                animator.startDelay = 3500L

                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The overlay is removed on every end. The privacy dialog follows only
                        // when gdprAccepted is false and the activity is not finishing.
                        content.removeView(layout)
                        if(App.getInstance().gdprAccepted) return

                        if(isFinishing) return

                        runOnUiThread {
                            try {
                                // isFinishing is checked again inside the block before the dialog
                                // is shown.
                                if(isFinishing) return@runOnUiThread

                                PrivacyPolicyDialog.showPrivacyPolicy(
                                    this@MainActivity,
                                    object : PrivacyPolicyDialog.PolicyListener() {
                                        override fun onAccept() {
                                            super.onAccept()
                                            // Storing the flag makes later splash ends return
                                            // early. AdSdk gets the same consent.
                                            App.getInstance().gdprAccepted = true
                                            AdSdk.setPrivacyAccepted(true)
                                        }
                                    })

                            }catch (e:Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // The white background appears when the fade starts. The as? cast gives
                        // null for any top fragment other than HomeFragment, so showRootView is
                        // then skipped.
                        layout.setBackgroundColor(Color.WHITE)
                        val home = FragmentCompat.of(this@MainActivity).peek() as? HomeFragment
                        home?.showRootView()
                    }
                })
                animator.start()
            }

        }
    }

    override fun pause() {
        AdSdk.onPause(this)
        // Page tracking uses TAG, pairing onPageEnd here with onPageStart in resume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this)
        Adjust.onPause()
    }

    override fun resume() {
        AdSdk.onResume(this)
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this)
        // Only resume marks the session stats; pause has no matching call.
        event.markResume()
        Adjust.onResume()
    }

    override fun stop() {
        presenter.onPause()
    }

    override fun destroy() {
        AdSdk.onDestroy(this)
        presenter.dispose()
    }

    fun umLog(eventId:String) {
        MobclickAgent.onEvent(this,eventId)
    }

    fun unityPostCall() {
        // This is the only writer of unityLoaded in this class; the 16 s timer in
        // waitUnityInitLite calls it too.
        unityLoaded.set(true)
    }

    // Shows a loading dialog and polls until Unity is ready, then opens the game.
    private fun showWaitDlg(id:Int,index:Int,showAds:Boolean) {
        val dialog = Dialog(this,com.umeng.umcrash.R.style.ThemeOverlay_AppCompat_Dialog)
        val imageView = ImageView(this@MainActivity)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        imageView.setImageResource(R.drawable.loading)

        dialog.window?.setWindowAnimations(R.style.NormalDlgAnim)
        val w = DensityUtil.dp2px(120F)
        val h = DensityUtil.dp2px(120F)
        dialog.setContentView(imageView, ViewGroup.LayoutParams(w,h))


        // The first tick comes at 0 ms, then every 1200 ms. If Unity becomes ready at 2000 ms, the
        // game opens on the 2400 ms tick.
        Observable.interval(0L,1200L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // onSubscribe assigns this before any onNext can run, so the lateinit is set when
                // onNext reads it.
                lateinit var disposable: Disposable

                override fun onNext(t: Long) {
                    if(unityLoaded.get()) {
                        // Dismissing fires the dismiss listener, which already disposes. Disposing
                        // again on the next line has no further effect.
                        dialog.dismiss()
                        showGameFragment(id,index,showAds)
                        disposable.dispose()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Any dismissal, whether from success, an error or the back key, ends the
                    // polling. So a cancelled wait never opens the game.
                    dialog.run { setOnDismissListener { d.dispose() }}
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    dialog.dismiss()
                }

                override fun onComplete() {}
            })

        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The cast needs R.drawable.loading to be an AnimationDrawable. It is started after
        // show().
        imageView.drawable?.let { (it as AnimationDrawable).start() }

    }

    override fun onBackPressed() {
        // Pops only when there is a top fragment and it is not HomeFragment. An empty stack or the
        // home screen asks to exit instead.
        val peek = FragmentCompat.of(this).peek()

        if(peek!=null && peek !is HomeFragment) {
            super.onBackPressed()
        } else exitApp()
    }

    private fun waitUnityInitLite() {
        // After 16 seconds Unity is marked loaded whether or not it reported in. The timer sits in
        // presenter.disposables, so presenter.dispose in destroy cancels it if it is still
        // pending.
        presenter.disposables.add(
            Observable.timer(16L,TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ unityPostCall() }, Throwable::printStackTrace)
        )
    }

    override fun isFinishOneWork(): Boolean {
        return callBack.isWorkDone
    }

    override fun resetOnSubscribe() {
        // Restores the no-op, so a later purchase does not rerun an old callback.
        proxyOnSubscribe = {}
    }

    override val unityPlayer: UnityPlayer
        get() = unityPlayerView

    protected fun initPresenter() {
        // The presenter is attached, given its context, and then its onCreate runs.
        presenter.attach(this,null)
        presenter.setContext(this)
        presenter.onCreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An instance that is not the task root turns Unity off and finishes before any setup.
        // Only the root instance builds the screen.
        if(!isTaskRoot) {
            setUnityEnabled(false)
            finish()
            return
        }
        setContentView(R.layout.content_main)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        initUnityView()
        // AdSdk receives the stored privacy choice before init.
        AdSdk.setPrivacyAccepted(App.getInstance().gdprAccepted)
        AdSdk.setMode(3)
        AdSdk.init(this, object : InitListener {
                override fun onStart() { }
                override fun onEnd() { AdSdk.onInitEnd(this@MainActivity) }
        })

        initPresenter()
        // The splash body is posted to decorView, so it runs after this method returns, once the
        // home transaction below is queued.
        setSplashPageAnim()
        showHomeFragment()
        waitUnityInitLite()
    }

    override fun goBackStart() {
        if(isGame) {
            returnHomeFragment()
        } else finish()
    }

    override fun initUnityView() {
        super.initUnityView()
        // A view can have only one parent, and addView throws IllegalStateException otherwise. So
        // unityPlayer is first removed from any earlier parent.
        val parent = unityPlayer.parent
        if(parent is ViewGroup)
            parent.removeView(unityPlayer)
        findViewById<FrameLayout>(com.cyroren.nodraw3d.R.id.mUnityFrame).addView(unityPlayer)
    }

}
