/*
 * Lets the user pick a delay of 5, 10, 30, 60 or 300 seconds from a grid and set a caller name and
 * number, both stored in AppConfig. start posts a main-thread runnable that raises a notification
 * for the stored caller once the delay has passed. TimerPrefs keeps the running state and the
 * seconds, so showState can render the message. ring and cancel both return that state to Idle.
 * start, ring and cancel all use one notification id, so each new notification replaces the
 * previous one.
 */
package com.weltera.ffcxz.timer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseFragment
import com.common.utils.AppConfig
import com.common.utils.ToastUtils
import com.lxzj.translate.wbfyg.R

/** A fake incoming call after a chosen delay, shown as a notification. */
class TimerFragment : BaseFragment() {
    private val adapter = TimerAdapter()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance lets removeCallbacks in start and cancel find and drop the
     * pending ring.
     */
    private val ring = Runnable { ring() }

    override fun setLayoutResId() = R.layout.fragment_timer

    override fun initView() {
        val view = requireView()
        adapter.setNewInstance(mutableListOf(5, 10, 30, 60, 300).map { TimerItem(it) }.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { i, item -> item.isCheck = i == position }
            adapter.notifyDataSetChanged()
        }
        view.findViewById<RecyclerView>(R.id.juuuw_gbrndfi).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@TimerFragment.adapter
        }
        row(R.id.tv_caller_name, 0, "caller_name")
        row(R.id.tv_caller_number, 1, "caller_number")
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { start() }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { cancel() }
    }

    private fun row(id: Int, type: Int, key: String) {
        val text = requireView().findViewById<TextView>(id)
        // An empty stored value shows the placeholder for the type, 0 for the name and 1 for the
        // number. The placeholder is not saved, so start still sees the key as empty.
        text.text = AppConfig.getString(key).ifEmpty { if (type == 0) "来电人" else "来电号码" }
        text.setOnClickListener {
            val dialog = CallerInputDialog(requireActivity(), type)
            dialog.setSureListener(object : CallerInputDialog.Linstener {
                override fun onSure(content: String) {
                    AppConfig.set(key, content)
                    text.text = content
                }
            })
            dialog.show()
        }
    }

    override fun initData() {
        showState()
    }

    private fun start() {
        val item = adapter.data.firstOrNull { it.isCheck }
        // With no cell checked, or with either caller field still empty, start only shows a toast
        // and leaves the state unchanged.
        if (item == null || AppConfig.getString("caller_name").isEmpty() || AppConfig.getString("caller_number").isEmpty()) {
            ToastUtils.showShort("请填写来电人、来电号码并选择时间")
            return
        }
        TimerPrefs.setTimerState(AppState.Running)
        TimerPrefs.setTimerSeconds(item.time)
        TimerPrefs.setTimerEnd(false)
        notify("来电提醒", "${item.time}秒后来电")
        handler.removeCallbacks(ring)
        // Converts seconds to milliseconds as a Long, so 300 becomes 300000 ms. The removal just
        // before it means a restart replaces the pending ring instead of adding a second one.
        handler.postDelayed(ring, item.time * 1000L)
        showState()
    }

    private fun ring() {
        notify(AppConfig.getString("caller_name"), "来电 " + AppConfig.getString("caller_number"))
        TimerPrefs.setTimerEnd(true)
        TimerPrefs.setTimerState(AppState.Idle)
        // The runnable can fire after the fragment's view is gone, so the view is only touched
        // while the fragment is added. The prefs change either way.
        if (isAdded) showState()
    }

    private fun cancel() {
        handler.removeCallbacks(ring)
        TimerPrefs.setTimerState(AppState.Idle)
        TimerPrefs.hideNotification(TimerPrefs.TIMER_NOTIF_ID)
        showState()
    }

    private fun showState() {
        requireView().findViewById<TextView>(R.id.tv_message).text =
            if (TimerPrefs.getTimerState() == AppState.Idle) "未开始" else "${TimerPrefs.getTimerSeconds()}秒后来电"
    }

    private fun notify(title: String, text: String) {
        val manager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so it is created
        // again on each call.
        manager.createNotificationChannel(NotificationChannel("timer", "来电", NotificationManager.IMPORTANCE_HIGH))
        val notification = NotificationCompat.Builder(requireContext(), "timer")
            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text).build()
        manager.notify(TimerPrefs.TIMER_NOTIF_ID, notification)
    }
}
