/*
 * Application entry point. It stores the application context, registers the activity tracker and
 * copies server and service settings from string resources into AppConfig.
 */
package com.application.core

import android.app.Application
import android.content.Context
import com.androidx.utils.PlateInsideActivityUtil
import com.common.utils.AppConfig
import com.lxzj.translate.wbfyg.R

class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set first because AppConfig, the toasts and other helpers read CONTEXT.
        CONTEXT = this
        // From here on, PlateInsideActivityUtil sees every activity that is created.
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
        // The servers' addresses and the picture service's keys are settings of the app.
        AppConfig.set("app_server", getString(R.string.app_server))
        AppConfig.set("translate_server", getString(R.string.translate_server))
        AppConfig.set("baidu_ak", getString(R.string.baidu_ak))
        AppConfig.set("baidu_sk", getString(R.string.baidu_sk))
    }

    companion object {
        /**
         * Reading this before onCreate throws, because the lateinit is not yet set.
         */
        lateinit var CONTEXT: Context
    }
}
