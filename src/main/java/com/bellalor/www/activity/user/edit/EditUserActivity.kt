/*
 * Lets the user edit their profile, keep the changes as a local draft, save them to the server and
 * then push the new nickname and avatar to the IM SDK. The six nullable fields are the shared
 * draft. initView fills them from the cached UserHolder profile, and the pickers, the avatar
 * upload and the child activities handled in onActivityResult overwrite them. The title-bar save
 * button validates the draft and sends the update request. On success it reloads the profile,
 * stores it in UserHolder, calls updateIMInfo and closes the page.
 */
package com.bellalor.www.activity.user.edit

import android.content.Intent
import android.view.View
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.utils.PickUtil
import com.bellalor.www.R
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.DateUtils
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.callback.IHandlerCallBack
import com.gardalix.imagepicker.config.ImagePickerConfig
import com.gardalix.imagepicker.config.ImagePickerEnum
import com.gardalix.imagepicker.config.ImagePickerOpen
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.edit_user_layout.*
import retrofit2.Response

//编辑用户信息
class EditUserActivity : BaseActivity() {

    /**
     * Draft profile values that the save handler reads. Each one starts as the cached profile
     * value and is replaced only by its own picker, upload or child activity. A field left null or
     * empty makes save stop at the matching toast.
     */
    var nickname: String? = null
    var gender: String? = null
    var birthday: String? = null
    var slogan: String? = null
    /**
     * Holds the profile title: initView fills it from userInfo.title, and request 1002 returns it.
     */
    var signal: String? = null
    var avatar: String? = null

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.edit_user_layout
    }

    override fun initView() {
        // Checks run in a fixed order: nickname, gender, birthday, avatar, slogan, then signal.
        // The first empty field shows its toast and returns from the labelled lambda, so no
        // request is sent and only one message appears per tap.
        setTitle("编辑资料", "保存",save@{ v: View? ->
            // 基本信息保存
            if(nickname.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请输入昵称")
                return@save
            }
            if(gender.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请选择性别")
                return@save
            }
            if(birthday.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请选择生日")
                return@save
            }
            if(avatar.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请重新选择头像")
                return@save
            }
            if(slogan.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请输入简介")
                return@save
            }
            if(signal.isNullOrEmpty()) {
                ToastUtil.toastLong(this,"请选择称号")
                return@save
            }
            // The progress dialog opens when the update is subscribed, and doFinally closes it on
            // success, error or disposal, so it never stays on screen.
            PersonalCenterUtil.updateUserInfo(nickname,gender,birthday,avatar,slogan,signal)?.subscribeOn(Schedulers.io())//请求在新的线程中执行
                ?.doOnSubscribe(Consumer<Disposable?> { showProgressDialog() })?.subscribeOn(AndroidSchedulers.mainThread())//请求在主线程中执行
                ?.observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中执行
                ?.doFinally { dismissProgressDialog() }?.subscribe(object: CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code = response.code()
                        // Only 200, 201 and 204 count as saved. Any other status shows the body
                        // message when the body is a BaseResponse, otherwise the HTTP reason
                        // phrase, and the page stays open so the user can retry.
                        if (code == 200 || code == 201 || code == 204) {
                            //获取自己的信息接口
                            UserHolder.getInstance().userInfo?.userId?.let {
                                // This nested request has no progress dialog, because the outer
                                // doFinally has already closed it by the time this runs.
                                PersonalCenterUtil.getUserInfo(it)?.subscribeOn(Schedulers.io())//请求在新的线程中执行
                                    ?.doOnSubscribe(Consumer<Disposable?> { })?.subscribeOn(AndroidSchedulers.mainThread())//请求在主线程中执行
                                    ?.observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中执行
                                    ?.doFinally { }?.subscribe(object: CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                                        override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                                            val code = response.code()
                                            when (code) {
                                                200, 201, 204 -> {
                                                    // The fresh profile must be saved before
                                                    // updateIMInfo runs, because that method reads
                                                    // nickname and avatar back from UserHolder. With a
                                                    // null result both steps are skipped, yet the toast
                                                    // and finish below still run.
                                                    response.body()?.result?.let {
                                                        UserHolder.getInstance().save(it)
                                                        updateIMInfo()
                                                    }
                                                    ToastUtil.toastShort(this@EditUserActivity,"保存成功")
                                                    finish()
                                                }
                                                // The profile update has already succeeded, so every
                                                // outcome of this refresh, error codes included,
                                                // shows its message and closes the page instead of
                                                // leaving the old values on screen.
                                                401, 400, 429, 500, 403, 404 -> {
                                                    val errorBody = response.body()
                                                    val errorMessage: String? = if (errorBody != null) errorBody.message else response.message()
                                                    ToastUtil.toastShort(this@EditUserActivity,errorMessage)
                                                    finish()
                                                }
                                                else -> {
                                                    // Error text falls back to the HTTP reason phrase
                                                    // unless the body is a BaseResponse, whose message
                                                    // wins.
                                                    val body = response.body()
                                                    var errorMessage: String? = response.message()
                                                    if (body is BaseResponse) {
                                                        errorMessage = body.message
                                                    }
                                                    ToastUtil.toastShort(this@EditUserActivity,errorMessage)
                                                    finish()
                                                }
                                            }
                                        }

                                        // A failed refresh still closes the page, because the save
                                        // itself has already gone through.
                                        override fun onFailure(errorMsg: String?) {
                                            ToastUtil.toastShort(this@EditUserActivity,errorMsg)
                                            finish()
                                        }

                                        override fun isHideToast(): Boolean {
                                            return false
                                        }
                                    })
                            }
                        } else {
                            val body = response.body()
                            val errorMessage = if (body is BaseResponse) body.message else response.message()
                            ToastUtils.showShort(this@EditUserActivity, errorMessage)
                        }
                    }

                    override fun onFailure(errorMsg: String) {
                        ToastUtils.showShort(this@EditUserActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
        })
        //初始化数据
        avatar = UserHolder.getInstance().userInfo?.avatar
        // Initial values come from the cached profile, and the profile's title is stored in
        // signal. If no profile is cached, every field starts null and save rejects it at the
        // nickname check.
        GlideImageLoader().loadImage(this, iv_user_avatar, avatar)
        nickname = UserHolder.getInstance().userInfo?.nickname
        tv_user_name.text = nickname
        gender = UserHolder.getInstance().userInfo?.gender
        tv_user_sex.text = gender
        birthday = UserHolder.getInstance().userInfo?.birthday
        tv_user_birthday.text = birthday
        slogan = UserHolder.getInstance().userInfo?.slogan
        tv_user_instruct.text = slogan
        signal = UserHolder.getInstance().userInfo?.title
        tv_user_level.text = signal

        //修改头像
        iv_user_avatar.setOnClickListener {
            // Theme and crop colours for the picker. The rest of the setup follows below.
            val builder = ImagePickerConfig.Builder()
                .pickerThemeColorRes(R.color.titlebar_bg)
                .pickerTitleColorRes(R.color.titlebar_text_color)
                .pickerBackRes(R.mipmap.image_picker_back_black)
                .pickerFolderRes(R.mipmap.image_picker_folder_black)
                .cropThemeColorRes(R.color.color_222222)
                .cropTitleColorRes(R.color.titlebar_text_light_color)

            // Photo mode with a single selection, so onSuccess only ever uses index 0.
            builder.imagePickerType(ImagePickerEnum.PHOTO_PICKER)
            builder.multiSelect(false)
                .imageLoader(GlideImageLoader())
                .iHandlerCallBack(object : IHandlerCallBack {
                    override fun onStart() {

                    }

                    override fun onCancel() {

                    }

                    override fun onFinish(selectImage: List<ImageInfo>?) {

                    }

                    // The chosen image is shown at once from its local path, but avatar changes
                    // only when the upload returns 200, 201 or 204. If the upload fails, the
                    // preview shows the new picture while save still sends the previous URL.
                    override fun onSuccess(selectImage: List<ImageInfo>?) {
                        if (!selectImage.isNullOrEmpty()) {
                            CommonUtils.loadImage(selectImage[0].path, iv_user_avatar)
                            //上传图片
                            CommonUtil.uploadImg(selectImage[0].path)?.subscribeOn(Schedulers.io()) //请求在新的线程中执行
                                ?.doOnSubscribe(Consumer<Disposable> {
                                })?.subscribeOn(AndroidSchedulers.mainThread()) //请求在主线程中执行
                                ?.observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中执行
                                ?.doFinally {
                                }?.subscribe(object : CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                                    override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                        when (val code: Int = response.code()) {
                                            200, 201, 204 -> {
                                                // The server's absolutePath for the uploaded file
                                                // becomes the avatar URL sent by save. A null result
                                                // or path sets avatar to null, which makes save ask
                                                // for a new picture.
                                                avatar = response.body()?.result?.absolutePath
                                            }

                                            // The error message is the body's message when a body
                                            // is present, otherwise the HTTP reason phrase. avatar
                                            // keeps its old value.
                                            401, 400, 429, 500, 403, 404 -> {
                                                val errorBody = response.body()
                                                val errorMessage: String? = if (errorBody != null) errorBody.message else response.message()
                                                ToastUtils.showShort(this@EditUserActivity, errorMessage)
                                            }

                                            else -> {
                                                val body = response.body()
                                                var errorMessage: String? = response.message()
                                                if (body is BaseResponse) {
                                                    errorMessage = body.message
                                                }
                                                ToastUtils.showShort(this@EditUserActivity, errorMessage)
                                            }
                                        }
                                    }

                                    override fun onFailure(errorMsg: String) {
                                        ToastUtils.showShort(this@EditUserActivity, errorMsg)
                                    }

                                    override fun isHideToast(): Boolean {
                                        return false
                                    }
                                })
                        }
                    }

                    override fun onError() {
                    }
                })
            // The config is set on the picker singleton before open, so this tap's callback is the
            // one that gets the result. Request code 1 is not handled in onActivityResult.
            val config = builder.build()
            ImagePickerOpen.getInstance().setImagePickerConfig(config)
            ImagePickerOpen.getInstance().open(this, 1)
        }

        tv_user_birthday.setOnClickListener {
            PickUtil.showTimePickerView(this) { date, v ->
                birthday = DateUtils.getTime(date.time, DateUtils.FORMAT_YMD)
                tv_user_birthday.text = birthday
            }
        }
        tv_user_sex.setOnClickListener {
            PickUtil.showSexPickView(this) { options1, option2, options3, v ->
                gender = PickUtil.options1Items[options1]
                tv_user_sex.text = gender
            }
        }
        //点击修改昵称
        tv_user_name.setOnClickListener {
            // Request code 1000 pairs with the nickname branch in onActivityResult.
            ActivityHelper.jumpActivityResult(this, EditNameActivity::class.java, 1000, 1)
        }
        //点击修改简介
        tv_user_instruct.setOnClickListener {
            val intent = Intent(this, EditPersonInfoActivity::class.java)
            // Request code 1001 returns the slogan through the "info" extra.
            startActivityForResult(intent, 1001)
        }
        //点击修改称号
        tv_user_level.setOnClickListener {
            val intent = Intent(this, EditSignalActivity::class.java)
            // Request code 1002 returns the title through the "signal" extra.
            startActivityForResult(intent, 1002)
        }
    }

    /**
     * 处理回调结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are applied, so a cancelled child activity leaves the draft
        // unchanged. If the expected extra is missing, the field becomes null, and the next save
        // stops at that field's toast.
        when {
            requestCode == 1000 && resultCode == RESULT_OK -> {
                // 昵称
                nickname = data?.getStringExtra("nickName")
                tv_user_name.text = nickname
            }
            requestCode == 1001 && resultCode == RESULT_OK -> {
                // 简介
                slogan = data?.getStringExtra("info")
                tv_user_instruct.text = slogan
            }
            requestCode == 1002 && resultCode == RESULT_OK -> {
                // 称号
                signal = data?.getStringExtra("signal")
                tv_user_level.text = signal
            }
        }
    }

    /**
     * 同步更新到腾讯云IM
     */
    internal fun updateIMInfo() {
        // The user's IM profile is fetched by the cached account, its nickname and face URL are
        // replaced with the values just stored in UserHolder, and it is written back with
        // setSelfInfo. Errors in either call are ignored, so a failed sync never stops the page
        // from closing.
        val userInfo = UserHolder.getInstance().userInfo
        val userList: MutableList<String?> = ArrayList()
        userList.add(userInfo?.account)
        V2TIMManager.getInstance().getUsersInfo(userList, object : V2TIMValueCallback<MutableList<V2TIMUserFullInfo>?> {
            override fun onSuccess(v2TIMUserFullInfos: MutableList<V2TIMUserFullInfo>?) {
                // An empty or null lookup result skips the update. Only the first entry is used,
                // since the request held one account.
                if (!v2TIMUserFullInfos.isNullOrEmpty()) {
                    val selfInfo = v2TIMUserFullInfos[0]
                    selfInfo.nickname = userInfo?.nickname
                    selfInfo.faceUrl = userInfo?.avatar
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfos[0], object: V2TIMCallback {
                        override fun onSuccess() {

                        }

                        override fun onError(code: Int, desc: String?) {

                        }
                    })
                }
            }

            override fun onError(code: Int, desc: String?) {

            }
        })
    }
}
