/*
 * Shows a form for entering a delivery address, or for editing one passed in as the Serializable
 * extra "addressBean", and saves it through PersonalCenterUtil. initData fills the inputs and the
 * province/city/area fields from that bean. The region picker overwrites those three fields, and
 * the default icon's selected state acts as the default flag. addAddress validates the inputs,
 * then sends an update if the bean has an addressId, or an add if there is no bean. deleteAddress
 * removes the edited address; both requests show a progress dialog, close the screen on a 2xx
 * result and otherwise toast a message.
 */
package com.bellalor.www.activity.address

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.utils.PickUtil
import com.bellalor.www.R
import com.gardalix.base.utils.SoftInputUtils
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AddAddressActivity : BaseActivity() {
    /**
     * Non-null only in edit mode, set by initData from the intent extra; both addAddress and
     * deleteAddress branch on it and on its addressId.
     */
    var addressBean: AddressBean? = null
    /**
     * With city and area, this holds the selected region, filled by the picker or by initData. In
     * add mode all three stay null until the picker is used, and addAddress sends them unchecked.
     */
    var province: String? = null
    var city: String? = null
    var area: String? = null
    override fun getLayoutId(): Int {
        return R.layout.add_address_layout
    }

    override fun initView() {
        // The delete icon is offered only when an address to edit was passed in.
        if (intent.hasExtra("addressBean")) {
            setTitle("添加收货地址", R.mipmap.icon_delete) { deleteAddress() }
        } else {
            setTitle("添加收货地址")
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener { addAddress() }
        findViewById<TextView>(R.id.tv_address_place).setOnClickListener { SoftInputUtils.closeKeybord(this@AddAddressActivity)
            // The three indexes select nested levels: city uses the province index then its own,
            // and area uses all three.
            PickUtil.showPickerView(this@AddAddressActivity) { options1, option2, options3, v ->//返回的分别是三个级别的选中位置
            province = PickUtil.options1Items[options1];
            city = PickUtil.options2Items[options1][option2];
            area = PickUtil.options3Items[options1][option2][options3];
            // Shows the three parts with two spaces after the province and one before the area,
            // for example "A  B C"; only the separate fields are sent on save.
            findViewById<TextView>(R.id.edit_address_place).text = "$province  $city $area" } }
        findViewById<TextView>(R.id.edit_address_place).setOnClickListener { SoftInputUtils.closeKeybord(this@AddAddressActivity)
            // Same handler as the place label, so tapping either view opens the picker and writes
            // the same fields.
            PickUtil.showPickerView(this@AddAddressActivity) { options1, option2, options3, v ->//返回的分别是三个级别的选中位置
            province = PickUtil.options1Items[options1];
            city = PickUtil.options2Items[options1][option2];
            area = PickUtil.options3Items[options1][option2][options3];
            findViewById<TextView>(R.id.edit_address_place).text = "$province  $city $area" } }
        // Toggles the icon's selected state; addAddress reads this state as the default flag for
        // both update and add.
        findViewById<ImageView>(R.id.iv_default_address).setOnClickListener { findViewById<ImageView>(R.id.iv_default_address).isSelected = !findViewById<ImageView>(R.id.iv_default_address).isSelected }
    }

    override fun initData() {
        // Null when the screen was opened without a bean, which leaves every field empty and keeps
        // add mode.
        val serializableExtra = intent.getSerializableExtra("addressBean")
        if (serializableExtra != null) {
            addressBean = serializableExtra as AddressBean?
            CommonUtils.setEditText(findViewById(R.id.edit_address_name), addressBean!!.contactName)
            CommonUtils.setEditText(findViewById(R.id.edit_phone), addressBean!!.contactPhone)
            CommonUtils.setEditText(findViewById(R.id.edit_detail_address), addressBean!!.address)
            province = CommonUtils.getNoNullString(addressBean!!.province)
            city = CommonUtils.getNoNullString(addressBean!!.city)
            area = CommonUtils.getNoNullString(addressBean!!.district)
            // Compared with true, so only a true value selects the icon; any other value leaves it
            // unselected.
            findViewById<ImageView>(R.id.iv_default_address).isSelected = addressBean!!.default == true
            findViewById<TextView>(R.id.edit_address_place).text = "$province  $city $area"
        }
    }

    private fun addAddress() {
        // The inputs are trimmed, so a value made only of spaces fails the empty checks below.
        val name: String = findViewById<EditText>(R.id.edit_address_name).text.toString().trim()
        val phone: String = findViewById<EditText>(R.id.edit_phone).text.toString().trim()
        val detailAddress: String = findViewById<EditText>(R.id.edit_detail_address).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toastShort(this, "联系人姓名不能为空")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShort(this, "手机号不能为空")
            return
        }
        // Phone number must be exactly 11 characters
        if (phone.length <= 11 && phone.length >= 11) {
        } else {
            ToastUtil.toastShort(this, "手机号为11位数字")
            return
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtil.toastShort(this, "详细地址不能为空")
            return
        }
        // Stays null when a bean exists but has no addressId; the ?. chain below then sends
        // nothing and shows no message.
        var observable: Observable<Response<BaseResponse>>? = null
        if (addressBean != null) {
            if (addressBean!!.addressId != null) {
                observable = PersonalCenterUtil.updateAddress(
                    addressBean!!.addressId!!,
                    province,
                    city,
                    area,
                    detailAddress,
                    "603600",
                    name,
                    phone,
                    findViewById<ImageView>(R.id.iv_default_address).isSelected
                )
            }
        } else {
            observable = PersonalCenterUtil.addAddress(
                province,
                city,
                area,
                detailAddress,
                "603600",
                name,
                phone,
                findViewById<ImageView>(R.id.iv_default_address).isSelected
            )
        }
        // The first subscribeOn sets the io thread for the request. The later mainThread
        // subscribeOn makes doOnSubscribe show the dialog on the UI thread. doFinally closes the
        // dialog after success, error or disposal.
        observable?.subscribeOn(Schedulers.io())?.doOnSubscribe { showProgressDialog() }?.subscribeOn(
            AndroidSchedulers.mainThread()
        )?.observeOn(AndroidSchedulers.mainThread())?.doFinally { dismissProgressDialog() }?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
            override fun isHideToast(): Boolean {
                return true
            }

            override fun onFailure(errorMsg: String) {
                ToastUtil.toastShort(this@AddAddressActivity, errorMsg)
            }

            // Only 200, 201 and 204 count as saved; any other status, including another 2xx, goes
            // to the error branch.
            override fun onSuccess(baseBeanResponse: Response<BaseResponse>) {
                if (baseBeanResponse.code() == 200 ||
                    baseBeanResponse.code() == 201 ||
                    baseBeanResponse.code() == 204) {
                    ToastUtil.toastShort(this@AddAddressActivity, "保存成功")
                    finish()
                } else {
                    // Every branch below takes the message the same way: the body's message if the
                    // body is a BaseResponse, otherwise the HTTP status message. For example, a
                    // 404 has a null body in Retrofit, so the is-check fails and message() is
                    // shown.
                    var errorMsg: String?
                    if (baseBeanResponse.code() == 429 ||
                        baseBeanResponse.code() == 500 ||
                        baseBeanResponse.code() == 400) {
                        errorMsg = if (baseBeanResponse.body() is BaseResponse) {
                            baseBeanResponse.body()?.message
                        } else {
                            baseBeanResponse.message()
                        }
                    } else
                        if (baseBeanResponse.code() == 401) {
                            errorMsg =
                                if (baseBeanResponse.body() is BaseResponse) {
                                    baseBeanResponse.body()?.message
                                } else {
                                    baseBeanResponse.message()
                                }
                        } else
                            if (baseBeanResponse.code() == 403 || baseBeanResponse.code() == 404) {
                                errorMsg = if (baseBeanResponse.body() is BaseResponse) {
                                    baseBeanResponse.body()?.message
                                } else {
                                    baseBeanResponse.message()
                                }
                            } else {
                                errorMsg =
                                    if (baseBeanResponse.body() is BaseResponse) {
                                        baseBeanResponse.body()?.message
                                    } else {
                                        baseBeanResponse.message()
                                    }
                            }
                    ToastUtil.toastShort(this@AddAddressActivity, errorMsg)
                }
            }
        })

    }

    /**
     * Needs a bean with an addressId; the delete icon is only added in edit mode, but a bean
     * without an id ends in the toast below.
     */
    private fun deleteAddress() {
        if (addressBean?.addressId != null) {
            // Uses the same thread and dialog setup as addAddress: the request runs on io, while
            // the dialog and callbacks run on the main thread.
            PersonalCenterUtil.deleteAddress(addressBean!!.addressId!!)?.subscribeOn(Schedulers.io())?.doOnSubscribe { showProgressDialog() }?.subscribeOn(
                AndroidSchedulers.mainThread()
            )?.observeOn(AndroidSchedulers.mainThread())?.doFinally { dismissProgressDialog() }?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                override fun isHideToast(): Boolean {
                    return true
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.toastShort(this@AddAddressActivity, errorMsg)
                }

                override fun onSuccess(baseBeanResponse: Response<BaseResponse>) {
                    if (baseBeanResponse.code() == 200 ||
                        baseBeanResponse.code() == 201 ||
                        baseBeanResponse.code() == 204) {
                        // On success the screen closes without a toast, unlike a save.
                        finish()
                    } else {
                        // Picks the error text in the same way as addAddress: the body's message
                        // for a BaseResponse body, otherwise the HTTP status message.
                        var errorMsg: String?
                        if (baseBeanResponse.code() == 429 ||
                            baseBeanResponse.code() == 500 ||
                            baseBeanResponse.code() == 400) {
                            errorMsg = if (baseBeanResponse.body() is BaseResponse) {
                                baseBeanResponse.body()?.message
                            } else {
                                baseBeanResponse.message()
                            }
                        } else if (baseBeanResponse.code() == 401) {
                            errorMsg =
                                if (baseBeanResponse.body() is BaseResponse) {
                                    baseBeanResponse.body()?.message
                                } else {
                                    baseBeanResponse.message()
                                }
                        } else if (baseBeanResponse.code() == 403 || baseBeanResponse.code() == 404) {
                            errorMsg = if (baseBeanResponse.body() is BaseResponse) {
                                baseBeanResponse.body()?.message
                            } else {
                                baseBeanResponse.message()
                            }
                        } else {
                            errorMsg =
                                if (baseBeanResponse.body() is BaseResponse) {
                                    baseBeanResponse.body()?.message
                                } else {
                                    baseBeanResponse.message()
                                }
                        }
                        ToastUtil.toastShort(this@AddAddressActivity, errorMsg)
                    }
                }
            })

        } else {
            // Shown when there is no bean or its addressId is null; no request is made.
            ToastUtil.toastShort(this, "地址不存在,删除失败!")
        }
    }
}
