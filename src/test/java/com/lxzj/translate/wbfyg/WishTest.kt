package com.lxzj.translate.wbfyg

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.app.main.wish.WishEditActivity
import com.app.main.wish.WishItem
import com.app.main.wish.WishListActivity
import com.app.main.wish.WishStore
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WishTest {
    @Test
    fun wishIsAddedWithTagCountedListedAndEdited() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_wish).performClick()
        idle()
        assertEquals("0", main.findViewById<TextView>(R.id.zprxbrz_njtjlai).text.toString())
        main.findViewById<View>(R.id.cucpy_wcnlom_jafib).performClick()
        val editor = Robolectric.buildActivity(WishEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        editor.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("心愿内容不能为空", ShadowToast.getTextOfLatestToast())
        editor.findViewById<View>(R.id.tv_add_tag).performClick()
        val tag = ShadowDialog.getLatestDialog()
        tag.findViewById<View>(R.id.zpke_dsnhb_olzuxq).performClick()
        assertEquals("标签内容不能为空~", ShadowToast.getTextOfLatestToast())
        tag.findViewById<EditText>(R.id.jnsd_wxcuknr).setText("旅行")
        tag.findViewById<View>(R.id.zpke_dsnhb_olzuxq).performClick()
        editor.findViewById<EditText>(R.id.tv_content).setText("去海边")
        Thread.sleep(850)
        editor.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(editor.isFinishing)
        assertEquals(listOf("旅行"), WishStore.wishList.single().tags)

        // the count follows on the tab, and the list opens the editor on the stored wish
        Robolectric.buildActivity(MainActivity::class.java).setup().get().let {
            it.findViewById<RadioButton>(R.id.rb_wish).performClick()
            idle()
            assertEquals("1", it.findViewById<TextView>(R.id.zprxbrz_njtjlai).text.toString())
        }
        val list = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        assertEquals(View.GONE, list.findViewById<View>(R.id.pczkx_gqehgy).visibility)
        val row = firstRow(list.findViewById(R.id.juuuw_gbrndfi))
        assertEquals("#旅行", row.findViewById<TextView>(R.id.tv_message).text.toString())
        row.performClick()
        val again = Robolectric.buildActivity(WishEditActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("去海边", again.findViewById<EditText>(R.id.tv_content).text.toString())
        again.findViewById<EditText>(R.id.tv_content).setText("去山里")
        again.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("去山里", WishStore.wishList.single().content)
    }

    @Test
    fun wishWithoutTagsShowsNoHash() {
        WishStore.save(WishItem(content = "读书", tags = emptyList()))
        val row = firstRow(Robolectric.buildActivity(WishListActivity::class.java).setup().get().findViewById(R.id.juuuw_gbrndfi))
        assertEquals("", row.findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun emptyStoreShowsPlaceholder() {
        val list = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.pczkx_gqehgy).visibility)
    }
}
