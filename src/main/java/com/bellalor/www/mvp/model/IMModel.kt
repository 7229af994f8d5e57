/*
 * Declares IMModel as a BaseModel implementing IIMModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IIMModel
import com.gardalix.base.mvp.base.BaseModel

class IMModel : BaseModel(), IIMModel
