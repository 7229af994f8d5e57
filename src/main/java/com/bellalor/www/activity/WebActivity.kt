/*
 * Displays web content in a BrowserView. It loads the "url" extra when one is present. If the
 * "data" extra is a SystemMsgBean, it sets a notice title and renders the bean's content as HTML.
 */
package com.bellalor.www.activity

import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.im.SystemMsgBean
import com.bellalor.www.R
import com.bellalor.www.widget.BrowserView

class WebActivity : BaseActivity() {
    override fun initView() {
        title = ""
        val url = intent.getStringExtra("url")
        val data = intent.getSerializableExtra("data")
        url?.let {
            findViewById<BrowserView>(R.id.webView).loadUrl(it)
        }
        // When both extras are present, the HTML load runs after loadUrl, so the bean content
        // replaces the page opened from the URL.
        data?.let {
            if (it is SystemMsgBean) {
                title = "公告详情"
                it.content?.let { content ->
                    findViewById<BrowserView>(R.id.webView).loadDataWithBaseURL(
                        null, content,
                        "text/html", "UTF-8", null
                    )
                }
            }
        }


    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_web
}
