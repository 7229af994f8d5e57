/*
 * Wraps the wallet endpoints of the Api interface, creating an Api service from the global
 * HttpUtils configuration on each call and returning its Observable for the caller to subscribe
 * to.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.wallet.RecordBean
import com.bellalor.common.bean.wallet.WithdrawPageBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import retrofit2.Response

object WalletUtil {

    //记录列表
    fun records(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<RecordBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).records(pageNum, pageSize)
    }

    //提现申请
    fun withdraw(wType: String, money: String, vCode: String): Observable<Response<BaseResponse>> {
        // money is a String forwarded exactly as given, so no parsing, rounding or range check
        // happens here; wType and vCode are likewise passed through.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).withdraw(wType, money, vCode)
    }

    //提现初始化
    fun withdrawPage(): Observable<Response<IJResponse<WithdrawPageBean>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).withdrawPage()
    }

    //绑定账户
    fun bindAccount(account: String, name: String, vCode: String): Observable<Response<BaseResponse>> {
        // Like withdraw, this carries a vCode alongside its own fields, forwarded unchanged.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).bindAccount(account, name, vCode)
    }


}
