/*
 * Shows the trade hub: sale and purchase counts, the balance, and links to the buy and sell lists,
 * the wallet and product management. initData fetches the transCount summary once and keeps it in
 * transCountBean. The wallet link reads that field only when tapped, so it forwards whatever
 * balance the request has produced by then.
 */
package com.bellalor.www.activity.trade

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.trans.TransCountBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.user.ProductManageActivity
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MineTradeActivity : BaseActivity() {
    /**
     * Null until transCount succeeds, and set to null by a 2xx response that has no body or no
     * result.
     */
    private var transCountBean: TransCountBean? = null

    override fun initView() {
        title = "我的交易"

        findViewById<LinearLayout>(R.id.layout_buy).setOnClickListener {
            val intent = Intent(this@MineTradeActivity, TradeListActivity::class.java)
            // Both list links open the same screen and differ only in the isSell extra.
            intent.putExtra("isSell", false)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.layout_sell).setOnClickListener {
            val intent = Intent(this@MineTradeActivity, TradeListActivity::class.java)
            intent.putExtra("isSell", true)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.layout_purse).setOnClickListener {
            val intent = Intent(this@MineTradeActivity, MinePurseActivity::class.java)
            // Read at tap time, so before the request succeeds the extra is null.
            intent.putExtra("balance", transCountBean?.balance)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_product).setOnClickListener {
            startActivity(Intent(this@MineTradeActivity, ProductManageActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_activity).setOnClickListener {
            // This entry only shows a notice that the feature is not yet open.
            ToastUtils.showShort(this@MineTradeActivity, "暂未开放")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.trade_layout
    }

    override fun initData() {
        PersonalCenterUtil.transCount()
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    // The main-thread subscribeOn below this step makes the dialog open on the
                    // main thread, while the request is subscribed on io.
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<IJResponse<TransCountBean>>>() {
                    override fun isHideToast(): Boolean = false
                    override fun onSuccess(response: Response<IJResponse<TransCountBean>>) {
                        when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                // Assigned directly, so a 204 leaves it null and the wallet link
                                // then forwards no balance.
                                transCountBean = body?.result

                                // All three fields come from the same summary, so they update
                                // together.
                                CommonUtils.setText(findViewById<TextView>(R.id.tv_sell), transCountBean?.sellNum)
                                CommonUtils.setText(findViewById<TextView>(R.id.tv_buy), transCountBean?.buyNum)
                                CommonUtils.setText(findViewById<TextView>(R.id.tv_user_balance), transCountBean?.balance)
                            }
                            429, 500, 400 -> {
                                val model = response.body()
                                // With no parsed body, the HTTP status message is shown instead.
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MineTradeActivity, errorMessage)
                            }
                            401 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MineTradeActivity, errorMessage)
                            }
                            403, 404 -> {
                                val model = response.body()
                                val errorMessage = if (model != null) model.message else response.message()
                                ToastUtils.showShort(this@MineTradeActivity, errorMessage)
                            }
                            else -> {
                                val model = response.body()
                                // For any other code, the body's message is used only when the
                                // body is a BaseResponse.
                                val errorMessage = if (model is BaseResponse) {
                                    model.message
                                } else {
                                    response.message()
                                }
                                ToastUtils.showShort(this@MineTradeActivity, errorMessage)
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        // Network or parse failures only raise a toast; the fields keep their
                        // earlier text.
                        ToastUtils.showShort(this@MineTradeActivity, errorMsg)
                    }
                })
    }
}
