/*
 * Shows the dialog_services layout through BaseDialog with a fixed privacy notice; initView makes
 * cancel close the dialog, fills the notice, passes it to PrivacyUtils.setSpan, and leaves confirm
 * without a listener.
 */
package com.bellalor.www.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bellalor.www.R
import com.gardalix.base.base.BaseDialog

class ServicesDialog(context: Context) : BaseDialog(context, R.style.dialog) {

    var tv_content: TextView? = null
    var tv_cancel: TextView? = null
    var tv_confirm: TextView? = null
    override fun initView(view: View?) {
        // This id comes from the common module's R, while the buttons use the app's own R.
        tv_content = view?.findViewById(com.bellalor.common.R.id.tv_content)

        tv_cancel = view?.findViewById(R.id.tv_cancel)
        tv_confirm = view?.findViewById(R.id.tv_confirm)
        tv_cancel?.setOnClickListener {
            dismiss()
        }
        tv_content?.setText(
            "欢迎使用i酱APP。我们非常重视您的个人信息和隐私保护，" +
                    "在您使用“i酱”服务之前，请您务必审慎阅读《隐私政策》和" +
                    "《用户协议》，并充分理解协议条款内容。我们将严格按照您" +
                    "同意的各项条款使用您的个人信息，以便为您提供更好的服务。"
        )

        // Runs after setText so the span helper gets the view with the notice already in it.
        PrivacyUtils.setSpan(context, tv_content)
    }

    override fun getSelfButtonView(): Int = 0

    override fun getSelfContentView(): Int = R.layout.dialog_services

    override fun getSelfTitleView(): Int =0
}
