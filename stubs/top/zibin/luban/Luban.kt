/*
 * Small replacement for the Luban image compressor (not served): files larger than the
 * ignoreBy size (KB) are decoded with a power-of-two sample size that keeps the long side
 * near 1280 px and saved as JPEG in the cache directory; smaller files are passed on unchanged.
 * Work runs on a background thread, callbacks on the main thread.
 */
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String): Luban = apply { this.path = path }
    fun ignoreBy(size: Int): Luban = apply { ignoreKb = size }
    fun setCompressListener(listener: OnCompressListener): Luban = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        listener?.onStart()
        Thread {
            try {
                val result = compress(File(path!!))
                main.post { listener?.onSuccess(result) }
            } catch (e: Throwable) {
                main.post { listener?.onError(e) }
            }
        }.start()
    }

    private fun compress(source: File): File {
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: ${source.path}")
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val target = File(dir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return target
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }
}
