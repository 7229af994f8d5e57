/*
 * Presents a chooser for what to publish, drawn edge to edge under the status bar and display
 * cutout. The product entry checks the current user's authentication value and either opens the
 * product editor or offers verification through a dialog. The video and note entries first request
 * a permission through BitmapUtil. Every screen it opens is started with request code 1, and
 * finishing plays a top-to-bottom exit animation.
 */
package com.bellalor.www.activity.publish

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.utils.BitmapUtil
import com.bellalor.common.utils.StatusNavUtils
import com.bellalor.www.R
import com.bellalor.www.activity.safe.AuthActivity
import com.bellalor.www.dialog.CommonDialog
import com.gardalix.androidpermission.callback.Callback
import com.gardalix.base.utils.ToastUtils
import com.gardalix.imagepicker.utils.ActivityHelper
import com.gardalix.imagepicker.utils.ToastUtil

class PublishActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.publish_select_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置允许覆盖刘海区域
        if (Build.VERSION.SDK_INT >= 28) {
                // On API 28 and above the window may extend into the short-edge cutout area; the
                // changed attributes are assigned back to the window so that it applies them.
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
                // Lays content out behind the status bar while keeping insets stable, so the
                // transparent status bar set in initView shows the layout beneath it.
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.layout_publish_product).setOnClickListener {
            // If the user info or its authentication value is null, the tap does nothing.
            val userInfo = UserHolder.getInstance().userInfo
            userInfo?.authentication?.let { authentication ->
                if (authentication != "2") {
                    // Any value other than "2" shows the verification prompt; only "2" opens the
                    // product editor directly.
                    CommonDialog.Builder(this)
                        .setTitle(
                            "为取保交易安全，发布商品前需要进\n" +
                                    "行身份验证，身份验证后可自由发布\n" +
                                    "商品"
                        ).setCommitText("去认证").setCancelText("再考虑下")
                        .setCommonDialogListener(object : CommonDialog.CommonDialogListener {
                            override fun commit() {
                                // Confirming opens verification only when the value is "0"; any
                                // other value, such as "1", just shows a short "under review"
                                // toast.
                                if (authentication == "0") {
                                    ActivityHelper.jumpActivity(this@PublishActivity, AuthActivity::class.java, 1)
                                } else ToastUtil.toastShort(this@PublishActivity, "审核中")
                            }

                            override fun cancel() {

                            }
                        }).build().show()
                } else ActivityHelper.jumpToActivity(this, PublishProductActivity::class.java, 1)
            }
        }

        findViewById<LinearLayout>(R.id.layout_publish_video).setOnClickListener {
            BitmapUtil.requestPermission(this, object : Callback {
                override fun success(permissionActivity: Activity?) {
                    ActivityHelper.jumpToActivity(this@PublishActivity, PublishVideoActivity::class.java, 1)
                }

                override fun failure(permissionActivity: Activity?) {
                    ToastUtils.showShort(this@PublishActivity, "没有存储权限")
                }

                // nonExecution opens the video editor just as success does, so the editor opens
                // both when the permission is granted and when no request is made.
                override fun nonExecution(permissionActivity: Activity?) {
                    ActivityHelper.jumpToActivity(this@PublishActivity, PublishVideoActivity::class.java, 1)
                }
            })
        }

        findViewById<LinearLayout>(R.id.layout_publish_note).setOnClickListener {
            BitmapUtil.requestPermission(this, object : Callback {
                override fun success(permissionActivity: Activity?) {
                    ActivityHelper.jumpToActivity(this@PublishActivity, PublishNoteActivity::class.java, 1)
                }

                // A denied permission only shows a "no storage permission" toast and leaves the
                // user on this screen.
                override fun failure(permissionActivity: Activity?) {
                    ToastUtils.showShort(this@PublishActivity, "没有存储权限")
                }

                override fun nonExecution(permissionActivity: Activity?) {
                    ActivityHelper.jumpToActivity(this@PublishActivity, PublishNoteActivity::class.java, 1)
                }
            })
        }
    }

    /**
     * Nothing is loaded here; all behavior is wired in initView.
     */
    override fun initData() {

    }

    override fun finish() {
        super.finish()
        // Applies to every finish call, including the close button: the screen beneath gets no
        // enter animation and this one slides out top to bottom.
        overridePendingTransition(0, R.anim.activity_top_to_bottom)
    }
}
