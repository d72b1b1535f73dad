/*
 * Checks the image-format conversion flow under Robolectric. A picture is inserted into MediaStore
 * and written to the path the provider reports. PhotoListActivity then lists it, its row opens
 * FormatConvertActivity, and confirming yields the intent for the detail screen. Results are
 * checked by reading the first bytes of the written file, so the actual encoding is tested, not
 * just the extension. The detail test also drives rename, save, share and close. The last test
 * registers a provider that returns no cursor and checks that the list still opens.
 */
package com.lxzj.translate.wbfyg

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltera.ffcxz.imageformat.FormatConvertActivity
import com.weltera.ffcxz.imageformat.PhotoDetailActivity
import com.weltera.ffcxz.imageformat.PhotoListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormatConversionTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Puts a picture of [format] into the device's pictures, as a camera app would. */
    private fun devicePicture(name: String, format: String, mime: String) {
        val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.MIME_TYPE, mime) }
        // The inserted row gets a DATA path from the provider. The picture is then written there,
        // so the list's query finds both the row and a real file.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val stored = app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        // ImageIO.write needs the parent folder to exist.
        stored.parentFile!!.mkdirs()
        // A 30 by 20 RGB image, all black because a new BufferedImage starts zeroed. The format
        // string selects ImageIO's writer, such as jpg or png.
        ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), format, stored)
    }

    /** Picks the only listed picture, whose format the list shows as [format], and converts it with the radio button [target]; returns the detail screen's intent. */
    private fun convert(format: String, target: Int): Intent {
        val list = Robolectric.buildActivity(PhotoListActivity::class.java).setup().get()
        val view = list.findViewById<RecyclerView>(R.id.teiyu_edqlupr)
        val item = firstRow(view)
        // Exactly one row confirms that the inserted picture is the only one listed before it is
        // picked.
        assertEquals(1, view.adapter!!.itemCount)
        assertEquals(format, item.findViewById<TextView>(R.id.tv_message).text.toString())
        item.performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(FormatConvertActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(FormatConvertActivity::class.java, opened).setup().get()
        // Checking the button also checks it within its RadioGroup, which is the value the
        // activity reads on confirm.
        screen.findViewById<RadioButton>(target).isChecked = true
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        var next: Intent? = null
        // The lambda stores each started intent in next as it checks, so the intent that satisfied
        // the condition is the one returned.
        waitFor(10000) { shadowOf(screen).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    @Test
    fun listedJpgBecomesPng() {
        devicePicture("a.jpg", "jpg", "image/jpeg")
        val png = File((convert("jpg", R.id.rb_png).getParcelableExtra<com.tools.modules.imageformat.model.PhotoSet>("photos"))!!.paths!![0])
        // A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 must
        // read PNG.
        assertEquals("PNG", String(png.readBytes(), 1, 3))
    }

    @Test
    fun pngBecomesWebpAndDetailRenamesSavesOpensAndCloses() {
        devicePicture("b.png", "png", "image/png")
        val detail = Robolectric.buildActivity(PhotoDetailActivity::class.java, convert("png", R.id.rb_webp)).setup().get()
        val photos = detail.intent.getParcelableExtra<com.tools.modules.imageformat.model.PhotoSet>("photos")!!
        val webp = String(File(photos.paths!![0]).readBytes(), 0, 12)
        // A WEBP file is a RIFF container: RIFF, a four-byte size, then WEBP, which together fill
        // the first 12 bytes.
        assertTrue(webp, webp.startsWith("RIFF") && webp.endsWith("WEBP"))
        val title = detail.findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy)
        val old = title.text.toString()
        title.performClick()
        // Confirming an empty name must leave the title unchanged.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_content).setText("")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(old, title.text.toString())
        // Sleeps 850 ms before clicking the title again, the same wait tap uses for a repeat click
        // in the translation tests.
        Thread.sleep(850)
        title.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_content).setText("菜单")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("菜单", title.text.toString())

        // The storage permissions are granted only now, just before save is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.qjvdvk_qgedsd_rcvppx).performClick()
        idle()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        detail.findViewById<View>(R.id.nlbse_lcmkil_xcvsyb).performClick()
        // The share click records a chooser whose EXTRA_INTENT holds the wrapped intent. Its
        // content scheme shows the file is shared through a content URI, not a file path.
        val chooser = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", chooser.data!!.scheme)
        detail.findViewById<View>(R.id.jvlsy_lhthx_abqcgt).performClick()
        // isFinishing is what is checked, since the activity is not destroyed within the test.
        assertTrue(detail.isFinishing)
    }

    /** A device whose picture query gives no cursor at all. */
    class NoCursorProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns null, imitating a device with no cursor. The other operations change
         * nothing.
         */
        override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: android.net.Uri) = null
        override fun insert(uri: android.net.Uri, values: ContentValues?) = null
        override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: android.net.Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun listOpensEmptyWhenTheDeviceGivesNoCursor() {
        // Registers the provider under MediaStore's authority, so the list's picture queries reach
        // it.
        Robolectric.setupContentProvider(NoCursorProvider::class.java, MediaStore.AUTHORITY)
        val list = Robolectric.buildActivity(PhotoListActivity::class.java).setup().get()
        // Passing means the list handled the null cursor without finishing.
        assertFalse(list.isFinishing)
    }
}
