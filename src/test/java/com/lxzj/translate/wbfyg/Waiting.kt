package com.lxzj.translate.wbfyg

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lays out [list] and returns its first row. */
fun firstRow(list: RecyclerView): View {
    list.measure(0, 0); list.layout(0, 0, 1000, 2000)
    return list.findViewHolderForAdapterPosition(0)!!.itemView
}

/** Gives the device's network the internet capability, or takes it away; Robolectric's has none of its own. */
fun network(online: Boolean) {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** Lets the app's background work and the main looper run until [condition] holds; fails after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(50)
        idle()
    }
}
