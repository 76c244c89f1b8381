/*
 * Drives the main screen's feedback, rating and subscription flows for an ActivityHost view.
 * onCreate installs click callbacks on the view, connects the billing checkout and starts loading
 * event data, and dispose tears these down again. The premium dialog is built each time the view
 * fires gotoVipDialog. From there it launches purchases for three subscription SKUs, restores
 * existing purchases into App.instance.lxConsent and requests SKU details. PriceLoader receives
 * those prices and fills the three buttons on the main thread. It shows the yearly price beside a
 * struck-through twelve-month total of the monthly price.
 */
package com.cyroren.nodraw3d.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.cyroren.nodraw3d.R
import com.cyroren.nodraw3d.constant.Config
import com.cyroren.nodraw3d.contract.ActivityHost
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.ui.view.FullWidthDialog
import com.cyroren.nodraw3d.utils.EventTracker
import com.cyroren.nodraw3d.utils.MailUtils
import me.solvino.common.base.AndroidScheduler
import me.solvino.common.base.mvp.MvpPresenter
import me.solvino.common.utils.ScreenUtils
import me.solvino.common.utils.SpanUtils
import kotlin.math.roundToInt

class MainPresenterImpl : MvpPresenter<ActivityHost, Any>() {

    /**
     * Callbacks are installed before the checkout connects and before event data starts loading.
     */
    fun onCreate() {
        injectEvents()
        view.checkout.connect()
        view.event.loadAsync()
    }

    fun onPause() {
        view.event.pause()
    }

    override fun dispose() {
        // Clears the app-wide ad callback first, then runs the base teardown, and destroys the
        // checkout last.
        App.instance.clearAdCallback()
        super.dispose()
        view.checkout.destroy()
    }

    /**
     * 更新本地支付状态
     */
    // Returns true if there is any premium sub
    private fun updatePremiumState(purchases: List<Purchase>): Boolean {
        // Any purchase at all counts as premium, whatever its SKU. An empty list clears the flag
        // in App.instance.lxConsent.
        val hasPremiumSub = !purchases.isEmpty()
        App.instance.lxConsent = hasPremiumSub
        return hasPremiumSub
    }

    /**
     * 注册事件
     */
    private fun injectEvents() {
        //反馈
        view.feedbackClickListener = {
            MailUtils.FeedbackMailer.sendMail(context, "helpdesk@studio.example", "Feedback(" + context.packageName + ",OS:" + Build.VERSION.RELEASE + "," + Build.MODEL + ")", "")
        }
        //去评分
        view.rateClickListener = {
            try {
                // The rated flag is written before the market intent is tried, so it stays set
                // even when startActivity throws. In that case the error is logged and ACTIVE_RATE
                // is not tracked.
                App.instance.getPreferences().edit().putBoolean("isRate", true).apply()
                val uri = Uri.parse("market://details?id=" + App.instance.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
                EventTracker.trackEvent("ACTIVE_RATE")
            } catch (e: Exception) {
                Log.e("MainPresenterImpl", "用户没有安装应用市场")
            }
        }
        view.gotoVipDialog = {
            showVipDialog()
        }
    }

    /**
     * 显示会员弹窗
     */
    @SuppressLint("InflateParams")
    private fun showVipDialog() {
        val dlg = FullWidthDialog(context)
        val vipView = LayoutInflater.from(context).inflate(com.pixel.coloring.color.by.number.R.layout.dlg_vip, null)
        dlg.setContentView(vipView)
        if (ScreenUtils.isPad()) {
            // The dialog is 54% of the screen width on a tablet and 85% elsewhere, so a
            // 1080px-wide phone gets 918px. The -2 height equals
            // ViewGroup.LayoutParams.WRAP_CONTENT.
            dlg.setWindowSize((ScreenUtils.getScreenWidth(vipView) * 0.54f).toInt(), -2)
        } else {
            dlg.setWindowSize((ScreenUtils.getScreenWidth(vipView) * 0.85f).toInt(), -2)
        }
        vipView.findViewById<AppCompatImageView>(R.id.vip_close).setOnClickListener { dlg.dismiss() }
        //试用按钮
        vipView.findViewById<AppCompatButton>(R.id.vip_week)
                .setText(com.pixel.coloring.color.by.number.R.string.free_trial)
        dlg.show()
        // The host calls this hook after a subscription to close the dialog. The dismiss listener
        // below resets the hook.
        view.proxyOnSubscribe = {
            dlg.dismiss()
        }
        // Runs a silent restore check when the dialog opens. If any purchase exists, the premium
        // flag is set, a toast is shown and the dialog closes. An empty list shows nothing, unlike
        // the restore link further down.
        view.checkout.queryPurchases { list ->
            if (updatePremiumState(list)) {
                //恢复购买
                Toast.makeText(context, com.pixel.coloring.color.by.number.R.string.recovery_sub_success, Toast.LENGTH_SHORT).show()
                dlg.dismiss()
            }
        }
        //周会员
        vipView.findViewById<AppCompatButton>(R.id.vip_week).setOnClickListener {
            // Each purchase button casts the host to Activity, so the view must be one. Each
            // button also bumps its own click counter on view.event.
            view.checkout.launchPurchase(view as Activity, "weekly_subscription")
            EventTracker.trackEvent("CLICK_WEEK")
            view?.event?.let { it.weekClickCount++ }
        }
        vipView.findViewById<AppCompatButton>(R.id.vip_month).setOnClickListener {
            view.checkout.launchPurchase(view as Activity, "monthly_subscription")
            EventTracker.trackEvent("CLICK_MONTH")
            view?.event?.let { it.monthClickCount++ }
        }
        //年会员
        vipView.findViewById<AppCompatButton>(R.id.vip_year).setOnClickListener {
            view.checkout.launchPurchase(view as Activity, "yearly_subscription")
            EventTracker.trackEvent("CLICK_YEAR")
            view?.event?.let { it.yearClickCount++ }
        }
        // All Config.SUBS IDs are queried as the "subs" type. PriceLoader keeps the dialog so it
        // can drop results that arrive after the dialog is dismissed.
        view.checkout.querySkuDetails(Config.SUBS.toList(),
                PriceLoader(dlg, vipView.findViewById<AppCompatButton>(R.id.vip_week),
                        vipView.findViewById<AppCompatButton>(R.id.vip_month),
                        vipView.findViewById<AppCompatButton>(R.id.vip_year)), "subs")
        vipView.findViewById<AppCompatTextView>(R.id.vip_recovery).setOnClickListener {
            // Unlike the check on open, this restore path also tells the user when no purchase is
            // found.
            view.checkout.queryPurchases { list ->
                if (updatePremiumState(list)) {
                    //恢复购买
                    Toast.makeText(context, com.pixel.coloring.color.by.number.R.string.recovery_sub_success, Toast.LENGTH_SHORT).show()
                    dlg.dismiss()
                } else {
                    Toast.makeText(context, com.pixel.coloring.color.by.number.R.string.recovery_sub_not_exist, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Every dismissal resets the view's subscribe hook, whether it comes from the close icon,
        // a restore or a subscription.
        dlg.setOnDismissListener {
            view.resetOnSubscribe()
        }
    }

    /**
     * Serves one dialog's price request. pendingQuery allows exactly one retry, and setting dialog
     * to null marks the listener as finished.
     */
    inner class PriceLoader(
            private var dialog: Dialog?,
            private val weekButton: Button,
            private val monthButton: Button,
            private val yearButton: Button,
            private var pendingQuery: Boolean = true) : SkuDetailsResponseListener {

        @SuppressLint("SetTextI18n", "SwitchIntDef")
        override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) {
            // Once the dialog is gone or hidden, the reference is dropped and the response is
            // ignored.
            if (dialog == null || !dialog!!.isShowing) {
                dialog = null
                return
            }

            // 0: OK, -1: service disconnected (retried once)
            if (responseCode != 0) {
                // Code -1 (service disconnected) retries once with this same listener. Because
                // pendingQuery is now false, a second -1 gives up. Any other non-zero code gives
                // up at once, and the buttons keep their current text.
                if (responseCode == -1) {
                    if (pendingQuery) {
                        pendingQuery = false
                        view.checkout.retryQuerySkuDetails(Config.SUBS.toList(), this, "subs")
                    } else {
                        dialog = null
                    }
                } else {
                    dialog = null
                }
            } else {
                // A null list ends the response quietly, leaving the buttons unchanged.
                val skuDetails = skuDetailsList ?: return
                // Button text has to be set on the main thread. If the callback is already on the
                // main looper, the buttons are filled directly. Otherwise the same loop is posted
                // to AndroidScheduler.handler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    var monthPrice = 0.0
                    var year: SkuDetails? = null
                    // The list order is not fixed. If the yearly SKU arrives before the monthly
                    // one, it is remembered in year and redrawn once monthPrice is known. If it
                    // arrives after, monthPrice is used directly. Without a monthly SKU, the
                    // yearly button shows plain year_for text.
                    for (skuDetail in skuDetails) {
                        val sku = skuDetail.sku ?: continue
                        when (sku) {
                            "monthly_subscription" -> {
                                monthButton.text = String.format(context.getString(com.pixel.coloring.color.by.number.R.string.month_for), skuDetail.price)
                                // priceAmountMicros is in millionths, so 4990000 becomes 4.99.
                                monthPrice = skuDetail.priceAmountMicros.toDouble() / 1000000.0
                                if (year != null) {
                                    updateYearPrice(year.price, monthPrice)
                                }
                            }
                            "weekly_subscription" -> {
                                weekButton.text = SpanUtils.fromHtml(String.format(context.getString(com.pixel.coloring.color.by.number.R.string.trial_week_for), skuDetail.price))
                            }
                            "yearly_subscription" -> {
                                if (monthPrice > 0) {
                                    updateYearPrice(skuDetail.price, monthPrice)
                                } else {
                                    yearButton.text = String.format(context.getString(com.pixel.coloring.color.by.number.R.string.year_for), skuDetail.price)
                                }
                                year = skuDetail
                            }
                        }
                    }
                } else {
                    AndroidScheduler.handler.post {
                        var monthPrice = 0.0
                        var year: SkuDetails? = null
                        for (skuDetail in skuDetails) {
                            val sku = skuDetail.sku ?: continue
                            when (sku) {
                                "monthly_subscription" -> {
                                    monthButton.text = String.format(context.getString(com.pixel.coloring.color.by.number.R.string.month_for), skuDetail.price)
                                    monthPrice = skuDetail.priceAmountMicros.toDouble() / 1000000.0
                                    if (year != null) {
                                        updateYearPrice(year.price, monthPrice)
                                    }
                                }
                                "weekly_subscription" -> {
                                    weekButton.text = SpanUtils.fromHtml(String.format(context.getString(com.pixel.coloring.color.by.number.R.string.trial_week_for), skuDetail.price))
                                }
                                "yearly_subscription" -> {
                                    if (monthPrice > 0) {
                                        updateYearPrice(skuDetail.price, monthPrice)
                                    } else {
                                        yearButton.text = String.format(context.getString(com.pixel.coloring.color.by.number.R.string.year_for), skuDetail.price)
                                    }
                                    year = skuDetail
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun updateYearPrice(signStr: String, dollar: Double) {
            try {
                // Twelve months of the monthly price, rounded to three decimals: 4.99 × 12 × 1000
                // = 59880, then divided by 1000 gives 59.88.
                val data = (dollar * 12 * 1000).roundToInt().toDouble() / 1000.0
                val str = context.getString(com.pixel.coloring.color.by.number.R.string.year_for)
                val startTag = str.indexOf("%s")
                // With signStr "$39.99" and data 59.88 this gives "$39.99($59.88)". The second "$"
                // is a literal dollar sign placed before data.
                val yearMoney = String.format(str, "$signStr($$data)")
                val spannableString = SpannableString(yearMoney)
                // The strike starts just past signStr and "(" and ends before the last character
                // of the string. If year_for were just "%s", the range 7..13 in "$39.99($59.88)"
                // strikes "$59.88".
                spannableString.setSpan(StrikethroughSpan(), startTag + signStr.length + 1, spannableString.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                yearButton.text = spannableString
            } catch (e: Exception) {
                // Any formatting or span-range failure falls back to the plain yearly price,
                // without the comparison.
                val str = context.getString(com.pixel.coloring.color.by.number.R.string.year_for)
                val yearMoney = String.format(str, signStr)
                yearButton.text = yearMoney
                e.printStackTrace()
            }

        }
    }
}
