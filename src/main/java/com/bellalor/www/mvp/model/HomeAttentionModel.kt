/*
 * Declares HomeAttentionModel as a BaseModel implementing IHomeAttentionModel, with no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IHomeAttentionModel
import com.gardalix.base.mvp.base.BaseModel

class HomeAttentionModel : BaseModel(), IHomeAttentionModel
