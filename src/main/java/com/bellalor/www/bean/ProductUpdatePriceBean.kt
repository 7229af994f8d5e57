/*
 * Pairs a new price and a mode string with a mutable selection flag.
 */
package com.bellalor.www.bean

class ProductUpdatePriceBean(val newPrice: Float = 0f, val dicMode: String? = null, var isSelect: Boolean)
