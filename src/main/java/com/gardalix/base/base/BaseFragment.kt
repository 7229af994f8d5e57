/*
 * Runs the subclass's initView from onViewCreated. It owns a per-fragment progress dialog that
 * onDestroyView closes before the view is torn down.
 */
package com.gardalix.base.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gardalix.base.utils.LoadViewHelper

/** Fragment whose initView runs once the view exists, with a progress dialog. */
open class BaseFragment : Fragment() {
    private val loadViewHelper = LoadViewHelper()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    protected open fun initView(view: View, savedInstanceState: Bundle?) {}

    fun showProgressDialog() {
        // The empty message shows a spinner only; with a null context, as after detaching, nothing
        // is shown.
        loadViewHelper.showProgressDialog(context, "")
    }

    fun dismissProgressDialog() {
        loadViewHelper.dismissProgressDialog()
    }

    override fun onDestroyView() {
        dismissProgressDialog()
        super.onDestroyView()
    }
}
