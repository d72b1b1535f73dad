package com.tools.modules.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 请求将小部件固定到桌面
 * @return Boolean      是否成功发起请求
 */
fun showApWidget(context: Context): Boolean {
    appWidgetManager = AppWidgetManager.getInstance(context)
    try {
        val myProvider = ComponentName(context, ShortcutWidgetProvider::class.java)
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_CREATE_WG_ONE)
        // The receiver of an earlier call is released first, so only one stays registered.
        createWpReceiver?.let { context.applicationContext.unregisterReceiver(it) }
        createWpReceiver = AppWgBroadcastReceiver()
        context.applicationContext.registerReceiver(createWpReceiver, intentFilter)
        val callbackIntent = Intent()
        callbackIntent.action = ACTION_CREATE_WG_ONE
        // The launcher sends this broadcast only after the user accepts the pin, filling in the widget id.
        val successCallback = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        // True only means the request was started, not that the widget was placed; any exception
        // yields false.
        return appWidgetManager!!.requestPinAppWidget(myProvider, null, successCallback)
    } catch (e: Exception) {
        return false
    }
}

var createWpReceiver: AppWgBroadcastReceiver? = null
const val ACTION_CREATE_WG_ONE = "creat_wg_one"
private var appWidgetManager: AppWidgetManager? = null   // 桌面管理类
