/*
 * Keeps a list of live activities through the lifecycle callbacks: an activity is added when
 * created and removed when destroyed. popAllActivity finishes every activity in the list. Only the
 * single instance from getInstance is registered.
 */
package com.androidx.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks the app's open activities (registered by AppContext) so that all can be closed at once.
 */
class PlateInsideActivityUtil private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun popAllActivity() {
        // Iterates over a copy so the list may change while activities finish.
        activities.toList().forEach { it.finish() }
        // Clearing at once leaves the later onActivityDestroyed removals with nothing to find.
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = PlateInsideActivityUtil()
        @JvmStatic
        fun getInstance() = instance
    }
}
