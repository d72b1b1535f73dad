/*
 * Runs a back-camera screen that shows a live preview, takes a full-quality photo to a file or
 * accepts one picked from the gallery, and sends the image path with the chosen source and target
 * language codes to TranslatePhotoActivity. initView wires the buttons and calls initCameta, which
 * creates the single-thread executor before startCamera binds preview, capture and analysis use
 * cases in a listener on the main thread. The camera is unbound in onPause and bound again in
 * onResume, with isPauese as the link between them. The language fields come from an intent preset
 * or the language dialog and are read when translation is launched.
 */
package com.welbeno.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.common.utils.AppConfig
import com.common.utils.ClickUtils
import com.common.utils.StatusBarHelper
import com.ads.helper.checkPermisssion
import com.ads.helper.loadInter
import com.ads.helper.permissionCamera
import com.ads.helper.permissionExternal
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity
import com.common.utils.FileUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity : BaseActivity() {
    /**
     * Single background thread for both capture callbacks and the frame analyzer; created in
     * initCameta before startCamera is first called, and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Assigned inside the startCamera listener once the provider future resolves; stays null until
     * then, which is why onPause only unbinds and sets isPauese when it is non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Rebuilt on every startCamera bind with the current flashMode; null until the first bind
     * completes.
     */
    var imageCapture: ImageCapture? = null
    /**
     * True only after onPause released a provider that existed; onResume binds once more and
     * clears it.
     */
    private var isPauese = false
    private var isResume = false
    /**
     * Created on the first tap of the language selector and reused on later taps.
     */
    var translationDialog: TranslationDialog? = null
    // Updates the flash button icon whenever the flash mode changes
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.gnzwik_mnul).setImageResource(
            if (new == ImageCapture.FLASH_MODE_ON) R.mipmap.xxnm_skmqrkg
            else R.mipmap.nczwiz_gvmcfk_koup
        )
    }
    /**
     * Preset read from the translation_type extra; 0 or any value other than 1 to 4 keeps the
     * auto-detect defaults below.
     */
    private var translationType = 0
    /**
     * Codes passed to TranslatePhotoActivity; fromTxt and toTxt are the matching labels shown in
     * the language bar.
     */
    var from = "auto"
    var to = "en"
    var fromTxt = "自动检测"
    var toTxt = "英语"
    override fun setLayoutId(): Int {
        return R.layout.jrlyty_xjguu
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setPaddingSmart(this, findViewById(R.id.ftvhvgq_lqgihdx))
        initCameta()
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener {
            finish()
        }
        intent?.let {
            translationType = it.getIntExtra("translation_type", 0)
            setTranslationType()
        }
        // The selected flag tracks whether ukicj_uxdqu is visible: a tap while unselected shows it
        // and swaps the icon, a tap while selected hides it. The flag is flipped last, so the
        // branch reads the old state.
        findViewById<ImageView>(R.id.dhiq_noyxe).isSelected = false
        findViewById<ImageView>(R.id.dhiq_noyxe).setOnClickListener {
            loadInter(this@ComicCameraActivity) {
                if (findViewById<ImageView>(R.id.dhiq_noyxe).isSelected) {
                    findViewById<ImageView>(R.id.dhiq_noyxe).setImageResource(R.mipmap.dxtce_jluvag)
                    findViewById<View>(R.id.ukicj_uxdqu).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.dhiq_noyxe).setImageResource(R.mipmap.mfdjvp_tnrgicq_jslv)
                    findViewById<View>(R.id.ukicj_uxdqu).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.dhiq_noyxe).isSelected =
                    !findViewById<ImageView>(R.id.dhiq_noyxe).isSelected
            }
        }
        findViewById<ImageView>(R.id.gnzwik_mnul).setOnClickListener {
            loadInter(this@ComicCameraActivity) {
                // Toggles between OFF and ON only. Assigning flashMode updates the icon through
                // the observable, and the mode is then pushed to the live capture use case so the
                // next shot uses it without rebinding.
                if (flashMode == ImageCapture.FLASH_MODE_OFF) flashMode =
                    ImageCapture.FLASH_MODE_ON else flashMode = ImageCapture.FLASH_MODE_OFF
                imageCapture?.flashMode = flashMode
            }
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.cctnkw_bqab), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ComicCameraActivity) {
                    // The storage permission is checked with request code 4; the picker result
                    // returns through onActivityResult under request code 700.
                    checkPermisssion(permissionExternal, 4) {
                        startActivityForResult(
                            Intent(
                                this@ComicCameraActivity, PhotoPickerActivity::class.java
                            ), 700
                        )
                    }
                }
            }

        })
        ClickUtils.doubleClick(
            findViewById<ImageView>(R.id.tago_swoova),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    when {
                        // With the camera permission already granted, the shutter captures
                        // directly; otherwise it goes through checkAndRequestPermission instead of
                        // capturing.
                        ContextCompat.checkSelfPermission(
                            this@ComicCameraActivity, Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED -> {
                            takePhoto()
                        }

                        else -> checkAndRequestPermission()
                    }
                }
            })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.zckcb_euzrlb_jpcn),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@ComicCameraActivity) {
                        if (translationDialog == null) {
                            translationDialog =
                                TranslationDialog(this@ComicCameraActivity)
                        }
                        translationDialog?.showDialog(supportFragmentManager)
                        translationDialog?.setOnSelectButtonListener(object :
                            TranslationDialog.OnSelectContentListener {
                            override fun sure(
                                mfrom: String,
                                mto: String,
                                mfromTxt: String,
                                mtoTxt: String
                            ) {
                                // The dialog's choice overwrites any preset from
                                // setTranslationType, so later captures and gallery picks use
                                // these codes.
                                from = mfrom
                                to = mto
                                fromTxt = mfromTxt
                                toTxt = mtoTxt

                                findViewById<TextView>(R.id.floloom_gfux).text = fromTxt
                                findViewById<TextView>(R.id.kolb_aogar).text = toTxt
                            }
                        })
                    }
                }

            })
    }

    override fun initData() {
    }

    /**
     * flashMode is set before startCamera so the observable refreshes the flash icon and the first
     * ImageCapture is built with flash off.
     */
    private fun initCameta() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        startCamera()
    }

    /**
     * Maps presets 1 to 4 onto fixed code pairs, for example translation_type 2 gives from kor and
     * to jp. Only the target label kolb_aogar is refreshed here; floloom_gfux is updated only by
     * the dialog.
     */
    private fun setTranslationType() {
        when (translationType) {
            1 -> {
                from = "zh"
                to = "en"
                fromTxt = "中文"
                toTxt = "英语"
            }

            2 -> {
                from = "kor"
                to = "jp"
                fromTxt = "韩语"
                toTxt = "日语"
            }

            3 -> {
                from = "en"
                to = "kor"
                fromTxt = "英语"
                toTxt = "韩语"
            }

            4 -> {
                from = "jp"
                to = "zh"
                fromTxt = "日语"
                toTxt = "中文"
            }
        }
        findViewById<TextView>(R.id.kolb_aogar).text = toTxt
    }

    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun checkAndRequestPermission() {
        // startCamera runs in the callback and rebinds all three use cases.
        checkPermisssion(permissionCamera, 2) {
            startCamera()
        }
    }

    private fun takePhoto() {
        takePicture()
    }

    private fun takePicture() {
        // A shutter press before the startCamera listener has built imageCapture takes no photo.
        val imageCapture =
            imageCapture ?: return
        // Marks the stored image as not mirrored, which matches the back camera bound in
        // startCamera.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }
        // The file is named by the current time in milliseconds with a .png suffix, in the
        // location that FileUtils.getSaveFile resolves.
        val file = FileUtils.getSaveFile(this, "${System.currentTimeMillis()}.png")
        val outputFileOptions =
            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()

        // Both callbacks run on cameraExecutor, not the main thread, so onImageSaved switches to
        // the UI thread before starting the next activity. A failure is only logged, and the user
        // stays on this screen.
        imageCapture.takePicture(outputFileOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        if (file.absolutePath.isNotEmpty()) {
                            toPreview(file.absolutePath)
                        }
                    }
                }
            })
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Rebind the camera that was released in onPause
        if (isPauese) {
            startCamera()
            isPauese = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the picker or translation screen is on top. Both AppConfig
        // flags below are written on every pause, whether or not a camera was bound.
        cameraProvider?.let {
            isPauese = true
            cameraProvider?.unbindAll()
        }
        AppConfig.set("isFirst_main", true)
        AppConfig.set("isFirst1", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the thread used by capture callbacks and the analyzer; nothing is submitted to it
        // after this.
        cameraExecutor.shutdown()
    }

    /**
     * Shared by the camera and gallery paths. A null or empty path, such as a gallery result
     * without the photos extra, launches nothing. Request code 998 is the code onActivityResult
     * checks.
     */
    private fun toPreview(path: String? = null) {
        isResume = false
        if (path == null || path.isEmpty()) return
        startActivityForResult(
            Intent(
                this@ComicCameraActivity, TranslatePhotoActivity::class.java
            ).putExtra("photos", path).putExtra("from", from).putExtra("to", to)
                .putExtra("fromTxt", fromTxt).putExtra("toTxt", toTxt), 998
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 700: photo picked from the gallery; 998: translation screen asked to close this one
        if (requestCode == 700 && resultCode == 701 && data != null) toPreview(
            data.getStringExtra(
                "photos"
            )
        )
        if (requestCode == 998 && resultCode == 996) finish()
    }

    /**
     * Getting the provider is asynchronous. The listener runs on the main executor so it can read
     * views and bind to this activity's lifecycle.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {

                // On failure a toast is shown and nothing is bound; cameraProvider keeps its
                // previous value.
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // Rotation falls back to 0 while the PreviewView is not yet attached to a display.
            val rotation = findViewById<PreviewView>(R.id.uorjfk_ojhqu_rkrg).display?.rotation ?: 0
            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // 1080x1920 is a requested portrait size; CameraX may choose the closest size the
            // device supports.
            preview = Preview.Builder().setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920)).build()

            imageCapture =
                ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode).setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920)).build()

            val imageAnalysis =
                ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920)).setTargetRotation(
                    rotation
                ).build()

            // Each frame is closed at once, because CameraX gives an analyzer no further frames
            // until the previous ImageProxy is closed.
            imageAnalysis.setAnalyzer(cameraExecutor, { imageProxy ->
                imageProxy.close()
            })

            // Unbinding first lets startCamera run again, from onResume or the permission
            // callback, without binding use cases twice.
            cameraProvider.unbindAll()

            try {
                cameraProvider.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis
                )
                // The surface provider is attached only after binding succeeds. If binding throws,
                // the error is only logged and imageCapture stays assigned but unbound.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.uorjfk_ojhqu_rkrg).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

}
