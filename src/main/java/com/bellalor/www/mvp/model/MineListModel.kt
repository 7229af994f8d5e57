/*
 * Declares MineListModel as a BaseModel implementing IMineListModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IMineListModel
import com.gardalix.base.mvp.base.BaseModel

class MineListModel : BaseModel(), IMineListModel
