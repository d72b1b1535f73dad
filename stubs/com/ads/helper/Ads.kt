/*
 * Stand-in for the ad SDK, which is not rebuilt: interstitial and full-screen ads run their
 * callback at once, and native ads show nothing, leaving the container empty.
 */
package com.ads.helper

import android.app.Activity
import android.view.ViewGroup

fun loadInter(activity: Activity, next: () -> Unit) = next()

@JvmName("loadInterOf")
fun Activity.loadInter(next: () -> Unit) = next()

fun loadFull(activity: Activity, next: () -> Unit) = next()

fun loadNative(activity: Activity, container: ViewGroup?, style: Int = 0) {
    container?.removeAllViews()
}

@JvmName("loadNativeOf")
fun Activity.loadNative(container: ViewGroup?) = loadNative(this, container)
