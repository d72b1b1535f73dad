/*
 * Drives the app headlessly under Robolectric and keeps its own activity stack, because it builds
 * each started activity itself. After every click step, settle runs pending work, builds the
 * activities just started, drops finished ones and hands results back to their callers. screen
 * targets a showing dialog before the top activity. The stub server starts before the first
 * activity and is stopped in finally, even when a step fails.
 */
package com.lxzj.translate.wbfyg

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lxzj.translate.wbfyg.ui.splash.SplashActivityZs
import com.stub.server.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README start command: starts the app from its launcher with the stub server running,
 * clicks the views named in -Dclicks (comma separated; "back" presses back, "wait" lets 5 s
 * pass), then prints the texts on screen and writes a PNG screenshot to -Dshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    private val stack = ArrayList<Activity>()
    /**
     * Request code of each activity built from a started intent. A code below zero marks a plain
     * start, which gets no result back.
     */
    private val requests = HashMap<Activity, Int>()

    @Test
    fun run() {
        val server = StubServer("stubs/server.properties").start()
        network(online = System.getProperty("offline") != "true")
        try {
            stack.add(Robolectric.buildActivity(SplashActivityZs::class.java).setup().get())
            settle()
            for (name in System.getProperty("clicks", "").split(",").filter { it.isNotBlank() }) {
                // Counting toasts before the step means only a toast raised by this step is
                // printed.
                val toasts = ShadowToast.shownToastCount()
                when (name) {
                    "back" -> stack.last().onBackPressed()
                    "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
                    else -> {
                        // Resolves the id name in the top activity's package. An unknown name
                        // yields 0.
                        val id = stack.last().resources.getIdentifier(name, "id", stack.last().packageName)
                        // Searches a showing dialog when there is one, so views behind it cannot
                        // be clicked.
                        val view = screen().findViewById<View>(id) ?: error("no view $name on screen")
                        view.performClick()
                    }
                }
                settle()
                println("clicked $name")
                if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            }
            if (stack.isEmpty()) {
                println("the app closed")
                return
            }
            println("screen: ${stack.last().javaClass.simpleName}")
            texts(screen())
            val root = screen()
            // coerceAtLeast(1) keeps createBitmap from throwing when the root has zero width or
            // height.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val shot = File(System.getProperty("shot", "target/screen.png")).absoluteFile
            FileOutputStream(shot).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $shot")
        } finally {
            server.stop()
        }
    }

    /** Runs what is due, opens the activities started and drops the finished ones. */
    private fun settle() {
        // Three rounds of a 300 ms sleep followed by idle() give background threads time to post
        // back before the looper is run.
        repeat(3) { Thread.sleep(300); idle() }
        while (true) {
            // Each call takes one recorded start off the top activity, so the loop ends once the
            // current top has none queued.
            val started = stack.lastOrNull()?.let { shadowOf(it).nextStartedActivityForResult } ?: break
            val next = started.intent
            // An intent with no component, such as a browser or chooser intent, is printed and
            // skipped instead of being built.
            val type = next.component?.className ?: run { println("opened outside the app: $next"); continue }
            val activity = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity::class.java), next).setup().get()
            requests[activity] = started.requestCode
            stack.add(activity)
            repeat(3) { Thread.sleep(300); idle() }
        }
        // Walking from the top down keeps the indexes still to visit valid after removeAt. A
        // finished activity with a request code of 0 or more sends its result to the activity just
        // below it.
        for (i in stack.indices.reversed()) {
            val done = stack[i]
            if (!done.isFinishing && !done.isDestroyed) continue
            stack.removeAt(i)
            if (i > 0 && (requests[done] ?: -1) >= 0) {
                shadowOf(stack[i - 1]).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
                settle()
            }
        }
    }

    private fun screen(): View {
        val dialog = ShadowDialog.getLatestDialog()
        // A dismissed dialog can still be the latest one, so isShowing decides whether it covers
        // the activity.
        if (dialog != null && dialog.isShowing) return dialog.window!!.decorView
        return stack.last().window.decorView
    }

    private fun texts(view: View) {
        // A hidden view's whole subtree is skipped, so texts under GONE or INVISIBLE parents are
        // never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
