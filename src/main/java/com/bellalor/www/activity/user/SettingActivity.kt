/*
 * Settings screen shown as a side panel: initView resizes the window, then wires each row so that
 * a tap either opens another screen, sends an RxJava request through CommonUtil and handles the
 * reply on the main thread, or clears caches after a storage permission check. Contact and
 * feedback requests run upstream on the io scheduler, and their replies are delivered back on the
 * main thread. Logout lives in the companion object so other screens can trigger it with their own
 * Activity as the context. Every close of this screen goes through the overridden finish, which
 * plays the ActivityHelper animation.
 */
package com.bellalor.www.activity.user

import android.Manifest
import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.common.IJBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.www.R
import com.bellalor.www.activity.WebActivity
import com.bellalor.www.activity.address.AddressActivity
import com.bellalor.www.activity.login.WxLoginActivity
import com.bellalor.www.activity.safe.AccountSafeActivity
import com.bellalor.www.activity.user.about.AboutActivity
import com.bellalor.www.dialog.FeedDialog
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.gardalix.androidpermission.AndroidPermission
import com.gardalix.androidpermission.callback.Callback
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.FileUtils
import com.gardalix.base.utils.ToastUtils
import com.gardalix.imagepicker.config.ImagePickerOpen
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.DiskLruCacheUtils
import com.zxy.tiny.core.FileKit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import kotlin.math.roundToInt

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        // The window is sized to full height and 80% of the display width, anchored at the
        // top-start corner; for example, a 1080-pixel-wide display gives roundToInt(864.0) = 864
        // pixels.
        window.attributes = window.attributes.apply {
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = (windowManager.defaultDisplay.width * 0.8).roundToInt()
            gravity = Gravity.START or Gravity.TOP
        }

        findViewById<TextView>(R.id.tv_back_).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_edit_address).setOnClickListener{
            // The isSelect extra is passed as the string "false" rather than as a Boolean, so the
            // receiving screen must read it as a string.
            ActivityHelper.jumpToActivityForParams(this@SettingActivity, AddressActivity::class.java,
                "isSelect", false.toString(), 1)
        }

        findViewById<TextView>(R.id.tv_account).setOnClickListener{
            ActivityHelper.jumpToActivity(this, AccountSafeActivity::class.java, 1)
        }

        findViewById<TextView>(R.id.tv_user_black_name).setOnClickListener{
            ActivityHelper.jumpToActivity(this, BlackUserActivity::class.java, 1)
        }

        findViewById<TextView>(R.id.tv_clear_memory).setOnClickListener{
            // Both success and nonExecution clear the cache, so only an explicit failure stops the
            // deletion and shows a toast asking for the permissions.
            val androidPermission = AndroidPermission.Buidler()
                .with(this@SettingActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(object : Callback {
                    override fun success(permissionActivity: Activity?) {
                        deleteCache()
                    }

                    override fun failure(permissionActivity: Activity?) {
                        ToastUtils.showLong(this@SettingActivity, "请同意相关权限")
                    }

                    override fun nonExecution(permissionActivity: Activity?) {
                        deleteCache()
                    }
                })
                .build()
            androidPermission.execute()
        }

        //联系我们
        findViewById<TextView>(R.id.tv_contact_us).setOnClickListener{
            // Because of the ?. chain, nothing is subscribed when contactUs returns null, and the
            // tap does nothing.
            CommonUtil.contactUs()
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {  }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {  }
                ?.subscribe(object : CommonObserver<Response<IJResponse<IJBean>>>(){
                    override fun onSuccess(response: Response<IJResponse<IJBean>>) {
                        // Only 200, 201 and 204 count as success; when the body or its result is
                        // null, as on a 204, the url extra passed to WebActivity is null.
                        when(response.code()) {
                            200, 201, 204 -> {//请求成功
                                val body = response.body()
                                ActivityHelper.jumpToActivityForParams(this@SettingActivity,
                                    WebActivity::class.java, "url",  body?.result?.customerServiceCenter, 1)
                            }
                            else -> {
                                // The toast prefers the message carried in the response body and
                                // falls back to the HTTP reason phrase from response.message().
                                ToastUtils.showShort(
                                    this@SettingActivity,
                                    when(response.code()) {
                                        401 -> response.body()?.message ?: response.message()
                                        429, 500, 400, 403, 404 -> response.body()?.message ?: response.message()
                                        else -> if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                                    }
                                )
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showShort(this@SettingActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }

                })
        }

        //关于APP
        findViewById<TextView>(R.id.tv_about_app).setOnClickListener{
            ActivityHelper.jumpToActivity(this, AboutActivity::class.java, 1)
        }

        //意见反馈
        findViewById<TextView>(R.id.tv_feed).setOnClickListener{
            val feedDialog = FeedDialog(this)
            // The listener is set before show(), so commit hands the typed text straight to the
            // feedback request.
            feedDialog.feedDialogListener = object : FeedDialog.FeedDialogListener{
                override fun commit(result: String) {
                    CommonUtil.feedback(result)
                        ?.subscribeOn(Schedulers.io())
                        ?.doOnSubscribe {
                            // This doOnSubscribe sits below subscribeOn(io) but above
                            // subscribeOn(mainThread), so RxJava runs it on the main thread and
                            // the progress dialog can be shown from here.
                            showProgressDialog()
                        }
                        ?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.doFinally {
                            // doFinally runs after success, error or disposal, so the progress
                            // dialog is dismissed on every path.
                            dismissProgressDialog()
                        }
                        ?.subscribe(object : CommonObserver<Response<BaseResponse>>(){
                            override fun onSuccess(response: Response<BaseResponse>) {
                                // On success only the submitted toast is shown and the dialog is
                                // left as it is; other status codes reuse the same
                                // body-message-or-reason-phrase choice as the contact request.
                                when(response.code()) {
                                    200, 201, 204 -> {//请求成功
                                        ToastUtils.showShort(this@SettingActivity, "反馈已提交")
                                    }
                                    else -> {
                                        ToastUtil.toastShort(
                                            this@SettingActivity, when(response.code()) {
                                                401 -> if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                                                429, 500, 400, 403, 404 -> if (response.body() is BaseResponse) response.body()?.message else response.message()
                                                else -> if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                                            }
                                        )
                                    }
                                }
                            }

                            override fun onFailure(errorMsg: String) {
                                ToastUtil.toastShort(this@SettingActivity, errorMsg)
                            }

                            override fun isHideToast(): Boolean {
                                return true
                            }
                        })
                }
            }
            feedDialog.show()
        }

        //邀请好友
        findViewById<TextView>(R.id.tv_invitate_friend).setOnClickListener{
            ActivityHelper.jumpToActivity(this, InvitationActivity::class.java, 1)
        }

        //退出登录
        findViewById<TextView>(R.id.tv_login_out).setOnClickListener { logout(this) }

        findViewById<TextView>(R.id.tv_version).text = "当前版本V1.14"
    }

    companion object {
        /** 退出登录, also from AccountSafeActivity's LogoutDialog. */
        fun logout(from: Activity) {
            // User data is cleared only in onSuccess; if TUIKit logout fails, the local session
            // stays and only the error text is toasted.
            TUIKit.logout(object : IUIKitCallBack{
                override fun onSuccess(data: Any?) {
                    UserHolder.instance.clear()
                    // The login screen is started before the loop, and the loop skips
                    // WxLoginActivity instances, so the new login page is kept while every other
                    // tracked activity is finished, including from.
                    ActivityHelper.jumpActivity(from, WxLoginActivity::class.java, 1)
                    //关闭登录页以外的所有页面
                    val activities = BaseApplication.getActivitiesByApplication()
                    if (!activities.isNullOrEmpty()) {
                        for (activity in activities) {
                            // Here `is` binds tighter than `==`, so this reads as "activity is not
                            // a WxLoginActivity".
                            if (activity is WxLoginActivity == false) {
                                activity?.finish()
                            }
                        }
                    }

                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    ToastUtils.showLong(from, errMsg)
                }
            })
        }
    }

    override fun initData() {

    }

    private fun deleteCache() {
        // Because of &&, the compress directory is deleted only if the image-picker directory
        // under the app files dir was removed first. The success toast depends on these two
        // deletions alone, not on the result of evictAll.
        val deleted = FileUtils.delDir(FileUtils.getFilesDir(this@SettingActivity)+ ImagePickerOpen.getInstance().imagePickerConfig.filePath, true)
                && FileUtils.delDir(FileKit.getDefaultFileCompressDirectory().getAbsolutePath(), true)

        if (deleted) {
            // flush runs only when evictAll reports success.
            if (DiskLruCacheUtils.evictAll()) {
                DiskLruCacheUtils.flush()
            }
            ToastUtils.showLong(this@SettingActivity, "清除成功")
        } else {
            ToastUtils.showLong(this@SettingActivity, "清除失败")
        }
    }

    /**
     * Any finish call on this screen also runs the ActivityHelper animation, including the back
     * label and the finish calls made during logout.
     */
    override fun finish() {
        super.finish()
        ActivityHelper.anim(this, 1)
    }
}
