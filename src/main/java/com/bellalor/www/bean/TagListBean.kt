/*
 * Tag entry whose data-class equality also compares the mutable selection flag and the title.
 */
package com.bellalor.www.bean

data class TagListBean(var name: String?, var id: Long?, var isSelect: Boolean = false,var title: String? = "")
