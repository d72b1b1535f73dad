/*
 * Builds a home-screen widget whose click opens SplashActivityZs, and records in AppConfig under
 * "isCreateWg" whether the widget is placed. onUpdate builds the RemoteViews once per provider
 * instance and pushes it to every widget of this provider. onEnabled sets the flag to true and
 * onDisabled sets it to false.
 */
package com.tools.modules.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.common.utils.AppConfig
import com.lxzj.translate.wbfyg.R
import com.lxzj.translate.wbfyg.ui.splash.SplashActivityZs

class ShortcutWidgetProvider : AppWidgetProvider() {
    /**
     * Cached view tree. The null check in onUpdate skips rebuilding the layout and click intent
     * only while this provider object lives.
     */
    private var remoteViews: RemoteViews? = null
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        //初始化小部件视图
        if (remoteViews == null) {
            val packageName = context!!.packageName
            remoteViews = RemoteViews(packageName, R.layout.rabfs_rtguzk)
            val intent = Intent(context, SplashActivityZs::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated updates reuse one
            // PendingIntent instead of creating new ones.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews?.setOnClickPendingIntent(R.id.zobjvd_bwpirgz_fsffq, pendingIntent)
        }
        // Updating by ComponentName applies the views to all widgets of this provider, not just
        // the ids passed in.
        val provider: ComponentName? = context?.let { ComponentName(it, ShortcutWidgetProvider::class.java) }
        appWidgetManager!!.updateAppWidget(provider, remoteViews)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        AppConfig.set("isCreateWg",true)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        AppConfig.set("isCreateWg",false)
    }
}
