/*
 * Small shared helpers: app version, debounced clicks, status bar padding and icon colour, toasts,
 * string and date formatting, storage paths, channel metadata, version comparison, network state
 * and sharing files. Most read AppContext.CONTEXT or take a Context or Activity, and none keeps
 * state between calls except the per-view click time in ClickUtils.
 */
package com.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.application.core.AppContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppInfo {
    fun getAppVersionName(): String {
        val context = AppContext.CONTEXT
        // A null versionName becomes "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}

object ClickUtils {
    /** A second click within this many milliseconds of the last handled one is ignored. */
    private const val INTERVAL = 800L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) {
        // Each view gets its own last time, captured by its listener.
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // The first click always passes, since last starts at 0; after a click at t, one at
            // t+500 is ignored and one at t+800 runs.
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }
}

object StatusBarHelper {
    /** Adds the status bar's height above the view's own top padding. */
    fun setPaddingSmart(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // If the system dimension is missing, nothing is added.
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status bar icons for light pages, light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        // OR sets the light-status-bar flag and AND with its inverse clears it, leaving the other
        // flags unchanged.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

object ToastUtils {
    fun showShort(msg: String) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_SHORT).show()
}

object StringUtils {
    /**
     * Whitespace-only text counts as empty.
     */
    fun isEmpty(text: String?): Boolean = text == null || text.trim().isEmpty()
}

object DateUtils {
    /**
     * Gives 14 digits, year down to seconds, in the device's time zone.
     */
    fun convertMsToDate1(ms: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(ms))
}

object StorageUtils {
    fun getRootPath(): File = Environment.getExternalStorageDirectory()
}

object ChannelHelper {
    /** The channel named by the manifest's meta-data "CHANNEL". */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key gives "".
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}

object VersionChecker {
    /** True when the server's version is newer than the local one, compared part by part. */
    fun isUpdata(local: String, server: String): Boolean {
        // Non-numeric parts count as 0; "1.2" against "1.10" compares 2 with 10 and returns true.
        val a = local.split(".").map { it.toIntOrNull() ?: 0 }
        val b = server.split(".").map { it.toIntOrNull() ?: 0 }
        // The shorter list is padded with 0, so "1.0" and "1" are equal and return false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}

fun isInternetAvailable(): Boolean {
    val manager = AppContext.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the result is false.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

object FileUtils {
    /** A file of this name in the app's pictures folder. */
    fun getSaveFile(context: Context, name: String): File {
        // Falls back to internal filesDir when external storage is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }

    fun openFileByApp(context: Context, file: File) = openFileByApp(context, listOf(file))

    fun openFileByApp(context: Context, files: List<File>) {
        // FileProvider.getUriForFile throws unless a provider with this authority covers the
        // file's folder.
        val uris = ArrayList(files.map { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) })
        // One file opens with VIEW; any other count, including zero, uses SEND_MULTIPLE.
        val intent = if (uris.size == 1) Intent(Intent.ACTION_VIEW).setDataAndType(uris[0], "image/*")
        else Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // Read access is granted to the receiving app; NEW_TASK lets a non-activity Context start
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The chooser intent needs NEW_TASK too, since the flags on the inner intent do not carry
        // over to it.
        context.startActivity(Intent.createChooser(intent, "打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
