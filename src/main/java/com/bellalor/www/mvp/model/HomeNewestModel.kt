/*
 * Declares HomeNewestModel as a BaseModel implementing IHomeNewestModel, with no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IHomeNewestModel
import com.gardalix.base.mvp.base.BaseModel

class HomeNewestModel : BaseModel(), IHomeNewestModel
