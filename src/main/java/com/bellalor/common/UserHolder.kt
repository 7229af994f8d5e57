/*
 * Keeps the user session in a preferences file named user_info through SPUtils: phone, token and
 * user signature as strings, and the profile as Gson JSON. One shared instance comes from the
 * private holder object, which is created on first access. The profile is also held in a weak
 * reference, so getUserInfo returns the saved object while it is still reachable.
 */
package com.bellalor.common

import android.text.TextUtils
import com.google.gson.Gson
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.constant.SpConstant
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.SPUtils
import java.lang.ref.WeakReference

/**
 * UserInfo 管理类
 */
class UserHolder {
    private var weakReference: WeakReference<UserInfoBean>? = null
    private val USER_FILE_NAME = "user_info"

    companion object {
        val instance: UserHolder
            get() = SingleHolder.INSTANCE

        /**
         * Renamed on the JVM because the instance property already produces a getInstance getter
         * for Java callers.
         */
        @JvmName("obtainInstance")
        fun getInstance(): UserHolder = instance
    }

    private object SingleHolder {
        val INSTANCE: UserHolder = UserHolder()
    }

    fun savePhone(phone: String) {
        SPUtils.put(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.USER_PHONE,
            phone
        )
    }

    /**
     * Returns the default "" when nothing is saved, and a non-String value stored under this key
     * would make the cast throw.
     */
    val phone: String get() {
        return SPUtils.get(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.USER_PHONE,
            ""
        ) as String
    }

    fun saveToken(token: String) {
        SPUtils.put(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_TOKEN,
            token
        )
    }

    val token: String get() {
        return SPUtils.get(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_TOKEN,
            ""
        ) as String
    }

    fun saveUserSig(txUserSig: String) {
        SPUtils.put(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.USER_SIG,
            txUserSig
        )
    }

    val userSig: String get() {
        return SPUtils.get(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.USER_SIG,
            ""
        ) as String
    }

    fun save(userInfoBean: UserInfoBean?) {
        // A null argument is stored as the JSON of a new empty bean, so later reads still find a
        // profile.
        val bean: UserInfoBean = userInfoBean ?: UserInfoBean()
        val gs = Gson()
        SPUtils.put(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_USER_INFO,
            gs.toJson(bean)
        )
        weakReference = WeakReference(userInfoBean)
    }

    /**
     * The phone entry is left in place. Clearing the weak reference makes the next getUserInfo
     * read storage, which then yields an empty bean.
     */
    fun clear() {
        SPUtils.remove(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_TOKEN)
        SPUtils.remove(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_USER_INFO
        )
        SPUtils.remove(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.USER_SIG
        )
        if (weakReference != null) {
            weakReference!!.clear()
        }
    }

    /**
     * The getter gets its own JVM name so it does not clash with the getUserInfo function below.
     */
    val userInfo: UserInfoBean?
        @JvmName("userInfo") get() = getUserInfo()

    fun getUserInfo(): UserInfoBean? {
        if (weakReference != null && weakReference!!.get() != null) {
            return weakReference!!.get()
        }
        val stored = SPUtils.get(
            BaseApplication.getInstance()?.baseContext,
            USER_FILE_NAME,
            SpConstant.SP_USER_INFO,
            ""
        )
        // A parsed result is not put back into the weak reference, so each miss parses again.
        // Absent or empty data gives a new empty bean instead of null.
        return if (stored is String && !TextUtils.isEmpty(stored)) {
            val gson = Gson()
            val userInfoBean: UserInfoBean? = gson.fromJson(stored, UserInfoBean::class.java)
            userInfoBean ?: UserInfoBean()
        } else {
            UserInfoBean()
        }
    }
}
