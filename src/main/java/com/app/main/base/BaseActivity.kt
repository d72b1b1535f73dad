/*
 * Base activity that sets the layout and then calls initView and initData in that order. It also
 * passes permission results to the shared permission helper.
 */
package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ads.helper.onPermissionResult

abstract class BaseActivity : AppCompatActivity() {
    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initView can look up views.
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forward, callbacks parked by checkPermisssion would never run.
        onPermissionResult(requestCode, grantResults)
    }
}
