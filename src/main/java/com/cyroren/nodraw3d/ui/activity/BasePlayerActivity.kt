/*
 * Hosts a Unity player inside an AppCompat activity and forwards lifecycle, configuration, memory,
 * focus and input callbacks to it. The final lifecycle overrides call super and, while Unity is
 * enabled, drive mUnityPlayer and then the matching abstract hook (start, stop, pause, resume,
 * destroy). Key and touch callbacks reach the player only while isGame is true; otherwise normal
 * Activity handling applies. touchEnabled can block every touch for a set time. Vibration goes
 * through a lazily fetched system Vibrator gated by isOpenVibrator.
 */
package com.cyroren.nodraw3d.ui.activity

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.unity.UnityPlayerCompat
import com.unity3d.player.UnityPlayer
import me.solvino.common.base.AndroidScheduler
import me.solvino.common.base.mvp.MvpMarker
import me.solvino.common.base.mvp.MvpPresenter

/**
 * 基础Unity Activity
 */
abstract class BasePlayerActivity<P : MvpPresenter<*, *>, M : MvpMarker> : AppCompatActivity() {
    /**
     * lateinit, so initUnityView must run before any lifecycle or input callback reads it, or
     * access throws UninitializedPropertyAccessException.
     */
    @Keep
    private lateinit var mUnityPlayer: UnityPlayerCompat

    open lateinit var model: M

    open lateinit var presenter: P

    /**
     * 是否进入游戏
     */
    open var isGame = false

    /**
     * Cleared by closeTouchMs and set again by a delayed main-thread post; while false,
     * dispatchTouchEvent swallows every touch.
     */
    private var touchEnabled = true

    open var isOpenVibrator = true

    /**
     * 标记 Unity 是否启用
     */
    private var unityEnabled = true

    /**
     * Compiles only because UnityPlayerCompat is a UnityPlayer subtype; subclasses get the player
     * view without the compat methods.
     */
    protected val unityPlayerView: UnityPlayer
        get() = mUnityPlayer

    abstract fun start()

    abstract fun stop()

    abstract fun pause()

    abstract fun resume()

    open fun goBackStart() {

    }

    /**
     * Fetched once, on the first vibrate or cancelVibrate that passes the isOpenVibrator check.
     */
    private val vibratorLazy by lazy {
        // 初始化震动代码
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Must run before the lifecycle callbacks that use mUnityPlayer; it also points
     * UnityPlayer.currentActivity at this activity.
     */
    protected open fun initUnityView() {
        mUnityPlayer = App.inst.unityGuard.getPlayer(this)
        UnityPlayer.currentActivity = this
    }

    /**
     * 停止震动
     */
    open fun cancelVibrate() {
        if (!isOpenVibrator) return
        getVibrator().cancel()
    }

    /**
     * 仅 Android 环境下
     * 关闭触屏响应, 通过 millis
     */
    fun closeTouchMs(millis: Long) {
        // Overlapping calls are not counted, so the earliest timer to fire re-enables touch:
        // closeTouchMs(1000) and then closeTouchMs(200) 100 ms later restores touch at 300 ms.
        touchEnabled = false
        AndroidScheduler.getMainHandler().postDelayed({
            touchEnabled = true
        }, millis)
    }

    protected fun setUnityEnabled(enabled: Boolean) {
        unityEnabled = enabled
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning false here skips both the player and normal view dispatch, so key events are
        // dropped.
        if (!unityEnabled) return false
        // Only ACTION_MULTIPLE events are injected here during a game; single down and up keys go
        // to super, which leads to onKeyDown and onKeyUp below.
        return if (event.action == KeyEvent.ACTION_MULTIPLE && isGame) mUnityPlayer.injectEvent(event)
        else super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true reports the touch as handled, so no view below receives it.
        return if (touchEnabled)
            super.dispatchTouchEvent(ev)
        else
            true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!unityEnabled) return
        mUnityPlayer.configurationChanged(newConfig)
    }

    /**
     * Quits the player and releases the guard before the destroy hook runs; when Unity is
     * disabled, the destroy hook is not called at all.
     */
    final override fun onDestroy() {
        if (!unityEnabled) {
            super.onDestroy()
            return
        }
        mUnityPlayer.quit()
        App.inst.unityGuard.release()
        destroy()
        super.onDestroy()
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (isGame && unityEnabled) {
            mUnityPlayer.injectEvent(event)
        } else super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (isGame && unityEnabled) {
            mUnityPlayer.injectEvent(event)
        } else super.onKeyUp(keyCode, event)
    }

    @Suppress("DEPRECATION")
    override fun onLowMemory() {
        super.onLowMemory()
        if (!unityEnabled) return
        mUnityPlayer.lowMemory()
    }

    final override fun onPause() {
        super.onPause()
        if (!unityEnabled) return
        // An UnsatisfiedLinkError from the native pause is only logged, and the pause hook still
        // runs.
        try {
            mUnityPlayer.pause()
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        }
        pause()
    }

    final override fun onResume() {
        super.onResume()
        if (!unityEnabled) return
        try {
            mUnityPlayer.resume()
        } catch (e: UnsatisfiedLinkError) {
            // If the native library is unavailable on resume, the activity is rebuilt once and the
            // resume() hook is skipped. A later failure is only logged, as onPause does, and
            // resume() still runs.
            if (!linkRetried) {
                linkRetried = true
                recreate()
                return
            }
            e.printStackTrace()
        }
        resume()
    }

    final override fun onStart() {
        super.onStart()
        if (!unityEnabled) return
        // Safe touch stays off while the activity is started; onStop turns it back on after the
        // player stops.
        mUnityPlayer.disableSafeTouch()
        mUnityPlayer.start()
        start()
    }

    final override fun onStop() {
        super.onStop()
        if (!unityEnabled) return
        mUnityPlayer.stop()
        mUnityPlayer.enableSafeTouch()
        stop()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isGame && unityEnabled) {
            try {
                mUnityPlayer.injectEvent(event)
            } catch (e: UnsatisfiedLinkError) {
                e.printStackTrace()
                super.onTouchEvent(event)
            }
        } else super.onTouchEvent(event)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (!unityEnabled) return
        // Only the critical running level reaches the player's low-memory handling; other levels
        // stop at super.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!unityEnabled) return
        mUnityPlayer.windowFocusChanged(hasFocus)
    }


    // Context declares a (hidden) destroy() with the same signature, hence the override.
    abstract override fun destroy()


    /**
     * time is in milliseconds. Nothing happens when the setting is off or the device reports no
     * vibrator.
     */
    open fun vibrate(time: Int) {
        if (!isOpenVibrator) return
        val vibrator = getVibrator()
        if (vibrator.hasVibrator()) {
            // 震动哦
            vibrator.vibrate(time.toLong())
        }
    }

    private fun getVibrator() = vibratorLazy

    companion object {
        /** Set by the one rebuild after a failed native resume, for the whole process. */
        private var linkRetried = false
    }
}
