/*
 * Splash screen that, on Android P and later, lets its layout extend into the display cutout and
 * behind the system bars, then requests storage read and write permissions. When permission
 * succeeds or the nonExecution callback fires, it waits two seconds on a Timer thread and then
 * decides where to go. It opens MainActivity only when a token, a user signature and an account
 * are all present and the TUIKit login succeeds. Every other case opens WxLoginActivity. Each
 * navigation is posted through runOnUiThread, and a refused permission only shows a toast.
 */
package com.bellalor.www.activity

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bellalor.common.UserHolder
import com.bellalor.www.MainActivity
import com.bellalor.www.R
import com.bellalor.www.activity.login.WxLoginActivity
import com.bellalor.www.base.IJBaseActivity
import com.bellalor.www.mvp.model.imodel.ISplashModel
import com.bellalor.www.mvp.presenter.ipresenter.ISplashPresenter
import com.bellalor.www.mvp.view.ISplashView
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.gardalix.androidpermission.AndroidPermission
import com.gardalix.androidpermission.callback.Callback
import com.gardalix.base.utils.ActivityHelper
import java.util.Timer
import java.util.TimerTask

class SplashActivity : IJBaseActivity<ISplashView, ISplashModel, ISplashPresenter>(), ISplashView {
    /**
     * Text from the view contract is shown as a toast rather than placed in a layout.
     */
    override fun inflateView(data: String?) {
       showToast(s = data)
    }

    override fun showLoadingView() {
        mLoadViewHelper?.showProgressDialog(this,"")
    }

    override fun dismissLoadingView() {
        mLoadViewHelper?.dismissProgressDialog()
    }

    override fun createPresenter(): ISplashPresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cutout attribute needs API 28, so older devices keep the default window layout and
        // skip the flags below as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 应用可以显示到刘海区域内
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes= lp
            //设置全屏
            val decorView: View = window.decorView
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar with
            // stable insets, without hiding the bars.
            val option: Int =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.setSystemUiVisibility(option)
        }
        setContentView(R.layout.activity_splash)

    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        // The success and nonExecution callbacks both lead to the same routing, so the splash only
        // moves on through those two paths.
        val androidPermission = AndroidPermission.Buidler()
            .with(this)
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .callback(object : Callback {
                override fun success(permissionActivity: Activity?) {
                    jumpLoginOrMainActivity()
                }

                // On refusal the user stays on the splash screen, and nothing here repeats the
                // request.
                override fun failure(permissionActivity: Activity?) {
                    showToast(s = "请同意相关权限")
                }

                override fun nonExecution(permissionActivity: Activity?) {
                    jumpLoginOrMainActivity()
                }

            }).build()
            androidPermission.execute()

    }

    /**
     * 登录页或主页
     */

    fun jumpLoginOrMainActivity() {
        // Each call makes a new Timer whose background thread runs the task once, 2000 ms later.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // For example, a token and signature with a null account go to the login screen,
                // while all three present start the IM login.
                if (UserHolder.getInstance().token.isNotEmpty() && UserHolder.getInstance().userSig.isNotEmpty()) {
                    if (UserHolder.getInstance().userInfo?.account != null) {
                        // The account is turned into a string for the IM user id, and the stored
                        // signature serves as the credential.
                        TUIKit.login(
                            UserHolder.getInstance().userInfo?.account.toString(),
                            UserHolder.getInstance().userSig,
                            object : IUIKitCallBack {
                                override fun onSuccess(data: Any?) {
                                    // Navigation goes through runOnUiThread, so it happens on the
                                    // main thread whichever thread delivers this callback.
                                    runOnUiThread {
                                        ActivityHelper.jumpActivity(
                                            this@SplashActivity,
                                            MainActivity::class.java,
                                            1
                                        )
                                    }
                                }

                                // A failed IM login falls back to the login screen, and the
                                // module, code and description are ignored.
                                override fun onError(
                                    module: String,
                                    code: Int,
                                    desc: String
                                ) {
                                    runOnUiThread {
                                        ActivityHelper.jumpActivity(
                                            this@SplashActivity,
                                            WxLoginActivity::class.java,
                                            1
                                        )
                                    }
                                }

                            })
                    }else{
                        // Without an account the IM login is never tried.
                        runOnUiThread {
                            ActivityHelper.jumpActivity(this@SplashActivity, WxLoginActivity::class.java, 1)
                        }
                    }
                } else {
                    // A missing token or signature skips the IM login as well.
                    runOnUiThread {
                        ActivityHelper.jumpActivity(this@SplashActivity, WxLoginActivity::class.java, 1)
                    }
                }

            }


        }, 2000)
    }
}
