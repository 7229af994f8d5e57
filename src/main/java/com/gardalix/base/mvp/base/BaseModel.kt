/*
 * Empty open implementation of IModel for concrete models to extend.
 */
package com.gardalix.base.mvp.base

open class BaseModel : IModel
