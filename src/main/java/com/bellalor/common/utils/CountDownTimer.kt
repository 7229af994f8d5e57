/*
 * Runs an Android countdown that drives an optional TextView. Each tick makes the view unclickable
 * and shows whole seconds left, and the finish restores its text and clickability; a content
 * callback, if given, takes the seconds string and the view instead.
 */
package com.bellalor.common.utils

import android.widget.TextView

/**
 * 倒计时计时器
 */
class CountDownTimer(
    millisInFuture: Long, countDownInterval: Long,
    val textView: TextView?,
) :
    android.os.CountDownTimer(millisInFuture, countDownInterval) {

    constructor(
        millisInFuture: Long, countDownInterval: Long,
        textView: TextView?, content: (content: String, textView: TextView?) -> Unit
    ) : this(millisInFuture, countDownInterval, textView) {
        // The property initializer runs in the primary constructor first, so its null does not
        // overwrite this assignment.
        this.content = content
    }

    private var content: ((content: String, textView: TextView?) -> Unit)? = null

    /**
     * 定时器周期回调
     *
     * @param millisUntilFinished
     */
    override fun onTick(millisUntilFinished: Long) {
        textView?.isClickable = false
        if (content == null) {
            textView?.let {
                it.text = String.format("%ds", millisUntilFinished / 1000)
            }
        } else {
            content?.invoke(String.format("%s", millisUntilFinished / 1000), textView)
        }
    }

    /**
     * 定时器结束回调
     */
    override fun onFinish() {
        if (content == null) {
            textView?.let {
                it.text = "获取验证码"
                it.isClickable = true
            }
        } else {
            // With a callback, clickability is not restored here.
            content?.invoke("0", textView)
        }
    }
}
