package com.cyroren.nodraw3d.core

import com.cyroren.nodraw3d.ads.impl.AdManager2

/**
 * Lets a plain lambda serve as AdCallback; it runs on every onAdDone.
 */
internal class AdCallbackWrapper(private val callback: () -> Unit) : AdManager2.AdCallback {
    override fun onAdDone() {
        callback()
    }
}
