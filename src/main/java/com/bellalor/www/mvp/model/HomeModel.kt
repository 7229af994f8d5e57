/*
 * Declares HomeModel as a BaseModel implementing IHomeModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IHomeModel
import com.gardalix.base.mvp.base.BaseModel

class HomeModel:BaseModel(),IHomeModel
