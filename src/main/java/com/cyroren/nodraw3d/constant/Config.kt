package com.cyroren.nodraw3d.constant

/**
 * Billing product ids.
 */
object Config {
    /** Subscription SKUs: weekly, monthly, yearly. */
    @JvmField
    val SUBS = arrayOf("weekly_subscription", "monthly_subscription", "yearly_subscription")
}
