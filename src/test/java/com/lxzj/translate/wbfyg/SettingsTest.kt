package com.lxzj.translate.wbfyg

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.app.module.page.FeedbackActivity
import com.common.utils.ConfigStore
import com.data.store.AgreementStore
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.lxzj.translate.wbfyg.ui.splash.SplashActivityZs
import com.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The settings screen opened from the home tab, and the main screen on its settings tab. */
    private fun onBothScreens(job: (Activity) -> Unit) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.gwdcad_llcos_ggtou).performClick()
        job(start(shadowOf(main).nextStartedActivity))
        main.findViewById<RadioButton>(R.id.rb_settings).performClick()
        idle()
        job(main)
    }

    private fun opened(screen: Activity, row: Int): Intent {
        screen.findViewById<View>(row).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    /** Starts the stand-in server with [extra] settings lines after its own. */
    private fun serve(vararg extra: String) {
        server?.stop()
        val settings = File.createTempFile("server", ".properties")
        settings.writeText(File("stubs/server.properties").readText() + "\n" + extra.joinToString("\n"))
        server = StubServer(settings.path).start()
    }

    /** Clicks the update row and returns the toast shown, or null when a dialog opened. */
    private fun checkUpdate(screen: Activity): String? {
        ShadowDialog.reset()
        val toasts = ShadowToast.shownToastCount()
        Thread.sleep(850)
        screen.findViewById<View>(R.id.moee_ohvttdv).performClick()
        waitFor { ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog()?.isShowing == true }
        return if (ShadowToast.shownToastCount() > toasts) ShadowToast.getTextOfLatestToast() else null
    }

    @Test
    fun pushToggleIsStoredAndShownOnReturn() = onBothScreens { screen ->
        screen.findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod).performClick()
        idle()
        assertEquals(true, ConfigStore.getInstance().getParam("isPush", false))
        val again = Robolectric.buildActivity(screen.javaClass, screen.intent).setup().get()
        if (again is MainActivity) again.findViewById<RadioButton>(R.id.rb_settings).performClick().also { idle() }
        assertTrue(again.findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod).isChecked)
        again.findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod).performClick()
        idle()
        assertEquals(false, ConfigStore.getInstance().getParam("isPush", false))
    }

    @Test
    fun updateCheckShowsNewerVersionOrSaysUpToDate() = onBothScreens { screen ->
        assertEquals("V1.0.0", screen.findViewById<TextView>(R.id.wjnl_ejrav_amhcc).text.toString())
        network(online = false)
        assertEquals("网络连接失败", checkUpdate(screen))
        network(online = true)

        serve()
        assertNull(checkUpdate(screen))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val browse = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("http://127.0.0.1:8765/download", browse.dataString)

        serve("config.version_message_info.value={\"versionId\":\"2.0\",\"versionBody\":\"必须更新\",\"downloadUrl\":\"http://127.0.0.1:8765/d\",\"mustUpdate\":true}")
        assertNull(checkUpdate(screen))
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).visibility)
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)

        serve("config.version_message_info.value={\"versionId\":\"1.0.0\",\"versionBody\":\"\",\"downloadUrl\":\"\",\"mustUpdate\":false}")
        assertEquals("您已是最新版本", checkUpdate(screen))
        serve("config.version_message_info.status=0")
        assertEquals("您已是最新版本", checkUpdate(screen))
    }

    @Test
    fun feedbackIsRefusedWhenEmptyAndSentOtherwise() {
        onBothScreens { screen -> assertEquals(FeedbackActivity::class.java.name, opened(screen, R.id.qlnpo_rrrq_olkr).component!!.className) }
        serve()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.tv_content).setText("翻译很准")
        feedback.findViewById<EditText>(R.id.et_contact).setText("13800138000")
        Thread.sleep(850)
        feedback.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { feedback.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("翻译很准"), server!!.feedback)
    }

    @Test
    fun aboutAndHelpPagesOpen() = onBothScreens { screen ->
        val about = start(opened(screen, R.id.unpveu_heulq))
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.vpdtrwo_ubzf_ooddvv).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.twxvxnt_wryt).visibility)
        val help = start(opened(screen, R.id.twxvxnt_wryt))
        assertEquals("帮助", help.findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text.toString())
    }

    @Test
    fun agreementRowsAndFilingLinkOpenTheirPages() {
        val pages = mapOf(
            R.id.dvyr_wtid_urtqb to "user_agreement", R.id.znylbc_npqcekb_mcstk to "privacy_agreement",
            R.id.amdq_fmgxvbt to "sdk_list_agreement", R.id.cfyt_csodmi to "detailed_list_agreement"
        )
        onBothScreens { screen ->
            for ((row, key) in pages) {
                val web = start(opened(screen, row))
                assertEquals("http://127.0.0.1:8765/agreement/$key", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            }
            assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", opened(screen, R.id.mpwuxb_xgic).getStringExtra("url"))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("备案", opened(main, R.id.fmgktpk_gykcz_sjsvxz).getStringExtra("title"))
    }

    private fun exitsAfterThreeSeconds(screen: Activity, toast: String) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertTrue(AgreementStore.isAgreed())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(screen.isFinishing)
        assertFalse(AgreementStore.isAgreed())
        assertEquals(false, ConfigStore.getInstance().getParam("isPush", true))
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun revokeClosesTheAppAndTheAgreementIsAskedAgain() = onBothScreens { screen ->
        AgreementStore.saveAgreement(true)
        ConfigStore.getInstance().setParam("isPush", true)
        screen.findViewById<View>(R.id.rfxztqy_xsaii_lochzt).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        exitsAfterThreeSeconds(screen, "已撤销协议，3s后将自动退出应用")
    }

    @Test
    fun unregisterTakesTwoStepsAndIsHiddenForVivo() {
        onBothScreens { screen ->
            AgreementStore.saveAgreement(true)
            screen.findViewById<View>(R.id.znkbyki_xxqgalw_cciqqdf).performClick()
            val first = ShadowDialog.getLatestDialog()
            first.findViewById<View>(R.id.tv_confirm).performClick()
            val second = ShadowDialog.getLatestDialog()
            assertTrue(second !== first && second.isShowing)
            assertTrue(AgreementStore.isAgreed())
            second.findViewById<View>(R.id.tv_confirm).performClick()
            exitsAfterThreeSeconds(screen, "已注销，3s后将自动退出应用")
        }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", "vivo_store")
        onBothScreens { screen -> assertEquals(View.GONE, screen.findViewById<View>(R.id.znkbyki_xxqgalw_cciqqdf).visibility) }
    }
}
