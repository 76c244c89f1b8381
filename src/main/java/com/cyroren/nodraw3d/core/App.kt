/*
 * Runs the application process. onCreate stores the instance in inst, restores consent flags from
 * the "n3d_app" preferences, records first-launch data and starts DBFlow, Adjust, UMeng and the
 * language settings. A connected debugger or a failed signature check shows a toast and starts a
 * thread on this Runnable, which exits the process 3 seconds later with code -1. The class also
 * limits interstitials to one per 30 seconds and holds the single reward-ad callback for
 * adManager.
 */
package com.cyroren.nodraw3d.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.cyroren.nodraw3d.ads.impl.RewardAdManager
import com.cyroren.nodraw3d.utils.KeyedLock
import com.cyroren.nodraw3d.utils.LanguageConfig
import com.cyroren.nodraw3d.utils.MemInfo
import com.cyroren.nodraw3d.utils.RxErrorHandler
import com.cyroren.nodraw3d.utils.WebViewPatch
import com.cyroren.nodraw3d.utils.integrity.Checksums
import com.cyroren.nodraw3d.utils.integrity.Messages
import com.cyroren.nodraw3d.utils.integrity.SignatureVerifier
import com.raizlabs.android.dbflow.config.FlowManager
import com.umeng.commonsdk.UMConfigure
import com.ralvodex.sdk.AdApplication
import com.ralvodex.sdk.Ads
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class App : AdApplication(), Runnable {
    companion object {
        // 获取实例
        @JvmStatic
        lateinit var inst: App
            /**
             * inst is assigned only after unityGuard.init and super.onCreate. Reading it before
             * that point throws UninitializedPropertyAccessException.
             */
            private set

        // Other spellings callers use for inst.
        @JvmStatic
        fun requireInstance(): App = inst

        @JvmStatic
        fun getInstance(): App = inst

        val instance: App
            @JvmName("instance") get() = inst
    }

    private var newUser = false
    /**
     * -1 is a sentinel meaning "hold interstitials". The field is volatile because the low-memory
     * check on an io thread also writes it.
     */
    @Volatile
    private var lastInterstitialTime = 0L
    /**
     * scheduleExit sets this to -1. onCreate reads it to skip the signature check, and exitProcess
     * passes it to System.exit.
     */
    private var exitCode = 0

    var installTime: Long = 0L
        private set
    /**
     * Every assignment is saved, including the one in onCreate, which writes back the value it
     * just read.
     */
    var gdprAccepted: Boolean = false
        set(value) {
            field = value
            getPreferences().edit().putBoolean("GDPRv1", value).apply()
        }

    fun isNewInstall() = newUser && installTime > 0L
    /**
     * On the -1 sentinel the method returns false once and backdates the timestamp by 27 s. With
     * the first call at t, the next true comes after t+3 s. After that each true needs more than
     * 30 s since the last one.
     */
    fun canShowInterstitial(): Boolean {
        if (lastInterstitialTime == -1L) {
            lastInterstitialTime = System.currentTimeMillis() - (30 * 1000) + 3000
            return false
        }
        val now = System.currentTimeMillis()
        return if (lastInterstitialTime + (30 * 1000) < now) {
            lastInterstitialTime = now
            true
        } else false
    }

    var lxConsent: Boolean = false
        set(value) {
            getPreferences().edit().putBoolean("LXr8", value).apply()
            field = value
        }

    /**
     * Only the low-memory check in initLaunchState sets this to true.
     */
    @Volatile
    var ready = false
        private set

    var gameStarted = false

    /// 广告实现
    private val adManager = RewardAdManager()

    /// 预览下载锁（每个模型一把）
    val previewLocks = KeyedLock()

    /// Unity 播放器
    val unityGuard = UnityGuard()

    override fun onCreate() {
        // This runs before super.onCreate and before inst is set, so it must not depend on inst.
        unityGuard.init(this)
        super.onCreate()

        inst = this

        // writeUnityPath
        writeUnityPath()

        val pre = getPreferences()
        lxConsent = pre.getBoolean("LXr8", false)

        // pre gdpr
        gdprAccepted = pre.getBoolean("GDPRv1", false)

        // init game
        initLaunchState()

        // 初始化 DBFlow
        FlowManager.init(this)

        // 检测 debug
        val connectedDebugger = Checksums.isDebuggerConnected()
        // If a debugger is attached, the exit is scheduled and the signature check below is
        // skipped.
        if (connectedDebugger) scheduleExit()

        // 检查签名
        if (exitCode != -1) {
            val sign = SignatureVerifier.verify()
            if (!sign) scheduleExit()
        }

        // init services
        initAdjust()

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)

        LanguageConfig.initLanguageIndex(this)

        WebViewPatch.applyProcessSuffix(this, packageName)
    }

    /**
     * A missing "GVer" marks a first launch. It stores the new-user flag and the install time, and
     * holds interstitials through the sentinel. Later launches read those two keys back.
     */
    private fun initLaunchState() {
        val pre = getPreferences()
        val gv = pre.getInt("GVer", -1)
        if (gv == -1) {
            val now = System.currentTimeMillis()
            pre.edit()
                .putInt("GVer", 1)
                .putBoolean("_al_nu", true)
                .putLong("_al_t", now)
                .apply()
            newUser = true
            installTime = now
            // 等待加载完成后再显示
            lastInterstitialTime = -1L
        } else {
            newUser = pre.getBoolean("_al_nu", false)
            installTime = pre.getLong("_al_t", 0L)
        }

        // Runs on an io thread and swallows every exception, so subscribe() has no error handler
        // to reach. The emitted true is ignored.
        Observable.fromCallable {
            try {
                // 检测到低端机直接加载完毕
                val lowMemoryKb = 600 * 1024
                val total = MemInfo.readTotalMemory()
                // lowMemoryKb is 600 * 1024 = 614400, in the units of readTotalMemory(). -1 is treated as
                // unknown and skipped. Any exception leaves ready false.
                if (total <= lowMemoryKb && total != -1) {
                    lastInterstitialTime = -1L
                    ready = true
                }
            } catch (ig: Exception) {
            }
            true
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun initAdjust() {
        adManager.setup(false)
        Adjust.onCreate(AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production"))
        Ads.setVersionCheckEnabled(false)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate and before any class from a secondary
        // dex loads.
        MultiDex.install(this)

        // Rx 异常处理
        RxErrorHandler.installRxErrorHandler()
    }

    fun getPreferences(): SharedPreferences {
        return getSharedPreferences("n3d_app", Context.MODE_PRIVATE)
    }

    /**
     * adManager keeps one callback, so each registration replaces the previous one.
     * clearAdCallback sets it to null.
     */
    fun registerAdCallback(cb: RewardAdManager.AdCallback) =
            adManager.setCallback(cb)

    fun registerAdDoneAction(callback: () -> Unit) =
            adManager.setCallback(AdCallbackWrapper(callback))

    fun clearAdCallback() = adManager.setCallback(null)

    /**
     * Body of the exit thread started by scheduleExit. The 3 s sleep gives the toast time to show.
     */
    override fun run() {
        Thread.sleep(3000L)
        exitProcess()
    }

    private fun exitProcess() {
        System.exit(exitCode)
        // Runs only if System.exit returns.
        Process.killProcess(Process.myPid())
    }

    private fun scheduleExit() {
        exitCode = -1
        // Toast needs a looper thread. scheduleExit is called only from onCreate, which runs on
        // the main thread.
        Toast.makeText(this, Messages.getInitErrorMessage(), Toast.LENGTH_SHORT).show()
        Thread(this).start()
    }

    /**
     * Writes the app's internal files path into "_EW_UNITY_URI_" in both the internal and external
     * files directories. A file is rewritten only when it is missing or under 8 bytes. Any failure
     * is logged and ignored.
     */
    private fun writeUnityPath() {
        try {
            val internalFile = File(filesDir, "_EW_UNITY_URI_")
            if (!internalFile.exists() || internalFile.length() < 8) {
                internalFile.writeText(filesDir.absolutePath)
            }
            val externalFile = File(getExternalFilesDir(null), "_EW_UNITY_URI_")
            if (!externalFile.exists() || externalFile.length() < 8) {
                externalFile.writeText(filesDir.absolutePath)
            }
        } catch (e: Exception) {
            Log.e("WritePath", "Write Unity Path error")
        }
    }

}
