package com.lxzj.translate.wbfyg

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.weltera.ffcxz.timer.AppState
import com.weltera.ffcxz.timer.TimerPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerTest {
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun enter(screen: MainActivity, row: Int, text: String) {
        screen.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.krnrsus_wcmkpb).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入"))
        dialog.findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).setText(text)
        dialog.findViewById<View>(R.id.krnrsus_wcmkpb).performClick()
        idle()
    }

    @Test
    fun delayedCallerIsNotifiedAndCancelClearsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_timer).performClick()
        idle()
        enter(main, R.id.tv_caller_name, "妈妈")
        enter(main, R.id.tv_caller_number, "1380013800099")
        assertEquals("13800138000", main.findViewById<TextView>(R.id.tv_caller_number).text.toString())
        main.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请填写来电人、来电号码并选择时间", ShadowToast.getTextOfLatestToast())
        firstRow(main.findViewById(R.id.juuuw_gbrndfi)).performClick()
        main.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(AppState.Running, TimerPrefs.getTimerState())
        val waiting = notifications.getNotification(TimerPrefs.TIMER_NOTIF_ID)
        assertEquals("5秒后来电", waiting.extras.getString("android.text"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val call = notifications.getNotification(TimerPrefs.TIMER_NOTIF_ID)
        assertEquals("妈妈", call.extras.getString("android.title"))
        assertEquals(AppState.Idle, TimerPrefs.getTimerState())
        assertTrue(TimerPrefs.getTimerEnd())

        main.findViewById<View>(R.id.tv_confirm).performClick()
        main.findViewById<View>(R.id.tv_cancel).performClick()
        assertNull(notifications.getNotification(TimerPrefs.TIMER_NOTIF_ID))
        assertEquals("未开始", main.findViewById<TextView>(R.id.tv_message).text.toString())
    }
}
