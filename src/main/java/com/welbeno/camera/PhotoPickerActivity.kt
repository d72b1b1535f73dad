/*
 * Lists device images and lets the user pick them, then returns a copied file. Once storage
 * permission is granted, it queries MediaStore, keeps existing jpg/png/jpeg/bmp files and binds
 * them to the adapter. Taps toggle selection, and the count is capped at numberTip. Confirm waits
 * for loadInter's callback. showProgress then copies each chosen file to a new save file and,
 * after the last copy, returns that copy's path under result code 701. paths, the isChoose flags
 * and isSelectorNumber must stay in step for this to work.
 */
package com.welbeno.camera

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.ClickUtils
import com.common.utils.StatusBarHelper
import com.common.utils.ToastUtils
import com.ads.helper.checkPermisssion
import com.ads.helper.getPermissionExternal
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity
import com.common.utils.FileUtils
import com.tools.modules.imageformat.model.PhotoItem
import com.tools.modules.imageformat.adapter.PhotoAdapter
import java.io.File
import java.util.Locale

/**
 * 相册选择
 */
class PhotoPickerActivity : BaseActivity() {


    /**
     * Changed only by the click handler, and only after updateItems has flipped an item.
     * showProgress compares it with the number of copies made.
     */
    var isSelectorNumber = 0//已经选中的照片

    /**
     * Bound to the adapter in getSystemPhotoList. The click handler reads isChoose back from here
     * by position.
     */
    private var paths: MutableList<PhotoItem> = ArrayList()
    private val mAdapter: PhotoAdapter by lazy { PhotoAdapter(this) }

    private var photos: MutableList<String> = ArrayList()

    private var numberTip = 20


    override fun initView(savedInstanceState: Bundle?) {
        var adContainer = findViewById<FrameLayout>(R.id.zbpq_voey)

        loadNative(adContainer)


        var backButton = findViewById<ImageView>(R.id.ihittcz_eydfnc)
        backButton.setOnClickListener {
            finish()
        }

        // Replaces the default of 20, so only one photo can be selected, and the limit toast then
        // says 1.
        numberTip = 1

        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = "相册"

        var titleBar = findViewById<RelativeLayout>(R.id.jxvbtag_sslk)
        StatusBarHelper.setPaddingSmart(this@PhotoPickerActivity, titleBar)
        StatusBarHelper.darkMode(this@PhotoPickerActivity,true)

        checkAndRequestPermission()

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.gelmk_cnzzciq){
                // At the limit, tapping an unselected item is refused. Tapping a selected item
                // still passes, so it can be deselected. With a limit of 1 and one item chosen,
                // another item shows the toast, while the chosen item goes back to a count of 0.
                if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                    ToastUtils.showShort("最多支持选择" + numberTip + "张")
                } else {
                    mAdapter.updateItems(position)
                    if (paths[position].isChoose) {
                        isSelectorNumber += 1
                    } else {
                        isSelectorNumber -= 1
                    }
                }

                // Refreshed after every tap, including refused ones.
                findViewById<TextView>(R.id.ycnr_mhbr_jqpv).text = "已选择图片" + isSelectorNumber + "张"


            }
        }

        val confirmButton = findViewById<TextView>(R.id.eliabgj_ibsjrus_hmzo)
        ClickUtils.doubleClick(confirmButton,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // The selection check runs only inside loadInter's callback, so nothing happens
                // until that callback fires.
                this@PhotoPickerActivity.loadInter {
                    if (isSelectorNumber > 0) {
                        showProgress()
                    } else {
                        ToastUtils.showShort("请选择图片")
                    }
                }
            }
        })

    }

    internal fun showProgress() {
        // Rebuilt on each confirm so copies from an earlier pass are not counted.
        photos = ArrayList()
        for (i in paths.indices) {
            if (paths[i].isChoose) {
                val path = paths[i].path
                if (!path.isNullOrEmpty()) {
                    val file = File(path)
                    if (file.exists()) {
                        //从相册复制图片到指定路径
                        val tempFile: File = FileUtils.getSaveFile(this@PhotoPickerActivity, System.currentTimeMillis().toString() + ".jpg")
                        // Any failed copy ends the pass with a toast. Copies already made stay on
                        // disk and no result is set.
                        if (copySdcardFile(path, tempFile.getAbsolutePath()) != 0) {
                            ToastUtils.showShort("图片读取失败")
                            return
                        }
                        photos.add(tempFile.absolutePath)
                        // Only the copy that brings the count up to isSelectorNumber returns a
                        // result, so just that last path is sent back. If a selected file is
                        // missing or has an empty path, the count never matches and the screen
                        // stays open.
                        if (photos.size == isSelectorNumber) {
                            toPreview(tempFile.absolutePath)
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns 0 on success and -1 on any exception.
     */
    fun copySdcardFile(fromFile: String, toFile: String): Int =
        com.ads.helper.copySdcardFile(fromFile, toFile)

    private fun toPreview(photo: String) {
        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller gets result code 701, with one absolute path string under the key photos.
        setResult(701, intent)
        finish()
    }

    /**
     * 检查并请求读取相册权限
     */
    private fun checkAndRequestPermission() {
        // Uses request code 4. The image list is loaded only in the granted callback.
        checkPermisssion(
            getPermissionExternal(), 4
        ) {
            getSystemPhotoList(this@PhotoPickerActivity)
        }
    }







    /**
     * 查询本地所有的图片
     */
    fun getSystemPhotoList(context: Context) {
        // Cleared first so a repeat load replaces the entries instead of appending to them.
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        var cursor: Cursor? = null
        //查询相册相片
        cursor = mContentResolver.query(mImageUri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            try {
                // Returns early only below API 14. On newer devices an empty cursor falls through,
                // the loop does nothing and an empty list is bound.
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        // No cursor at all (e.g. storage not readable) leaves the list empty.
        cursor ?: return
        while (cursor.moveToNext()) {
            //获取图片的路径
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
            // Takes the lowercased text after the last dot, so /a/b.JPG gives jpg. A path with no
            // dot yields the whole path, which fails the check.
            val type = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(
                Locale.getDefault()
            )
            if (type == "jpg" || type == "png" || type == "jpeg" || type == "bmp") {
                // Skips MediaStore rows whose file no longer exists.
                if (File(path).exists()) {
                    val item: PhotoItem = PhotoItem()
                    item.path = path
                    paths.add(item)
                }
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
        }

        // The adapter is attached here, after loading, not in initView.
        var recyclerView = findViewById<RecyclerView>(R.id.teiyu_edqlupr)
        recyclerView.adapter = mAdapter

        mAdapter.setNewInstance(paths)

    }

    override fun onResume() {
        super.onResume()
    }


    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ffmcn_hgcur_awyksq
    }
}
