/*
 * Declares MineModel as a BaseModel implementing IMineModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IMineModel
import com.gardalix.base.mvp.base.BaseModel

class MineModel : BaseModel(), IMineModel
