/*
 * Declares SplashModel as a BaseModel implementing ISplashModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.ISplashModel
import com.gardalix.base.mvp.base.BaseModel

class SplashModel : BaseModel(), ISplashModel
