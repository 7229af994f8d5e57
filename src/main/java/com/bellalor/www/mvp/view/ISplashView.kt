/*
 * Splash view contract: a BaseLoadingView typed on String, declaring nothing more.
 */
package com.bellalor.www.mvp.view

import com.gardalix.base.mvp.base.BaseLoadingView

interface ISplashView : BaseLoadingView<String>
