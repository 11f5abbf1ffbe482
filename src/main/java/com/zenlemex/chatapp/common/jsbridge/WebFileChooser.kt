/*
 * Lets a web page's file-upload request be answered with a camera photo or a gallery pick.
 * openFileChooser and openMultiFileChooser store the page's pending callback and show a sheet
 * offering camera or gallery. The gallery choice asks for storage permission first, and the camera
 * choice records the file it creates. The host activity must forward onActivityResult to
 * handleActivityResult, which answers the callback with a Uri or null and clears it. The activity
 * must also call saveState and restoreState so the camera file path survives the activity being
 * recreated.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lormedex.calridex.ui.MyWebView
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.ActionSheetDialog.SheetItemColor
import com.gj.basemodule.ui.dialog.CommonDialog
import com.tencent.smtt.sdk.ValueCallback
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.yujianba.jiaoyou.R
import app.logging.Logger
import java.io.File

class WebFileChooser(private val activity: Activity) :
    MyWebView.OpenFileChooserCallBack {
    /**
     * Pending callbacks from the web view; after a callback is answered with a result or null it
     * is set to null, so the same callback is not answered twice.
     */
    private var fileCallback: ValueCallback<Uri>? = null
    private var filesCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set when the camera flow creates its output file and read when the camera result arrives;
     * saveState and restoreState keep it across activity recreation.
     */
    private var cameraFile: File? = null
    private val cameraFileKey = "camera_file"

    /**
     * Answers any still-pending callback with null, which the page sees as a cancelled selection.
     */
    private fun clearCallbacks() {
        Logger.d("emptyCallback 了")
        fileCallback?.let {
            it.onReceiveValue(null)
            fileCallback = null
        }
        filesCallback?.let {
            it.onReceiveValue(null)
            filesCallback = null
        }
    }

    private fun openGallery() {
        // If permission is granted the gallery opens, and its result comes back through
        // handleActivityResult with REQUEST_ALBUM. If it is denied, a notice is shown and the
        // request is cancelled. Cancelling the rationale also cancels the request.
        AndPermission.with(activity).runtime()
            .permission(*Permission.Group.STORAGE)
            .onGranted(object : com.yanzhenjie.permission.Action<List<String>> {
                override fun onAction(permissions: List<String>?) {
                    PhotoSelector.pickFromGallery(activity)
                }
            })
            .onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
                override fun onAction(permissions: List<String>?) {
                    showNoPermissionDialog()
                    clearCallbacks()
                }
            })
            .onCancel(object : com.yanzhenjie.permission.Action<Boolean> {
                override fun onAction(result: Boolean?) {
                    clearCallbacks()
                }
            })
            .onAlwaysDenied(DenyAction)
            .rationaleText("需要获取您的存储权限，以正常使用上传功能")
            .start()
    }

    private fun showChooserDialog() {
        ActionSheetDialog(activity)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnCancelListener { clearCallbacks() }
            .addSheetItem(R.string.system_camera, SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    // A camera failure or denied permission cancels the request at once. On
                    // success, only the file is recorded here, and the photo is delivered later in
                    // handleActivityResult under REQUEST_CAMERA.
                    PhotoSelector.takePhoto(activity,
                        object :
                            PhotoSelector.TakePhotoCallback(activity) {
                            override fun onFailed() {
                                super.onFailed()
                                clearCallbacks()
                            }

                            override fun onPermissionDenied(neverAskPermission: List<String>?) {
                                super.onPermissionDenied(neverAskPermission)
                                clearCallbacks()
                            }

                            override fun onCameraFileCreated(file: File?) {
                                cameraFile = file
                            }
                        }
                    )
                })
            .addSheetItem(R.string.system_gallery_select, SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    openGallery()
                })
            .show()
    }

    private fun showNoPermissionDialog() {
        CommonDialog.Builder(activity)
            .setMessage(R.string.no_storage_permission_for_upload)
            .setCancelable(true)
            .build()
            .show()
    }

    object DenyAction : com.yanzhenjie.permission.Action<List<String>> {
        override fun onAction(permissions: List<String>?) {

        }
    }

    /**
     * acceptType is not used, so the same camera and gallery choices are offered for every accept
     * type.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
        fileCallback = uploadMsg
        showChooserDialog()
    }

    override fun openMultiFileChooser(uploadMsgs: ValueCallback<Array<Uri>>?) {
        filesCallback = uploadMsgs
        showChooserDialog()
    }

    fun attachToWebView(webView: MyWebView) {
        webView.apply {
            setOpenFileChooserCallBack(this@WebFileChooser)
        }
    }

    /**
     * Pass the bundle that saveState wrote so that a camera result arriving after recreation still
     * finds its output file.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            it.getString(cameraFileKey)?.let {
                Logger.e("从内存中恢复的拍照路径")
                cameraFile = File(it)
            }
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == PhotoSelector.REQUEST_ALBUM) {
                //选择文件类型回调
                if (data == null || resultCode != Activity.RESULT_OK) {
                    fileCallback?.onReceiveValue(null)
                    fileCallback = null
                    filesCallback?.onReceiveValue(null)
                    filesCallback = null
                    return
                }

                // data.data may be null. The single callback then receives null, and the multi
                // callback receives null too.
                val resultUri = data.data
                fileCallback?.onReceiveValue(resultUri)
                fileCallback = null
                // The multi callback gets a one-element array. When both callbacks were delivered
                // here, the following clearCallbacks has nothing left to answer.
                resultUri?.let {
                    filesCallback?.onReceiveValue(arrayOf(it))
                    filesCallback = null
                }
                clearCallbacks()
            } else if (requestCode == PhotoSelector.REQUEST_CAMERA) {
                //拍照回调
                if (cameraFile == null || resultCode != Activity.RESULT_OK) {
                    fileCallback?.onReceiveValue(null)
                    fileCallback = null
                    filesCallback?.onReceiveValue(null)
                    filesCallback = null
                    return
                }

                // Both callbacks get a file Uri for the recorded path. cameraFile is kept
                // afterwards and is replaced on the next camera request.
                fileCallback?.onReceiveValue(Uri.fromFile(cameraFile))
                filesCallback?.onReceiveValue(arrayOf(Uri.fromFile(cameraFile)))
                fileCallback = null
                filesCallback = null
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Call from onSaveInstanceState; nothing is written when no camera file has been recorded.
     */
    fun saveState(outState: Bundle) {
        cameraFile?.let {
            outState.putString(cameraFileKey, it.absolutePath)
        }
    }
}
