/*
 * Shows a captured photo, sends a compressed copy for image translation, and lets the user flip
 * between the original and the translated image and then save the result. initView reads the photo
 * path and the language pair from the intent, loads the photo and calls startTranslation.
 * startTranslation compresses the photo with Luban, fetches a token in a coroutine and builds
 * multipart fields with getMutil and getMultPart. getTranslation then posts them and decodes the
 * returned Base64 image. pasteImg and decodedByte are the shared result state: the save button and
 * the image toggle act only once both are set. scope and progressDisposable are released in
 * onDestroy.
 */
package com.welbeno.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.common.utils.AppConfig
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarHelper
import com.common.utils.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ads.helper.checkPermisssion
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.permissionExternal
import com.ads.helper.saveBitmap
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity
import com.weltera.ffcxz.dialog.ConfirmDialog as CommonTipDialog
import com.network.api.ApiClient

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class TranslatePhotoActivity : BaseActivity() {

    /**
     * Photo path string from the "photos" extra; it is loaded by Glide and compressed by
     * startTranslation, which dereferences it with !!.
     */
    private var photos: String? = null
    /**
     * Shared by the retake prompt and showBackTip, so each caller resets the listener, title and
     * message before use.
     */
    var commonTipDialog: CommonTipDialog? = null
    /**
     * Created once by showTip and reused for every "no text found" notice.
     */
    private var commonTipDialogJS: CommonTipDialog? = null
    /**
     * Language code sent as the "from" field; the intent extra or the language dialog replaces
     * this default.
     */
    var from = "auto"
    var to = "en"
    var fromTxt = "自动检测"
    var toTxt = "英语"
    /**
     * Created on the first click of the language picker and reused afterwards.
     */
    var translationDialog: TranslationDialog? = null
    /**
     * Base64 text of the translated image from the response; null or empty means there is no
     * result yet.
     */
    var pasteImg: String? = null
    /**
     * Bitmap decoded from pasteImg; shown in the image view and written to disk on save.
     */
    var decodedByte: Bitmap? = null
    var isLoad = false
    /**
     * Tracks which image is on screen: 1 for the translated bitmap and 0 for the original photo.
     * downTime also uses it to choose the hint text.
     */
    private var type = 1
    /**
     * Countdown that hides the hint; it is disposed before a new one starts and in onDestroy.
     */
    private var progressDisposable: Disposable? = null
    /** Runs the network requests; cancelled in onDestroy, so nothing outlives the screen. */
    private val scope = CoroutineScope(Dispatchers.Main)
    override fun setLayoutId(): Int {
        return R.layout.uzwt_pgzfavt_wfillg
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar below the status bar and switches to light status bar icons.
        StatusBarHelper.setPaddingSmart(this, findViewById(R.id.jxvbtag_sslk))
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        findViewById<ImageView>(R.id.oxraicp_mszks_zwap).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener {
            showBackTip()
        }
        findViewById<ImageView>(R.id.oxraicp_mszks_zwap).setOnClickListener {
            showBackTip()
        }
        val intent = getIntent()
        if (intent != null) {
            photos = intent.getStringExtra("photos")
            // Appending "" turns a missing extra into the text "null" instead of keeping the
            // default code.
            from = intent.getStringExtra("from") + ""
            to = intent.getStringExtra("to") + ""
            fromTxt = intent.getStringExtra("fromTxt") + ""
            toTxt = intent.getStringExtra("toTxt") + ""
            findViewById<TextView>(R.id.floloom_gfux).text = fromTxt
            findViewById<TextView>(R.id.kolb_aogar).text = toTxt
        }

        // startTranslation needs a photo path, so translation starts only when the extra was
        // present.
        if (photos != null) {
            Glide.with(this)
                .load(photos)
                .into(findViewById<ImageView>(R.id.plqksza_sqqvrhx))
            startTranslation()
        }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.rugh_evfh_fwvtk),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@TranslatePhotoActivity) {
                    if (commonTipDialog == null) {
                        commonTipDialog = CommonTipDialog(this@TranslatePhotoActivity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
                    }
                    // The listener is set on every click. The title and message are set after
                    // show, because showBackTip may have changed them on the same instance.
                    commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                        override fun onClickConfrim() {
                            finish()
                        }

                    })
                    commonTipDialog!!.show()
                    commonTipDialog!!.setTitle("重拍替换")
                    commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
                }
            }

        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.zpke_dsnhb_olzuxq),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // Saving needs the external storage permission. Without a decoded result it shows
                // the no-text tip instead. The file gets a millisecond timestamp name such as
                // "<millis>.png". Result code 996 tells the caller the image was saved. If
                // saveBitmap returns false, the screen stays open.
                this@TranslatePhotoActivity.checkPermisssion(permissionExternal, 1) {
                    loadFull(this@TranslatePhotoActivity) {
                        if (pasteImg.isNullOrEmpty() || decodedByte == null) {
                            showTip()
                        } else {
                            if (!isLoad) {
                                val file =
                                    FileUtils.getSaveFile(
                                        this@TranslatePhotoActivity,
                                        System.currentTimeMillis().toString() + ".png"
                                    )
                                if (decodedByte!!.saveBitmap(file)) {
                                    ToastUtils.showShort("保存成功")
                                    val intent = Intent()
                                    setResult(996, intent)
                                    finish()
                                }
                            }
                        }

                    }
                }
            }

        })


        // Tapping the image does nothing until a translation exists. With type 1 it reloads the
        // original photo and sets type to 0; otherwise it shows the decoded bitmap and sets type
        // to 1.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.plqksza_sqqvrhx),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                if (pasteImg.isNullOrEmpty() || decodedByte == null) {
                    return
                }
                if (type == 1) {
                    photos?.apply {
                        Glide.with(this@TranslatePhotoActivity)
                            .load(this)
                            .into(findViewById<ImageView>(R.id.plqksza_sqqvrhx))
                    }
                    type = 0
                } else {
                    findViewById<ImageView>(R.id.plqksza_sqqvrhx).setImageBitmap(decodedByte)
                    type = 1
                }

                // Disposing the old countdown first keeps its completion from hiding the new hint
                // early.
                progressDisposable?.dispose()
                downTime(type)
            }

        })
        // Confirming a new language pair updates the codes and labels, then runs the translation
        // again on the same photo.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.zckcb_euzrlb_jpcn),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@TranslatePhotoActivity) {
                    if (translationDialog == null) {
                        translationDialog = TranslationDialog(this@TranslatePhotoActivity)
                    }
                    translationDialog!!.showDialog(supportFragmentManager)
                    translationDialog!!.setOnSelectButtonListener(object :TranslationDialog.OnSelectContentListener{
                        override fun sure(
                            mfrom: String,
                            mto: String,
                            mfromTxt: String,
                            mtoTxt: String
                        ) {
                            from = mfrom
                            to = mto
                            fromTxt = mfromTxt
                            toTxt = mtoTxt
                            findViewById<TextView>(R.id.floloom_gfux).text = mfromTxt
                            findViewById<TextView>(R.id.kolb_aogar).text = mtoTxt
                            startTranslation()
                        }

                    })
                }
            }

        })

    }

    /**
     * Shows a hint naming what the next tap will switch to. With type 1 the translated image is on
     * screen, so the hint offers the original.
     */
    fun downTime(mtype: Int) {
        type = mtype
        findViewById<TextView>(R.id.qwoq_lzyvju_puts).visibility = View.VISIBLE
        if (type == 1) {
            findViewById<TextView>(R.id.qwoq_lzyvju_puts).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.qwoq_lzyvju_puts).text = "点击图片切换译图"
        }
        // The hint is hidden again once the four one-second ticks have completed
        progressDisposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

            }
            .doOnComplete {
                // With an initial delay of 0 and a 1 s period, ticks arrive at 0, 1, 2 and 3 s.
                // The hint therefore disappears about three seconds after downTime is called.
                findViewById<TextView>(R.id.qwoq_lzyvju_puts).visibility = View.GONE
            }
            .subscribe()
    }

    /**
     * Resets the screen to its in-progress state: close icon shown, retake and save hidden, result
     * text cleared and shown. The photo is then compressed, and Luban skips files under 100 KB.
     */
    fun startTranslation() {
        findViewById<ImageView>(R.id.oxraicp_mszks_zwap).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rugh_evfh_fwvtk).visibility = View.GONE
        findViewById<TextView>(R.id.zpke_dsnhb_olzuxq).visibility = View.GONE
        findViewById<ResultTextView>(R.id.syokeyr_bysjjrb_acxtn).text = ""
        findViewById<ResultTextView>(R.id.syokeyr_bysjjrb_acxtn).visibility = View.VISIBLE
        Luban.with(this)
            .load(photos!!)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                // Runs on the main-dispatcher scope. The key and secret for the token come from
                // the AppConfig keys "baidu_ak" and "baidu_sk".
                override fun onSuccess(file: File) {
                    // A failed or empty token ends the coroutine with the no-text tip.
                    scope.launch {
                        val tokenInfo = try {
                            val apiService = ApiClient(5).getService()
                            val ak = AppConfig.getString("baidu_ak")
                            val sk = AppConfig.getString("baidu_sk")
                            apiService.getBaiduToken(ak, sk)
                        } catch (e: CancellationException) {
                            // Rethrowing cancellation lets scope.cancel in onDestroy stop the
                            // coroutine, instead of it being treated as a failure that opens a
                            // dialog.
                            throw e
                        } catch (e: Exception) {
                            showTip()
                            return@launch
                        }
                        try {
                            if (tokenInfo.access_token.isNullOrEmpty()) {
                                showTip()
                                return@launch
                            }
                            // Sends the text fields from, to, v=3 and paste=1, together with the
                            // compressed file as the part named "image".
                            val map: HashMap<String, RequestBody> = hashMapOf()
                            map["from"] = getMutil(from)
                            map["to"] = getMutil(to)
                            map["v"] = getMutil("3")
                            map["paste"] = getMutil("1")
                            getTranslation(
                                tokenInfo.access_token!!,
                                map,
                                getMultPart(file, "image")
                            )
                        } catch (e: Exception) {

                        }
                    }
                }

                // The tip appears only while the activity is still alive.
                override fun onError(e: Throwable) {
                    if (!isDestroyed) showTip()
                }

            }).launch()

    }


    /**
     * Runs in its own coroutine on scope. A response counts as a success only with code 0 and
     * non-null data. The result is applied inside the loadFull callback: a non-empty pasteImg
     * switches the screen to result mode, decodes the image and starts the hint with type 1. Each
     * failure branch clears pasteImg and decodedByte and shows the tip; the printed labels 1, 2
     * and 3 tell apart an empty image, a bad code and an exception.
     */
    fun getTranslation(
        accessToken: String,
        hashMap: HashMap<String, RequestBody>,
        multPart: MultipartBody.Part
    ) {
        scope.launch {
            try {
                val apiService = ApiClient(5).getService()
                val configs = apiService.getTranslation(accessToken, hashMap, multPart)
                if (configs.code == 0 && configs.data != null) {
                    loadFull(this@TranslatePhotoActivity) {
                        pasteImg = configs.data!!.pasteImg
                        if (!pasteImg.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.rugh_evfh_fwvtk).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.zpke_dsnhb_olzuxq).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.oxraicp_mszks_zwap).visibility = View.GONE
                            findViewById<ResultTextView>(R.id.syokeyr_bysjjrb_acxtn).visibility =
                                View.GONE
                            ToastUtils.showShort("翻译成功")
                            val bytes =
                                android.util.Base64.decode(pasteImg, android.util.Base64.DEFAULT)
                            // decodeByteArray returns null when the bytes are not an image.
                            // decodedByte then stays null, and the save and toggle clicks treat it
                            // as no result.
                            decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            findViewById<ImageView>(R.id.plqksza_sqqvrhx).setImageBitmap(
                                decodedByte
                            )
                            downTime(1)
                        } else {
                            decodedByte = null
                            pasteImg = ""
                            println("到达这里--------------------------------------1")
                            showTip()
                        }
                    }
                } else {
                    decodedByte = null
                    pasteImg = ""
                    println("到达这里--------------------------------------2")
                    showTip()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                decodedByte = null
                pasteImg = ""
                println("到达这里--------------------------------------3")
                showTip()
            }
        }
    }

    /**
     * Wraps a plain string as a form field body, for example getMutil("3") for the "v" field.
     */
    fun getMutil(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }


    /**
     * Builds a file part named by params, with the file's own name as the filename.
     * toMediaTypeOrNull gives null for "File", so the body carries no media type.
     */
    fun getMultPart(file: File, params: String): MultipartBody.Part {
        val requestFile = RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, requestFile)
    }

    /**
     * super is not called, so the screen closes only when the user confirms the dialog.
     */
    override fun onBackPressed() {
        showBackTip()
    }
    private fun showBackTip(){
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this@TranslatePhotoActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }
    /**
     * Confirming this tip finishes the activity, so a failed translation ends the screen.
     */
    fun showTip(){
        if (commonTipDialogJS == null) {
            commonTipDialogJS = CommonTipDialog(this@TranslatePhotoActivity,"","没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",false)
        }
        commonTipDialogJS!!.show()
        commonTipDialogJS!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
    }

    /**
     * Disposing the countdown keeps doOnComplete from touching views after destroy. Cancelling
     * scope stops pending token and translation requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDisposable?.dispose()
        scope.cancel()
    }
}
