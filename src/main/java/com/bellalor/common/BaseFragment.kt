/*
 * Base fragment that inflates the subclass layout from getLayoutId and, once the view exists,
 * calls initView and then initData. The loading helper is created on the first showProgressDialog
 * and reused.
 */
package com.bellalor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gardalix.base.utils.LoadViewHelper

abstract class BaseFragment : Fragment() {
    protected var loadViewHelper: LoadViewHelper? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing container with attachToRoot false keeps the root's layout params and leaves
        // attaching the view to the fragment manager.
        return LayoutInflater.from(context).inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()
    protected abstract fun initData()

    fun showProgressDialog() {
        if (loadViewHelper == null) {
            loadViewHelper = LoadViewHelper()
        }
        loadViewHelper!!.showProgressDialog(context, "")
    }

    fun dismissProgressDialog() {
        loadViewHelper?.dismissProgressDialog()
    }

}
