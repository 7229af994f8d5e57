package com.bellalor.www.bean

/**
 * A profile tag: its text and a mipmap resource id for its icon.
 */
data class MineTagsBean(val name: String?, val icon: Int)
