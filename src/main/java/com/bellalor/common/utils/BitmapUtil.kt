/*
 * Saves a bitmap as a JPEG under the external storage root and announces it to the media scanner;
 * requestPermission asks for WRITE_EXTERNAL_STORAGE beforehand. saveImageToGallery does not check
 * that permission itself, so without it opening the file fails and the exception branch reports
 * failure. Every outcome is shown as a toast and returned as a Boolean.
 */
package com.bellalor.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.gardalix.androidpermission.AndroidPermission
import com.gardalix.androidpermission.callback.Callback
import com.gardalix.imagepicker.utils.LogUtil
import com.gardalix.imagepicker.utils.ToastUtil
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {
    fun requestPermission(activity: Activity?, callback: Callback) {
        AndroidPermission.Buidler().with(activity)
            .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(callback)
            .build().execute()
    }

    /**
     * 图片保存到本地
     *
     * @param context
     * @param bmp
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap?): Boolean {
        // A null bitmap ends here with a failure toast and false, before any directory or file is
        // touched.
        if (bmp == null) {
            ToastUtil.toastCenterShort(context, "保存失败")
            return false
        }
        // 首先保存图片
        val filePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "ocr"
        val appDir = File(filePath)
        // mkdir creates only the last path segment and its result is unchecked; a missing
        // directory surfaces when the stream opens and is handled below.
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // Two saves within the same millisecond get the same name, so the second overwrites the
        // first.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            // JPEG quality 80 on a 0–100 scale. The Boolean from compress is what this method
            // returns; use closes the stream also when compress or flush throws.
            val result = FileOutputStream(file).use { fos ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos).also { fos.flush() }
            }
            ToastUtil.toastCenterShort(context, if (result) "保存成功" else "保存失败稍后重试")
            // 最后通知图库更新
            val uri = Uri.fromFile(file)
            if (result) context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            return result
        } catch (e: Exception) {
            // Any exception, including failure to open the file, is logged and toasted, then
            // control falls through to return false.
            LogUtil.e(e.toString())
            ToastUtil.toastCenterShort(context, "保存失败稍后重试")
        }
        return false
    }
}
