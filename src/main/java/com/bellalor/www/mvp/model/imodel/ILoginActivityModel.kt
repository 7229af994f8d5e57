/*
 * Marker interface extending IModel, with no members of its own.
 */
package com.bellalor.www.mvp.model.imodel

import com.gardalix.base.mvp.base.IModel

interface ILoginActivityModel: IModel
