/*
 * Adapts a Kotlin lambda to RewardAdManager.AdCallback, running it on onAdDone.
 */
package com.cyroren.nodraw3d.core

import com.cyroren.nodraw3d.ads.impl.RewardAdManager

internal class AdCallbackWrapper(private val callback: () -> Unit) : RewardAdManager.AdCallback {
    override fun onAdDone() {
        callback()
    }
}
