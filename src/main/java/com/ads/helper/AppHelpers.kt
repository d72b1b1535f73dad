/*
 * Holds shared helpers for runtime permissions, click listeners, long toasts, login-code checks
 * and file saving. checkPermisssion either runs its callback at once or parks it in
 * pendingPermissions under the request code. BaseActivity then passes the platform's answer to
 * onPermissionResult, which takes the callback out and runs it only if every permission was
 * granted. Toasts use AppContext.CONTEXT, so they work only after the application has started.
 */
package com.ads.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.application.core.AppContext
import java.io.File
import java.io.FileOutputStream

/**
 * Permission groups for callers to pass to checkPermisssion.
 */
val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
val permissionCamera = arrayOf(Manifest.permission.CAMERA)

@JvmName("externalPermissions")
fun getPermissionExternal(): Array<String> = permissionExternal

/** Callbacks waiting for a permission answer, by request code. */
private val pendingPermissions = HashMap<Int, () -> Unit>()

/**
 * Runs [granted] at once when every permission is held; otherwise asks the platform and runs it
 * from [onPermissionResult] once all are granted.
 */
fun checkPermisssion(activity: Activity, permissions: Array<String>, requestCode: Int, showTip: Boolean = false, granted: () -> Unit) {
    // Only permissions not yet held are kept, so only those are requested.
    val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) {
        granted()
    } else {
        // A second request with the same code replaces the earlier callback, and only the latest
        // one can run.
        pendingPermissions[requestCode] = granted
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }
}

fun Activity.checkPermisssion(permissions: Array<String>, requestCode: Int, granted: () -> Unit) =
    checkPermisssion(this, permissions, requestCode, false, granted)

/** Called by BaseActivity with the platform's answer. */
fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
    // Removing the entry makes each callback run at most once; an unknown code returns without
    // doing anything.
    val granted = pendingPermissions.remove(requestCode) ?: return
    // An empty result array, which the platform gives for an interrupted request, counts as
    // denied.
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) granted()
    else showLongToast("未获得权限")
}

fun click(view: View, action: () -> Unit) = view.setOnClickListener { action() }

@JvmName("clickView")
fun View.click(action: () -> Unit) = click(this, action)

fun showLongToast(msg: String) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_LONG).show()

@JvmName("showLongToastOf")
fun String.showLongToast() = showLongToast(this)

/** True for the server's invalid-login codes, whose message is then shown. */
fun tokenStatusInvalid(code: Int, message: String?): Boolean {
    // Only 401 and 403 count as invalid login; for example, 500 returns false and shows nothing.
    if (code != 401 && code != 403) return false
    showLongToast(message ?: "登录已失效")
    return true
}

/**
 * Returns compress's own result, and false if opening or writing the file throws; use closes the
 * stream in both cases.
 */
fun Bitmap.saveBitmap(file: File): Boolean = try {
    FileOutputStream(file).use { compress(Bitmap.CompressFormat.PNG, 100, it) }
} catch (e: Exception) {
    false
}

/**
 * Returns 0 on success and -1 on any exception; an existing target file is overwritten.
 */
fun copySdcardFile(fromFile: String, toFile: String): Int = try {
    File(fromFile).copyTo(File(toFile), true)
    0
} catch (e: Exception) {
    -1
}
