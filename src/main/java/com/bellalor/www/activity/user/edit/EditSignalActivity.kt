/*
 * Offers three fixed titles on a wheel and keeps the current pick in signal. The finish button
 * returns that pick as the "signal" result extra.
 */
package com.bellalor.www.activity.user.edit

import android.content.Intent
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.www.R

/**
 *@说明:选择称号
 */
class EditSignalActivity : BaseActivity() {

    private var signal: String? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_signal

    override fun initView() {
        setTitle("称号")
        // With cycling off, the wheel stops at the first and last entries.
        findViewById<WheelView>(R.id.wv_signal).setCyclic(false)
        val signals = ArrayList<String>()
        signals.add("选一个炫酷的称号")
        signals.add("五一青年")
        signals.add("不用纠结，称号随意改")
        // The field starts on the first entry, so finishing without scrolling returns that entry
        // instead of null.
        signal = signals[0]
        findViewById<WheelView>(R.id.wv_signal).adapter = ArrayWheelAdapter(signals)
        findViewById<WheelView>(R.id.wv_signal).setOnItemSelectedListener {
            // The index refers to the same list the adapter shows, so it maps directly to the
            // chosen title.
            this.signal = signals[it]
        }
        findViewById<RoundTextView>(R.id.tv_finish).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("signal", signal))
            finish()
        }
    }

    override fun initData() {
    }

}
