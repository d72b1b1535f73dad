/*
 * Builds a settings screen whose rows each run an action (opening a page, showing a dialog, saving
 * a preference or checking for updates) from the callback passed to loadInter, so every action
 * waits until that helper calls back. initView and initData both read views through requireView,
 * so they must run after the fragment's view exists. initView also sets the "isFirst4" flag that
 * onResume consumes to load native content into a frame once. The push checkbox is stored under
 * "isPush" in ConfigStore. Both the revoke and the unregister flows end by posting mGoUnCloseTask
 * on mHandler, and onDestroy cancels the update-check coroutine.
 */
package com.app.module.page

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ads.helper.showLongToast
import com.ads.helper.tokenStatusInvalid
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.app.main.base.BaseFragment
import com.app.module.web.WebPageHelper
import com.common.utils.AppConfig
import com.common.utils.AppInfo
import com.common.utils.ChannelHelper
import com.common.utils.ClickUtils
import com.common.utils.ConfigStore
import com.common.utils.StatusBarHelper
import com.common.utils.VersionChecker
import com.common.utils.isInternetAvailable
import com.data.store.AgreementStore
import com.google.gson.Gson
import com.lxzj.translate.wbfyg.R
import com.model.config.ConfigData
import com.model.config.ConfigRequest
import com.model.config.VersionConfig
import com.network.api.ApiClient
import com.umeng.analytics.MobclickAgent
import com.widget.dialog.DeleteUserDialog
import com.widget.dialog.UnregisterDialog
import com.widget.dialog.UpdateDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.support.v4.startActivity

/**
 * Each dialog field is created on the first click that needs it and then reused, so later clicks
 * show the same instance again.
 */
class SettingsFragment : BaseFragment() {
    var deleteUserDialog: DeleteUserDialog? = null
    private var launch: Job? = null
    /**
     * Holds only the most recent update-check coroutine, because each click on the update row
     * assigns a new job here.
     */
    var updateCheckJob: Job? = null
    var versionDialog: UpdateDialog? = null
    /**
     * First step of the two-step unregister flow, built with mode 0; the second step, built with
     * mode 1, is kept in the private field below.
     */
    var YJUnRegistAccountDialog: UnregisterDialog? = null
    private var YJUnRegistAccountDialogTwo: UnregisterDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.bgtefbp_txlxn
    }

    /**
     * Native content loads only on the first resume after initView. For example, initView sets
     * "isFirst4" to true, the first onResume clears it and loads, and returning from HelpActivity
     * resumes again but finds false and loads nothing.
     */
    override fun onResume() {
        super.onResume()
        if (AppConfig.getBoolean("isFirst4")) {
            AppConfig.set("isFirst4", false)
            val mNative = requireView().findViewById<FrameLayout>(R.id.yqdszyj_zwnjbh)
            requireActivity().loadNative(mNative)
        }
    }

    override fun initView() {
        AppConfig.set("isFirst4", true)
        // Pads the root layout for the status bar and passes false to darkMode, and both calls use
        // the host activity.
        StatusBarHelper.setPaddingSmart(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.jxvbtag_sslk))
        StatusBarHelper.darkMode(requireActivity(), false)
        // Whatever BasisTask returns for event 5 decides whether the notice row is visible; the
        // click handler below is attached either way.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            requireView().findViewById<ConstraintLayout>(R.id.twxvxnt_wryt).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.twxvxnt_wryt).visibility = View.GONE
        }

        val mNotice = requireView().findViewById<ConstraintLayout>(R.id.twxvxnt_wryt)
        // On a click that ClickUtils.doubleClick accepts, HelpActivity opens only after loadInter
        // invokes its callback.
        ClickUtils.doubleClick(mNotice,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity<HelpActivity>()
                }
            }

        })

        // The underline is added to the paint's existing flags.
        requireView().findViewById<TextView>(R.id.mpwuxb_xgic).paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
        // The same underlined text view opens the record-query web page through showWeb1 with a
        // title text.
        val mRecord = requireView().findViewById<TextView>(R.id.mpwuxb_xgic)
        ClickUtils.doubleClick(mRecord,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb1(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案"
                    )
                }
            }

        })
    }

    override fun initData() {

        val mPush = requireView().findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod)
        // The stored value is cast to Boolean, with false as the default when nothing has been
        // saved, so a non-Boolean stored under "isPush" would throw here.
        val isOnNotification = ConfigStore.getInstance().getParam("isPush", false) as Boolean
        // The saved state is set before the listener is attached, so restoring it does not trigger
        // a write back to ConfigStore.
        mPush.isChecked = isOnNotification

        // The checkbox changes at once, but the new value is saved only when loadInter runs its
        // callback.
        requireView().findViewById<CheckBox>(R.id.xizruq_xkezup_sjujeod).onCheckedChange { _, isChecked ->
            loadInter(requireActivity()) {
                ConfigStore.getInstance().setParam("isPush", isChecked)
            }
        }

        // Flags 0 request the plain package info, and the version label becomes "V" plus
        // versionName, for example "1.2.0" shows as "V1.2.0".
        val packageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
        requireView().findViewById<TextView>(R.id.wjnl_ejrav_amhcc).text = "V" + packageInfo.versionName

        val mUpdate = requireView().findViewById<ConstraintLayout>(R.id.moee_ohvttdv)
        ClickUtils.doubleClick(mUpdate,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // Records the analytics event "jcgx" before the interstitial step, so the event is
                // logged on every accepted click.
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                loadInter(requireActivity()) {
                    // The request names the app source, the current channel and the config key
                    // "version_message_info" to fetch.
                    val bean = ConfigRequest()
                    bean.appSource = "wbfyg"
                    bean.channelName = ChannelHelper.getChannel(requireActivity())
                    bean.configKey = "version_message_info"
                    // Connectivity is checked first; when offline, no coroutine starts and only
                    // the network-failure toast appears.
                    if (isInternetAvailable()) {
                        // The job is kept in updateCheckJob so that onDestroy can cancel it. It
                        // runs on the main dispatcher, so the dialog and toasts below are created
                        // on the UI thread.
                        updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val versionResponse = ApiClient(1).getService().getUpdate(bean)
                                // A response is handled only when the code is 200, data is
                                // non-null and configValue is non-empty; any other case falls
                                // through to the check after this block.
                                if (versionResponse.code == 200) {
                                    if (versionResponse.data != null) {
                                        val configData: ConfigData = versionResponse.data
                                        if (!configData.configValue.isNullOrEmpty()) {
                                            // configValue is JSON text parsed into VersionConfig,
                                            // and malformed JSON throws, which the generic catch
                                            // turns into the check-failed toast.
                                            val mUpdateModule = Gson().fromJson(
                                                configData.configValue,
                                                VersionConfig::class.java
                                            )
                                            // Versions are compared only when status is 1; any
                                            // other status shows the already-latest toast.
                                            if (configData.status == 1) {
                                                // When the parsed config or its versionId is null,
                                                // nothing is shown and the coroutine simply returns.
                                                if (mUpdateModule != null && mUpdateModule.versionId != null) {
                                                    // The installed version name and the remote
                                                    // versionId go to VersionChecker.isUpdata, and a
                                                    // true result opens the update dialog.
                                                    if (VersionChecker.isUpdata(
                                                            AppInfo.getAppVersionName(),
                                                            mUpdateModule.versionId!!
                                                        )
                                                    ) {
                                                        // The remaining fields are non-null-asserted. A null
                                                        // throws inside the try, so the user sees the
                                                        // check-failed toast instead.
                                                        versionDialog = UpdateDialog(
                                                            requireActivity(),
                                                            mUpdateModule.versionId!!,
                                                            mUpdateModule.versionBody!!,
                                                            mUpdateModule.downloadUrl!!,
                                                            mUpdateModule.mustUpdate!!
                                                        )
                                                        versionDialog!!.show()
                                                    } else {
                                                        showLongToast("您已是最新版本")
                                                    }
                                                }
                                            } else {
                                                showLongToast("您已是最新版本")
                                            }
                                            // Ends the coroutine after a handled config, so the
                                            // fallback toast below is skipped.
                                            return@launch
                                        }
                                    }
                                }

                                // Reached when the code is not 200, data is null or configValue is
                                // empty. For example, a 200 response with an empty configValue
                                // arrives here, and the already-latest toast shows only if
                                // tokenStatusInvalid returns false for that code and message.
                                if (!tokenStatusInvalid(
                                        versionResponse.code,
                                        versionResponse.message
                                    )
                                ) {
                                    showLongToast("您已是最新版本")
                                }
                            } catch (e: CancellationException) {
                                // Kotlin's CancellationException is a subclass of Exception, so
                                // this catch must come first; rethrowing keeps a cancel from
                                // onDestroy from showing the failure toast.
                                throw e
                            } catch (e: Exception) {
                                // Any other exception, including a failed request or a parse error,
                                // is shown as a failed check.
                                showLongToast("检查更新失败")
                            }
                        }
                    } else {
                        showLongToast("网络连接失败")
                    }
                }
            }

        })

        val mFeedback = requireView().findViewById<ConstraintLayout>(R.id.qlnpo_rrrq_olkr)
        ClickUtils.doubleClick(mFeedback,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // The analytics event is recorded before the interstitial step, so it is counted
                // even if the page never opens.
                MobclickAgent.onEvent(requireActivity(), "feedback")
                loadInter(requireActivity()) {
                    startActivity<FeedbackActivity>()
                }
            }

        })

        val mAbout = requireView().findViewById<ConstraintLayout>(R.id.unpveu_heulq)
        ClickUtils.doubleClick(mAbout,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "about")
                loadInter(requireActivity()) {
                    startActivity<AboutActivity>()
                }
            }

        })

        // The agreement pages pass a page key, a title and 0 to showWeb, while the SDK and
        // data-list pages below use the shorter form without the last argument.
        val mUserAgreement = requireView().findViewById<ConstraintLayout>(R.id.dvyr_wtid_urtqb)
        ClickUtils.doubleClick(mUserAgreement,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "user_agreement")
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb(
                        requireActivity(),
                        "user_agreement",
                        "用户协议",
                       0
                    )
                }
            }

        })

        val mPrivacy = requireView().findViewById<ConstraintLayout>(R.id.znylbc_npqcekb_mcstk)
        ClickUtils.doubleClick(mPrivacy,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "privacy")
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb(
                        requireActivity(),
                        "privacy_agreement",
                        "隐私协议",
                        0
                    )
                }
            }

        })

        val mSdkList = requireView().findViewById<RelativeLayout>(R.id.amdq_fmgxvbt)
        ClickUtils.doubleClick(mSdkList,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb(
                        requireActivity(),
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
                }
            }

        })

        val mDetailedList = requireView().findViewById<RelativeLayout>(R.id.cfyt_csodmi)
        ClickUtils.doubleClick(mDetailedList,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb(
                        requireActivity(),
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }
            }

        })

        // Each click sets a new confirm listener on the cached dialog, replacing the one set
        // before.
        val mRevoke = requireView().findViewById<RelativeLayout>(R.id.rfxztqy_xsaii_lochzt)
        ClickUtils.doubleClick(mRevoke,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    MobclickAgent.onEvent(requireActivity(), "cxxy")
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteUserDialog(requireActivity())
                    }
                    deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the "3s" given in the toast, and
                            // mGoUnCloseTask then runs on the main thread through mHandler.
                            mHandler.postDelayed(mGoUnCloseTask, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                }
            }

        })

        val mChannel = ChannelHelper.getChannel(requireActivity())
        // Channels whose name starts with this prefix hide the unregister row, though its click
        // handler below is still attached.
        if (mChannel.startsWith("vivo")) {
            requireView().findViewById<RelativeLayout>(R.id.znkbyki_xxqgalw_cciqqdf).visibility =
                View.GONE
        }

        // 注销账号
        val mUNRegister = requireView().findViewById<RelativeLayout>(R.id.znkbyki_xxqgalw_cciqqdf)
        // Unregistering takes two confirmations: agreeing in the mode 0 dialog opens the mode 1
        // dialog, and only that second agreement schedules the exit.
        ClickUtils.doubleClick(mUNRegister,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    if (YJUnRegistAccountDialog == null) {
                        YJUnRegistAccountDialog =
                            UnregisterDialog(
                                requireActivity(),
                                0
                            )
                    }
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

    // 清除推送与协议状态并关闭所有页面
    val mGoUnCloseTask = Runnable {
        // Clearing every pending post first means only one run happens. For example, if both
        // revoke and unregister were confirmed within 3 s, the first run removes the second
        // posting.
        mHandler.removeCallbacksAndMessages(null)
        // Push is turned off and the agreement is saved as not accepted before all activities are
        // popped, so both are stored before the app closes.
        ConfigStore.getInstance().setParam("isPush", false)
        AgreementStore.saveAgreement(false)
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Opens the second unregister step and reuses the cached mode 1 dialog.
     */
    fun showUnRegistAccoutTwo() {
        if (YJUnRegistAccountDialogTwo == null) {
            YJUnRegistAccountDialogTwo =
                UnregisterDialog(
                    requireActivity(),
                    1
                )
        }
        // A new agree listener replaces the old one each time this method runs.
        YJUnRegistAccountDialogTwo!!.setSurekListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mGoUnCloseTask, 3000)
            }
        })

        YJUnRegistAccountDialogTwo!!.show()
    }

    /**
     * Declared after mGoUnCloseTask, but the Runnable reads mHandler only when it runs, so this
     * initialization order works; the main looper runs posted tasks on the UI thread.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Only the coroutine jobs are cancelled here; an mGoUnCloseTask already posted on mHandler
     * still runs after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling updateCheckJob stops a pending update check from showing a dialog or toast
        // after the fragment is destroyed.
        updateCheckJob?.cancel()
        launch?.cancel()
    }
}
