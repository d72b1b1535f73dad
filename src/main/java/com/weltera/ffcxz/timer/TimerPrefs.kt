/*
 * Stores the timer state, duration and end flag under fixed AppConfig keys, and cancels
 * notifications through the system NotificationManager.
 */
package com.weltera.ffcxz.timer

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.common.utils.AppConfig
import com.app.main.timer.event.StateWrapper
import com.app.feature.timer.data.gson
import com.application.core.AppContext

object TimerPrefs {
    const val TIMER_NOTIF_ID = 9999

    /**
     * Wraps the state in StateWrapper before Gson turns it into JSON; getTimerState reads it back
     * through the same wrapper.
     */
    fun setTimerState(state: AppState) {
        val stateWrapper = StateWrapper(
            state
        )
        AppConfig.set("timer_state", gson.toJson(stateWrapper))
    }

    fun getTimerState(): AppState? {
        val stringResult = AppConfig.getString("timer_state")
        // A missing or empty stored string means no state has been saved yet, so the method
        // returns Idle instead of parsing.
        return if (TextUtils.isEmpty(stringResult)) AppState.Idle else gson.fromJson(
            stringResult,
            StateWrapper::class.java
        ).state
    }

    fun setTimerSeconds(time: Int) {
        AppConfig.set("timer_seconds", time)
    }

    fun getTimerSeconds(): Int {
        return AppConfig.getInt("timer_seconds")
    }

    fun getTimerEnd(): Boolean {
        return AppConfig.getBoolean("timer_end")
    }

    fun setTimerEnd(isEnd: Boolean) {
        AppConfig.set("timer_end", isEnd)
    }

    /**
     * Cancels the notification with the given id; if no such notification is showing, the call has
     * no effect.
     */
    fun hideNotification(id: Int) {
        val manager = AppContext.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }
}
