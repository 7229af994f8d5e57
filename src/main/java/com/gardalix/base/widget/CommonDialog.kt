/*
 * The setters only store the texts and the listener. onCreate runs on the first show, inflates the
 * layout and applies them, so setter calls made after that don't reach the views. Each button
 * reports its choice to the listener and then dismisses.
 */
package com.gardalix.base.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gardalix.base.R

/** Confirm dialog: a text with a negative and a positive button (id submit). */
open class CommonDialog(context: Context) : Dialog(context) {
    private var content: String? = null
    private var negative: String? = null
    private var positive: String? = null
    private var listener: OnCloseListener? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.base_dialog_common, null)
        setContentView(view)
        // A null content leaves the text empty.
        view.findViewById<TextView>(R.id.content).text = content
        view.findViewById<TextView>(R.id.cancel).apply {
            // Without a custom label, the layout's own text stays.
            negative?.let { text = it }
            // The listener is optional; either way the dialog dismisses after reporting.
            setOnClickListener { listener?.onClick(this@CommonDialog, false); dismiss() }
        }
        view.findViewById<TextView>(R.id.submit).apply {
            positive?.let { text = it }
            setOnClickListener { listener?.onClick(this@CommonDialog, true); dismiss() }
        }
        // Runs after the buttons are wired, so a subclass can override their setup.
        initView(view)
    }

    open fun initView(view: View?) {}

    fun setContent(content: String): CommonDialog = apply { this.content = content }

    fun setNegativeButton(text: String): CommonDialog = apply { negative = text }

    fun setPositiveButton(text: String): CommonDialog = apply { positive = text }

    fun setListener(listener: OnCloseListener): CommonDialog = apply { this.listener = listener }

    interface OnCloseListener {
        fun onClick(dialog: Dialog?, confirm: Boolean)
    }
}
