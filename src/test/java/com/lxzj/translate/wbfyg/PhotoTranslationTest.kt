/*
 * Exercises the camera-to-translation flow. Home tiles open ComicCameraActivity with a preset
 * target language, and its controls toggle flash and grid and request permissions. A language
 * dialog changes the pair, and the album route goes through PhotoPickerActivity to
 * TranslatePhotoActivity. That screen translates, retranslates, saves and asks before closing.
 * Tests that translate start the stub server through translation, and stopServer stops it after
 * each test whether it passed or failed. Permission grants and activity results are fed back by
 * hand through the Robolectric shadows, so each step can check the request code that triggered it.
 */
package com.lxzj.translate.wbfyg

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.stub.server.StubServer
import com.welbeno.camera.ComicCameraActivity
import com.welbeno.camera.PhotoPickerActivity
import com.welbeno.camera.TranslatePhotoActivity
import com.welbeno.camera.TranslationDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only translation sets this, so tests that never translate leave it null and stopServer does
     * nothing.
     */
    private var server: StubServer? = null
    /**
     * Both storage permissions, always granted and reported together.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @After
    fun stopServer() {
        server?.stop()
    }

    /** Clicks after what is due has run; [again] waits out the double-click guard of a view clicked before. */
    private fun tap(view: View, again: Boolean = false) {
        if (again) Thread.sleep(850)
        idle()
        view.performClick()
    }

    private fun image(name: String): File {
        val file = File(app.cacheDir, name)
        // A 60 by 40 black PNG in the cache directory. It is a real picture, unlike the text file
        // in the no-text test.
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    /**
     * translation_type chooses the screen's starting pair. The flash test expects type 4 to give a
     * jp source.
     */
    private fun camera(type: Int) = Robolectric.buildActivity(
        ComicCameraActivity::class.java, Intent(app, ComicCameraActivity::class.java).putExtra("translation_type", type)
    ).setup().get()

    private fun translation(photo: File): ActivityController<TranslatePhotoActivity> {
        // The server starts before the screen is built and is kept in the field so stopServer can
        // stop it.
        server = StubServer("stubs/server.properties").start()
        return Robolectric.buildActivity(
            TranslatePhotoActivity::class.java, Intent(app, TranslatePhotoActivity::class.java)
                .putExtra("photos", photo.path).putExtra("from", "zh").putExtra("to", "en")
                .putExtra("fromTxt", "中文").putExtra("toTxt", "英语")
        ).setup()
    }

    /** Picks source [from] and target [to] by their position in the dialog and confirms. */
    private fun choosePair(activity: androidx.fragment.app.FragmentActivity, from: Int, to: Int) {
        // again = true because an earlier choosePair in the same test may have clicked this button
        // already.
        tap(activity.findViewById<View>(R.id.zckcb_euzrlb_jpcn), again = true)
        idle()
        // The dialog is found by the tag that showDialog uses. Positions index the dialog's own
        // lists: source 0 is auto but target 0 is zh. So (4, 3) picks kor to kor, and (1, 2) picks
        // zh to jp.
        val view = (activity.supportFragmentManager.findFragmentByTag("TranslationDialog") as TranslationDialog).requireView()
        (view.findViewById<RadioGroup>(R.id.rg_from).getChildAt(from) as RadioButton).isChecked = true
        (view.findViewById<RadioGroup>(R.id.rg_to).getChildAt(to) as RadioButton).isChecked = true
        tap(view.findViewById<View>(R.id.tv_confirm))
        idle()
    }

    @Test
    fun homeTilesOpenCameraWithTheirPair() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Each home tile id is paired with the target label its camera screen must show.
        val pairs = mapOf(R.id.ovedm_lexkhto_qbzs to "英语", R.id.yxch_kpwlxsz to "日语", R.id.nvpct_ikxpqen_dhrzq to "韩语", R.id.tqnvs_vvxmi to "中文")
        for ((tile, target) in pairs) {
            tap(main.findViewById<View>(tile))
            // Each tap records one started intent, which is taken here and built into a fresh
            // camera.
            val next = shadowOf(main).nextStartedActivity
            val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, next).setup().get()
            assertEquals(target, camera.findViewById<TextView>(R.id.kolb_aogar).text.toString())
        }
    }

    @Test
    fun cameraControlsFlashGridShutterAndBack() {
        val camera = camera(4)
        idle()
        assertEquals("jp", camera.from)
        val flash = camera.findViewById<ImageView>(R.id.gnzwik_mnul)
        // createdFromResId shows which mipmap the flash icon came from, and the tap must swap it
        // to the other one.
        assertEquals(R.mipmap.nczwiz_gvmcfk_koup, shadowOf(flash.drawable).createdFromResId)
        tap(flash)
        assertEquals(R.mipmap.xxnm_skmqrkg, shadowOf(flash.drawable).createdFromResId)
        // The flash mode is checked only when imageCapture exists, while the icon checks run
        // either way.
        camera.imageCapture?.let { assertEquals(ImageCapture.FLASH_MODE_ON, it.flashMode) }
        val grid = camera.findViewById<View>(R.id.ukicj_uxdqu)
        // The same control shows the grid on the first tap and hides it on the second.
        tap(camera.findViewById<View>(R.id.dhiq_noyxe))
        assertEquals(View.VISIBLE, grid.visibility)
        tap(camera.findViewById<View>(R.id.dhiq_noyxe))
        assertEquals(View.GONE, grid.visibility)
        tap(camera.findViewById<View>(R.id.tago_swoova))
        // Without the camera permission, the shutter requests it with code 2.
        assertEquals(2, shadowOf(camera).lastRequestedPermission.requestCode)
        tap(camera.findViewById<View>(R.id.ihittcz_eydfnc))
        assertTrue(camera.isFinishing)
    }

    @Test
    fun shutterBeforeTheCameraIsReadyTakesNoPhoto() {
        // Only create runs, so the camera is never started. Even with the permission granted
        // afterwards, the shutter must not start an activity.
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).create().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        camera.findViewById<View>(R.id.tago_swoova).performClick()
        assertNull(shadowOf(camera).nextStartedActivityForResult)
    }

    @Test
    fun albumPickOpensTranslationWithChosenPair() {
        val camera = camera(1)
        choosePair(camera, 4, 3)
        assertEquals("韩语", camera.findViewById<TextView>(R.id.floloom_gfux).text.toString())
        // kor to kor shows that the same language is accepted on both sides.
        assertEquals("kor" to "kor", camera.from to camera.to)
        choosePair(camera, 1, 2)
        assertEquals("zh" to "jp", camera.from to camera.to)
        tap(camera.findViewById<View>(R.id.cctnkw_bqab))
        // The album button requests storage with code 4. The grant and its callback are then
        // supplied by hand.
        assertEquals(4, shadowOf(camera).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(*storage)
        camera.onRequestPermissionsResult(4, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(camera).nextStartedActivityForResult
        // The picker is started for a result with code 700 and answers with result code 701.
        assertEquals(700, pick.requestCode)

        val photo = image("device.png")
        val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, "device.png"); put(MediaStore.Images.Media.MIME_TYPE, "image/png") }
        // Registering the picture in MediaStore and copying it to the provider's DATA path gives
        // the picker exactly one item.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val stored = app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        stored.parentFile!!.mkdirs()
        photo.copyTo(stored)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.teiyu_edqlupr)
        assertEquals(1, list.adapter!!.itemCount)
        // Confirming with nothing selected must only show the select-a-picture toast.
        tap(picker.findViewById<View>(R.id.eliabgj_ibsjrus_hmzo))
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        tap(firstRow(list).findViewById<View>(R.id.gelmk_cnzzciq))
        // again = true because this same confirm button was clicked just before.
        tap(picker.findViewById<View>(R.id.eliabgj_ibsjrus_hmzo), again = true)
        assertEquals(701, shadowOf(picker).resultCode)

        // The picker's result is delivered to the camera by hand, which makes the camera open the
        // translation screen with code 998.
        shadowOf(camera).receiveResult(pick.intent, 701, shadowOf(picker).resultIntent)
        val open = shadowOf(camera).nextStartedActivityForResult
        assertEquals(998, open.requestCode)
        assertEquals(TranslatePhotoActivity::class.java.name, open.intent.component!!.className)
        // The path passed on must hold as many bytes as the original picture.
        assertEquals(photo.readBytes().size, File(open.intent.getStringExtra("photos")!!).readBytes().size)
        assertEquals("jp", open.intent.getStringExtra("to"))
        // The translation screen's result code 996 closes the camera as well.
        shadowOf(camera).receiveResult(open.intent, 996, Intent())
        assertTrue(camera.isFinishing)
    }

    @Test
    fun translationShowsPictureTogglesRetranslatesAndSaves() {
        val screen = translation(image("page.png")).get()
        val result = screen.findViewById<View>(R.id.syokeyr_bysjjrb_acxtn)
        // The view held in result is visible while the translation runs. The success toast must
        // replace it with the translated view and button.
        assertEquals(View.VISIBLE, result.visibility)
        waitFor { ShadowToast.getTextOfLatestToast() == "翻译成功" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.zpke_dsnhb_olzuxq).visibility)
        assertEquals(View.GONE, result.visibility)
        val hint = screen.findViewById<TextView>(R.id.qwoq_lzyvju_puts)
        // The hint text changes after each tap on the picture. Before that, the hint must hide on
        // its own.
        assertEquals("点击图片切换原图", hint.text.toString())
        waitFor { hint.visibility == View.GONE }
        tap(screen.findViewById<View>(R.id.plqksza_sqqvrhx))
        assertEquals("点击图片切换译图", hint.text.toString())

        // Resetting means the next wait cannot match the earlier success toast.
        ShadowToast.reset()
        // (3, 3) picks jp to kor. The change starts a new translation, which hides the button
        // until it succeeds.
        choosePair(screen, 3, 3)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.zpke_dsnhb_olzuxq).visibility)
        waitFor { ShadowToast.getTextOfLatestToast() == "翻译成功" }

        shadowOf(app).grantPermissions(*storage)
        tap(screen.findViewById<View>(R.id.zpke_dsnhb_olzuxq))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // RESULT_FIRST_USER is 1, so the screen reports 996, the same code the album test uses to
        // close the camera.
        assertEquals(Activity.RESULT_FIRST_USER + 995, shadowOf(screen).resultCode)
        // single fails unless exactly one PNG is in the app's external pictures folder.
        val saved = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single { it.name.endsWith(".png") }
        // Every PNG starts with 0x89. Masking with 0xff turns the signed byte into 137 for the
        // comparison.
        assertEquals(0x89, saved.readBytes()[0].toInt() and 0xff)
    }

    @Test
    fun fileThatIsNoPictureEndsInNoTextTip() {
        // Text stored under a .png name, so no picture can be decoded from it.
        val notes = File(app.cacheDir, "notes.png").apply { writeText("no picture here") }
        val screen = translation(notes).get()
        // The tip is not shown at once, so the test waits until a dialog is showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.findViewById<TextView>(R.id.tv_content).text.startsWith("没有检测到您要翻译的文字"))
        tap(tip.findViewById<View>(R.id.tv_confirm))
        // Confirming the tip must close the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun retakeAndBackAskBeforeClosing() {
        val screen = translation(image("page.png")).get()
        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("提示", ask.findViewById<TextView>(R.id.tv_title).text.toString())
        tap(ask.findViewById<View>(R.id.tv_cancel))
        // Back first asks for confirmation, and cancel keeps the screen open.
        assertTrue(!screen.isFinishing)
        tap(screen.findViewById<View>(R.id.rugh_evfh_fwvtk))
        // The retake button opens its own dialog, and confirming it closes the screen.
        assertEquals("重拍替换", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun leavingDuringTranslationStopsIt() {
        // Pausing, stopping and destroying right after setup leaves the translation unfinished.
        translation(image("page.png")).pause().stop().destroy()
        // 40 rounds of 50 ms, about 2 s, give leftover work time to post. No toast or dialog may
        // appear afterwards.
        repeat(40) { Thread.sleep(50); idle() }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
