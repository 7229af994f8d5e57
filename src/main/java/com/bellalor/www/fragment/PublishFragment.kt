/*
 * Shows the publish screen inflated from fragment_publish, on an MVP base fragment tied to
 * PublishPresenter; it loads no data and sets up no views beyond what the base class does.
 */
package com.bellalor.www.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bellalor.www.R
import com.bellalor.www.mvp.model.imodel.IPublishModel
import com.bellalor.www.mvp.presenter.PublishPresenter
import com.bellalor.www.mvp.presenter.ipresenter.IPublishPresenter
import com.bellalor.www.mvp.view.IPublishView
import com.gardalix.base.base.BaseMvpFragment

class PublishFragment : BaseMvpFragment<IPublishView, IPublishModel, IPublishPresenter>(),
    IPublishView {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.fragment_publish, container, false)
    }

    /**
     * Each call returns a new PublishPresenter.
     */
    override fun createPresenter(): IPublishPresenter = PublishPresenter()

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
    }

}
