/*
 * Declares ShopModel as a BaseModel implementing IShopModel, adding no members.
 */
package com.bellalor.www.mvp.model

import com.bellalor.www.mvp.model.imodel.IShopModel
import com.gardalix.base.mvp.base.BaseModel

class ShopModel : BaseModel(), IShopModel
