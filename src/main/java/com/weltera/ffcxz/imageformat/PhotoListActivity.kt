/*
 * Lists images from the MediaStore and opens the chosen one for format conversion. initView loads
 * the list synchronously through checkAndRequestPermission and getSystemPhotoList. That load keeps
 * only rows whose path ends in jpg, png, jpeg or bmp, ignoring case, and whose file still exists.
 * It fills paths and hands that list to PhotoAdapter. A tap runs toPreview inside the block passed
 * to loadInter; toPreview reads the item from paths at the tapped position, starts
 * FormatConvertActivity and closes this screen.
 */
package com.weltera.ffcxz.imageformat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.common.utils.AppConfig
import com.common.utils.DateUtils
import com.common.utils.StatusBarHelper
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity
import com.tools.modules.imageformat.adapter.PhotoAdapter
import com.tools.modules.imageformat.model.PhotoItem
import com.tools.modules.imageformat.model.PhotoSet
import java.io.File
import java.util.Locale

class PhotoListActivity : BaseActivity()  {
    private val mAdapter by lazy { PhotoAdapter(this) }
    /**
     * Shared by the loader and toPreview. Adapter positions index straight into it, so both must
     * hold the same list in the same order.
     */
    private val paths: MutableList<PhotoItem> = ArrayList()
    override fun setLayoutId(): Int = R.layout.bstneoc_kwxtqmo_rclyoct

    override fun initView(savedInstanceState: Bundle?) {
        AppConfig.set("isFirst_main",true)
        AppConfig.set("isFirst1",true)
        val nativeRoot: FrameLayout = findViewById(R.id.qdunt_hymbyw)
        loadNative(nativeRoot)
        val recycleView:RecyclerView = findViewById(R.id.teiyu_edqlupr)
        recycleView.setBackgroundColor(resources.getColor(R.color.slrxlr_xrhc_pwfn))
        StatusBarHelper.setPaddingSmart(this, findViewById(R.id.ftvhvgq_lqgihdx))
        StatusBarHelper.darkMode(this, true)
        val tvTitle = findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy)
        tvTitle.text = "格式转换"
        val ivBack = findViewById<ImageView>(R.id.ihittcz_eydfnc)
        ivBack.setOnClickListener { finish() }

        recycleView.layoutManager = LinearLayoutManager(this)


        // No permission is requested here; the call only queries and binds the photo list.
        checkAndRequestPermission()


        mAdapter.setOnItemClickListener{ _, view, position ->
            loadInter{ toPreview(position) }
        }
    }

    override fun initData() {
    }

    internal fun toPreview(mposition: Int) {
        val photos = ArrayList<String>()
        // The !! holds because getSystemPhotoList sets path on every item it adds.
        photos.add(paths[mposition].path!!)
        val currentTimeMillis = System.currentTimeMillis()
        // The set holds one path. Its name is "格式转换" followed by the formatted current time, and
        // the same millis value is passed as the last argument.
        val photoSet = PhotoSet(photos, "格式转换", "格式转换" + DateUtils.convertMsToDate1(currentTimeMillis), "", 0, currentTimeMillis)
        val intent = Intent(this, FormatConvertActivity::class.java)
        intent.putExtra("photos", photoSet)
        intent.putExtra("format", paths[mposition].format)
        intent.putExtra("name", paths[mposition].name)
        startActivity(intent)
        // Finishing means pressing back in the converter does not return to this list.
        finish()
    }


    private fun checkAndRequestPermission(){
        getSystemPhotoList(this)
    }

    /**
     * 获得最近扫描全局相册后的照片列表
     */
    fun getSystemPhotoList(context: Context) {
        // Clearing first keeps repeated calls from duplicating entries.
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        //查询全部图片，再按扩展名筛选
        val cursor = mContentResolver.query(
            mImageUri, null, null,
            null, null
        )
        // A null or empty cursor returns early only when the SDK level is below 14. Otherwise an
        // empty cursor loops zero times and binds an empty list.
        if (cursor == null || cursor.count <= 0) {
            try {
                // Build.VERSION.SDK is a string; a parse failure is swallowed and loading
                // continues.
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
            val path =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
            // Takes the text after the last dot. For example, "/sdcard/IMG.JPG" gives "JPG", which
            // becomes "jpg" after lowercasing. With no dot, lastIndexOf returns -1 and the whole
            // path is used.
            var format =
                path.substring(path.lastIndexOf(".") + 1, path.length)
            format = format.lowercase(Locale.getDefault())
            if (format == "jpg" || format == "png" || format == "jpeg" || format == "bmp") {
                val file = File(path)
                // Skips MediaStore rows whose file no longer exists on disk.
                if (file.exists()) {
                    val photoItem=PhotoItem()
                    photoItem.path=path
                    photoItem.name=file.name
                    // The stored format keeps its original case, so "IMG.JPG" stores "JPG", unlike
                    // the lowercased value used for filtering.
                    if(file.name.lastIndexOf(".")!=-1) {
                        photoItem.format =
                            file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    }else{
                        photoItem.format = ""
                    }
                    paths.add(photoItem)
                }
            }
        }
        cursor.close()

        // The adapter is attached only here, after loading, so the list stays empty until the
        // query finishes.
        findViewById<RecyclerView>(R.id.teiyu_edqlupr).adapter=mAdapter
        mAdapter.setNewInstance(paths)
    }

}
