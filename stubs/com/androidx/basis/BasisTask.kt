/*
 * Stand-in for the ad SDK's task switch (the SDK is not rebuilt): every task event is enabled.
 */
package com.androidx.basis

object BasisTask {
    @JvmStatic
    fun exeTaskEventResultBoolen(param: Any?, type: Int): Boolean = true
}
