/*
 * Mine view contract; declares nothing of its own beyond IView.
 */
package com.bellalor.www.mvp.view

import com.gardalix.base.mvp.base.IView

interface IMineView : IView
