/*
 * Shows the account security screen, with the real-name verification status and entry points for
 * changing the password, changing the phone number and logging out. The status text and the
 * verification row's tap action both follow the cached user's authentication value, "0" for
 * unverified, "1" for under review, "2" for verified. On resume, a shared companion flag can force
 * the under-review state.
 */
package com.bellalor.www.activity.safe

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.www.R
import com.bellalor.www.activity.user.SettingActivity
import com.bellalor.www.widget.LogoutDialog
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.ToastUtils

class AccountSafeActivity : BaseActivity() {
    companion object {
        /**
         * Shared across all instances, and read as 1 in onResume to mean a verification has been
         * submitted.
         */
        var authentication: Int? = null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitle("账户安全")
        val userInfo = UserHolder.getInstance().getUserInfo()

        // Any value other than "0", "1" or "2", including null user info, leaves the label as the
        // layout sets it.
        when (userInfo?.authentication) {
            "0" -> findViewById<TextView>(R.id.tv_auth_status).text = "未认证"
            "1" -> findViewById<TextView>(R.id.tv_auth_status).text = "审核中"
            "2" -> findViewById<TextView>(R.id.tv_auth_status).text = "已认证"
        }
        findViewById<LinearLayout>(R.id.ll_authentication).setOnClickListener {
            // User info is read again at tap time, so a change after initView is picked up.
            val userInfo = UserHolder.getInstance().getUserInfo()
            when (userInfo?.authentication) {
                "0" -> ActivityHelper.jumpToActivity(this, AuthActivity::class.java, 1)
                "1" -> ToastUtils.showShort(this, "审核中")
                "2" -> ToastUtils.showShort(this, "已认证")
            }

        }
        findViewById<LinearLayout>(R.id.ll_restPassword).setOnClickListener {
            // Both password and phone rows open their screens with the same argument, 1.
            ActivityHelper.jumpToActivity(this, UpdatePasswordActivity::class.java, 1)
        }
        findViewById<LinearLayout>(R.id.ll_bind_phone).setOnClickListener {
            ActivityHelper.jumpToActivity(this, UpdatePhoneActivity::class.java, 1)
        }
        findViewById<TextView>(R.id.tv_login_out).setOnClickListener {
            val dialog = LogoutDialog(this)
            // The dialog is dismissed before logout runs, so it is not left open if logout leaves
            // this screen.
            dialog.tv_confirm?.setOnClickListener { dialog.dismiss(); SettingActivity.logout(this) }
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // When the flag is 1, this overrides both the label and the tap handler set in initView,
        // whatever the cached authentication string says.
        if (authentication == 1) {
            findViewById<TextView>(R.id.tv_auth_status).text = "审核中"
            findViewById<LinearLayout>(R.id.ll_authentication).setOnClickListener {
                ToastUtils.showShort(this, "审核中")
            }
        }

    }

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.account_safe_layout
}
