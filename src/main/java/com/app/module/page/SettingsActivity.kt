/*
 * Builds a settings screen and wires each row to an action: the push toggle, an online version
 * check, help, feedback, about and agreement pages, and revoking consent or unregistering.
 * initView fills the fixed parts of the layout, and initData reads the stored push flag and
 * attaches the row handlers. Most handlers put their work in a block handed to loadInter. The
 * version check runs in a coroutine kept in updateCheckJob, which onDestroy cancels. Revoking and
 * unregistering both end by posting mGoUnCloseTask on mHandler, which clears stored flags and pops
 * every activity three seconds later.
 */
package com.app.module.page

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.common.utils.AppConfig
import com.common.utils.AppInfo
import com.common.utils.ChannelHelper
import com.common.utils.ClickUtils
import com.common.utils.ConfigStore
import com.common.utils.StatusBarHelper
import com.common.utils.VersionChecker
import com.common.utils.isInternetAvailable
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.widget.dialog.DeleteUserDialog
import com.widget.dialog.UnregisterDialog
import com.widget.dialog.UpdateDialog
import com.data.store.AgreementStore
import com.network.api.ApiClient
import com.google.gson.Gson
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ads.helper.showLongToast
import com.ads.helper.tokenStatusInvalid
import com.lxzj.translate.wbfyg.R
import com.app.module.web.WebPageHelper
import com.app.main.base.BaseActivity
import com.model.config.ConfigRequest
import com.model.config.VersionConfig
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SettingsActivity : BaseActivity() {

    /**
     * Assigned only when the server reports a newer version. Each such check builds a new dialog
     * in place of the previous one.
     */
    var versionDialog: UpdateDialog? = null

    /**
     * Built on the first revoke click and reused after that. Its sure listener is set again on
     * every click, replacing the previous one.
     */
    var deleteUserDialog: DeleteUserDialog? = null

    /**
     * First step of the two-step unregister flow, built with 0. Agreeing opens the second step
     * through showUnRegistAccoutTwo.
     */
    var YJUnRegistAccountDialog: UnregisterDialog? = null

    /**
     * Second unregister step, built with 1 on first use in showUnRegistAccoutTwo and reused after
     * that.
     */
    private var YJUnRegistAccountDialogTwo: UnregisterDialog? = null

    /**
     * Bound to the main looper, so the delayed exit task runs on the UI thread.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Clearing mHandler first drops any other queued copy of this task. For example, if revoke and
     * unregister are both confirmed within 3 s, the runnable is queued twice, and the first run
     * removes the second, so the exit sequence happens once.
     */
    val mGoUnCloseTask = Runnable {
        mHandler.removeCallbacksAndMessages(null)
        ConfigStore.getInstance().setParam("isPush", false)
        AgreementStore.saveAgreement(false)
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    override fun setLayoutId(): Int {
        return R.layout.bgtefbp_txlxn
    }

    private var launch: Job? = null
    /**
     * Holds the coroutine started by the version check, so that onDestroy can reach it.
     */
    var updateCheckJob: Job? = null

    /**
     * Sets the two AppConfig flags to true each time the screen is created. It then loads the
     * native view into its frame, pads the header for the status bar and attaches the fixed click
     * handlers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        AppConfig.set("isFirst_main",true)
        AppConfig.set("isFirst1",true)
        loadNative(findViewById<FrameLayout>(R.id.yqdszyj_zwnjbh))
        StatusBarHelper.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.jxvbtag_sslk))
        StatusBarHelper.darkMode(this, false)
        // The help row is visible only when BasisTask.exeTaskEventResultBoolen returns true, and
        // is removed from layout otherwise.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            findViewById<ConstraintLayout>(R.id.twxvxnt_wryt).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.twxvxnt_wryt).visibility = View.GONE
        }
        var cancel = findViewById<ImageView>(R.id.ihittcz_eydfnc)
        cancel.setOnClickListener {
            finish()
        }

        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.twxvxnt_wryt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    AnkoInternals.internalStartActivity(this@SettingsActivity, HelpActivity::class.java, emptyArray())
                }
            }
        })
        // The underline is added to the paint's existing flags.
        findViewById<TextView>(R.id.mpwuxb_xgic).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
        // Opens a web page through WebPageHelper.showWeb1 inside the loadInter block.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.mpwuxb_xgic), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter { WebPageHelper.showWeb1(this@SettingsActivity,"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案") }
            }
        })

    }

    /**
     * Attaches handlers to every row on the screen. Each analytics event is sent before loadInter
     * on most rows, but inside it on the revoke row.
     */
    override fun initData() {
        var mPush = findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod)
        var isOnNotification = ConfigStore.getInstance().getParam("isPush",false)
        // The checkbox is set before its listener is attached. Because of this order, showing the
        // stored value does not trigger a write back to ConfigStore.
        mPush.isChecked = isOnNotification as Boolean
        // Each later toggle stores the new state under "isPush" inside the loadInter block. This
        // is the same key that mGoUnCloseTask resets to false.
        findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod).onCheckedChange { buttonView, isChecked ->
            this@SettingsActivity.loadInter {
               ConfigStore.getInstance().setParam("isPush", isChecked)

            }
        }

        // Reads this app's own package info with no extra flags. A versionName of "1.2.3" is shown
        // as "V1.2.3".
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        var versionText = findViewById<TextView>(R.id.wjnl_ejrav_amhcc)
        versionText.text = "V${packageInfo.versionName}"

        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.moee_ohvttdv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "jcgx")
                this@SettingsActivity.loadInter {
                    // The request asks the server for the "version_message_info" config, tagged
                    // with the app source and this install's channel.
                    var data = ConfigRequest()
                    data.appSource="wbfyg"
                    data.channelName=ChannelHelper.getChannel(this@SettingsActivity)
                    data.configKey = "version_message_info"
                    // When there is no connection, no request is made and only the network-failure
                    // toast appears.
                    if (isInternetAvailable()) {
                        // Kept in updateCheckJob so that onDestroy can cancel a request still in flight.
                        updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // A response counts as usable only with code 200 and a non-null
                                // data body. Any other response goes to the token check below.
                                val response = ApiClient(1).service.getUpdate(data)
                                if (response.code == 200 &&response.data!=null) {
                                    val  data =response.data
                                    if (!data.configValue.isNullOrEmpty()){
                                        val config = Gson().fromJson(data.configValue, VersionConfig::class.java)
                                        // Worked case: status 1 with a versionId that
                                        // VersionChecker reports as newer opens the dialog. Status
                                        // 1 with a null versionId, or with a null parse result,
                                        // returns silently. Any other status shows the up-to-date
                                        // toast.
                                        if (data.status==1) {
                                            if (config == null || config.versionId == null) {
                                                return@launch
                                            }
                                            // 版本升级判断
                                            if (VersionChecker.isUpdata(AppInfo.getAppVersionName(), config.versionId!!)) {
                                                // The !! on versionBody, downloadUrl and mustUpdate
                                                // throw when a field is absent. The catch below then
                                                // turns that into the check-failed toast.
                                                versionDialog = UpdateDialog(this@SettingsActivity,config.versionId!!,config.versionBody!!,config.downloadUrl!!,(config.mustUpdate!!))
                                                versionDialog!!.show()
                                            } else {
                                                // 当前已是最新版本
                                                "您已是最新版本".showLongToast()
                                            }
                                        }else{
                                            // 当前已是最新版本
                                            "您已是最新版本".showLongToast()
                                        }
                                    }else{
                                        // When tokenStatusInvalid returns true, the coroutine ends
                                        // with no toast. Otherwise the user sees the up-to-date
                                        // message.
                                        if (tokenStatusInvalid(response.code, response.message)) {
                                            return@launch
                                        } else {
                                            "您已是最新版本".showLongToast()
                                        }
                                    }
                                } else {
                                    if (tokenStatusInvalid(response.code, response.message)) {
                                        return@launch
                                    } else {
                                        "您已是最新版本".showLongToast()
                                    }
                                }
                            } catch (e: CancellationException) {
                                // Cancellation is rethrown so that a cancel from onDestroy ends
                                // the coroutine. Without this, the generic catch below would show
                                // the check-failed toast.
                                throw e
                            } catch (e: Exception) {
                               "检查更新失败".showLongToast()
                                return@launch
                            }
                        }
                    }else{
                        "网络连接失败".showLongToast()
                    }
                }
            }

        })
        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.qlnpo_rrrq_olkr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "feedback")
                this@SettingsActivity.loadInter {
                    AnkoInternals.internalStartActivity(this@SettingsActivity, FeedbackActivity::class.java, emptyArray())

                }
            }

        })
        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.unpveu_heulq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "about")
                this@SettingsActivity.loadInter {
                    AnkoInternals.internalStartActivity(this@SettingsActivity, AboutActivity::class.java, emptyArray())
                }
            }

        })
        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.dvyr_wtid_urtqb), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "user_agreement")
                this@SettingsActivity.loadInter {
                    WebPageHelper.showWeb(this@SettingsActivity,"user_agreement","用户协议",0)
                }
            }

        })
        ClickUtils.doubleClick(findViewById<ConstraintLayout>(R.id.znylbc_npqcekb_mcstk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "privacy")
                this@SettingsActivity.loadInter {
                    WebPageHelper.showWeb(this@SettingsActivity,"privacy_agreement","隐私协议",0)
                }
            }

        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.amdq_fmgxvbt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    WebPageHelper.showWeb(this@SettingsActivity,"sdk_list_agreement","第三方SDK列表")
                }
            }

        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.cfyt_csodmi), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    WebPageHelper.showWeb(this@SettingsActivity,"detailed_list_agreement","收集个人信息明示清单")
                }
            }

        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rfxztqy_xsaii_lochzt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    MobclickAgent.onEvent(this@SettingsActivity, "cxxy")
                    // The sure action shows a toast and then queues mGoUnCloseTask for 3000 ms,
                    // matching the three seconds stated in the toast.
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteUserDialog(this@SettingsActivity)
                    }
                    deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(this@SettingsActivity,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                            mHandler.postDelayed(mGoUnCloseTask, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                }
            }

        })
        val channel = ChannelHelper.getChannel(this)
        // Channels starting with "vivo" hide the unregister row. Its click handler is still
        // attached below, but a gone view cannot be tapped.
        if (channel.startsWith("vivo")){
            findViewById<RelativeLayout>(R.id.znkbyki_xxqgalw_cciqqdf).visibility = View.GONE
        }

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.znkbyki_xxqgalw_cciqqdf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingsActivity.loadInter {
                    if (YJUnRegistAccountDialog == null) {
                        YJUnRegistAccountDialog = UnregisterDialog(this@SettingsActivity,0)
                    }
                    // The listener is replaced on every click, so only the latest one is active
                    // when the dialog is confirmed.
                    YJUnRegistAccountDialog!!.setSurekListen(object : UnregisterDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    YJUnRegistAccountDialog!!.show()
                }
            }

        })

    }

    /**
     * Called only from the first unregister dialog's agree action. Confirming here shows a toast
     * and queues the same delayed exit task as revoking.
     */
    fun showUnRegistAccoutTwo() {
        if (YJUnRegistAccountDialogTwo == null) {
            YJUnRegistAccountDialogTwo = UnregisterDialog(this,1)
        }
        YJUnRegistAccountDialogTwo!!.setSurekListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@SettingsActivity,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mGoUnCloseTask, 3000)
            }

        })
        YJUnRegistAccountDialogTwo!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an update request still in flight, so its result does not try to show a dialog or
        // toast for a destroyed activity.
        updateCheckJob?.cancel()
        launch?.cancel()

    }
}
