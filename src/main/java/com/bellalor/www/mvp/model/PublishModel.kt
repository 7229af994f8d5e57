/*
 * Declares PublishModel as a BaseModel implementing IPublishModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IPublishModel
import com.gardalix.base.mvp.base.BaseModel

class PublishModel : BaseModel(), IPublishModel
