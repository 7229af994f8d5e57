/*
 * Declares HomeRecommendModel as a BaseModel implementing IHomeRecommendModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IHomeRecommendModel
import com.gardalix.base.mvp.base.BaseModel

class HomeRecommendModel : BaseModel(), IHomeRecommendModel
