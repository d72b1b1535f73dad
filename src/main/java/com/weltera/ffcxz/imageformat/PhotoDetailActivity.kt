/*
 * Shows one PhotoSet passed in the launching intent: its title, its first image and the number of
 * its paths. From here the user can rename the set, save all its images to the gallery, open them
 * in another app or leave. initView reads the intent extras and wires every control. Save and open
 * run inside the loadInter callback, and the third control's finish runs inside loadFull.
 * saveAlbum copies each path into a folder named after the app, then writes that copy into a new
 * media store entry. The back key and the back icon both go through the same confirmation dialog
 * before finish.
 */
package com.weltera.ffcxz.imageformat

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.weltera.ffcxz.dialog.ConfirmDialog
import com.weltera.ffcxz.dialog.InputDialog
import com.weltera.ffcxz.dialog.ProgressDialog
import com.tools.modules.imageformat.model.PhotoSet
import com.bumptech.glide.Glide
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarHelper
import com.common.utils.StorageUtils
import com.common.utils.ToastUtils
import com.lxzj.translate.wbfyg.R
import com.ads.helper.checkPermisssion
import com.ads.helper.copySdcardFile
import com.ads.helper.getPermissionExternal
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import java.io.File

class PhotoDetailActivity : BaseActivity() {


    /**
     * Created once, on the first title click, with the title current at that moment, and reused
     * afterwards; only its confirm listener is replaced on each click.
     */
    private var editContentDialog: InputDialog?=null
    private var progressDialog:ProgressDialog?=null
    /**
     * Taken from the "photos" parcelable extra. The title, save and open code assume its paths
     * list is non-null, and the preview also assumes it has at least one entry.
     */
    var photos: PhotoSet?=null
    private var cardType: String?=null
    /**
     * Read from the "contentType" extra, and 0 when that extra is absent.
     */
    private var contentType:Int=0
    private var commonTipDialog: ConfirmDialog? = null


    override fun initView(savedInstanceState: Bundle?) {
        val topLayout=findViewById<RelativeLayout>(R.id.jxvbtag_sslk)
        StatusBarHelper.setPaddingSmart(this,topLayout)
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setImageResource(R.mipmap.tomenk_ntjfgo)
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener {
            showBackTip()
        }
        intent?.let {
            photos=it.getParcelableExtra("photos")
            contentType = it.getIntExtra("contentType",0)
            cardType=it.getStringExtra("cardType")
            photos?.let {
                findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text=photos!!.title
                // Only the first path is previewed; paths!! and [0] throw when the list is null or
                // empty.
                Glide.with(this).load(it.paths!![0])
                    .into(findViewById<ImageView>(R.id.mkrtkj_ntfwea_nefwkex))
                // Shows the count of paths, for example 3 for a three-image set.
                findViewById<TextView>(R.id.bkhphx_steocs_ckhqs)
                    .setText("${it.paths!!.size}")
            }
        }
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).setOnClickListener {
            if(editContentDialog==null){
                editContentDialog= InputDialog(this,"重命名","重命名",photos!!.title)
            }
            editContentDialog!!.setConfirmListen(object :InputDialog.OnClickListen{
                override fun onClickConfrim(content: String) {
                    // An empty entry is ignored, so the title cannot be cleared; the new title is
                    // stored only in this in-memory PhotoSet.
                    if(content.isNotEmpty()){
                        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text=""+content
                        photos?.title=content
                    }
                }
            })
            editContentDialog!!.show()
        }
        ClickUtils.doubleClick(
            findViewById<TextView>(R.id.qjvdvk_qgedsd_rcvppx),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // saveAlbum is passed as the callback of checkPermisssion, together with the
                    // external-storage permission set and request code 2.
                    this@PhotoDetailActivity.checkPermisssion(getPermissionExternal(), 2) {
                        saveAlbum()
                    }
                }
            })
        ClickUtils.doubleClick(
            findViewById<TextView>(R.id.nlbse_lcmkil_xcvsyb),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter (this@PhotoDetailActivity){
                        photos?.let {
                            // A single path opens as one File; more paths become a File list in
                            // path order and are handed over together.
                            if(it.paths!!.size==1){
                                FileUtils.openFileByApp(this@PhotoDetailActivity,File(it.paths!![0]))
                            }else{
                                val files:MutableList<File> = ArrayList()
                                it.paths?.let {
                                    for (i in 0 until it.size){
                                        files.add(File(it[i]))
                                    }
                                }
                                FileUtils.openFileByApp(this@PhotoDetailActivity,files)
                            }

                        }
                    }

                }
            })

        ClickUtils.doubleClick(
            findViewById<TextView>(R.id.jvlsy_lhthx_abqcgt),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // finish runs in the loadFull callback, and this route does not show the back
                    // confirmation.
                    loadFull(this@PhotoDetailActivity){
                        finish()
                    }
                }
            })
    }

    // Copies every photo into the app's album folder and registers it with the media store
    fun saveAlbum(){
        loadInter(this){
            if(photos!=null){
                // The destination is the storage root plus the app name; the folder is created
                // inside the loop if it is missing.
                var targetPath = StorageUtils.getRootPath().path+"/"+getResources().getString(R.string.app_name)
                // index counts from 1 for progress. With 3 paths, updateProgress gets 0, then 1, 2
                // and 3, each call made before that path is copied.
                var index=0
                updateProgress(0)
                for (i in 0 until photos!!.paths!!.size){
                    index+=1
                    updateProgress(index)
                    if (!File(targetPath).exists()){
                        File(targetPath).mkdirs();
                    }
                    // Names join the current millisecond time and the loop index, so the third
                    // path gives <millis>_2.png. The index keeps names distinct when two copies
                    // fall in the same millisecond. Every copy gets a .png name and the image/png
                    // type, whatever the source format.
                    val file = File(targetPath, System.currentTimeMillis().toString() + "_" + i + ".png");
                    copySdcardFile(photos!!.paths!![i],file.absolutePath)
                    val values = ContentValues()
                    // The media store names its own file (apps may not set _data); the copy is written into it.
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    values.put("mime_type","image/png")
                    val uri: Uri =getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )!!
                    // Copies the saved file's bytes into the new media store entry. Both streams
                    // are closed by use, and a null stream throws.
                    getContentResolver().openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
                    // The scan broadcast points at the copy in the app folder, not at the media
                    // store entry.
                    sendBroadcast(
                        Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.parse("file://" + file.absolutePath)
                        )
                    )
                }
                // Shown once, after the whole loop; an exception inside the loop stops it before
                // this line is reached.
                ToastUtils.showShort("保存成功")
            }
        }

    }

    /**
     * This posts to the UI thread, so it can be called from inside the loadInter callback. It does
     * nothing unless progressDialog exists and its dialog is showing. The total is always the current
     * number of paths.
     */
    private fun updateProgress(index: Int) {
        runOnUiThread {
            progressDialog?.let {
                if(it.dialog!=null &&it.dialog!!.isShowing){
                    it.updateProgress(index,photos!!.paths!!.size)

                }
            }
        }

    }

    /**
     * The back key goes through the same confirmation as the back icon instead of closing
     * directly.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = ConfirmDialog(this,"提示" , "返回将放弃已拍摄页面，确认返回吗？")
        }
        // The listener is set again on every call, and confirming is the only path in this method
        // that calls finish.
        commonTipDialog!!.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }

        })
        commonTipDialog!!.show()
        // setType runs after show, with the same message already passed to the constructor.
        commonTipDialog!!.setType( "返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun setLayoutId(): Int {

        return R.layout.lsdjtg_pzctp_jgdgoo
    }
    override fun initData() {

    }
}
