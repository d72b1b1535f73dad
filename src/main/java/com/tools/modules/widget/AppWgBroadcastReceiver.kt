package com.tools.modules.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.common.utils.AppConfig

/** Told by the launcher that the pinned widget was added. */
class AppWgBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_CREATE_WG_ONE) return
        AppConfig.set("isCreateWg", true)
        Toast.makeText(context, "小部件添加成功", Toast.LENGTH_SHORT).show()
    }
}
