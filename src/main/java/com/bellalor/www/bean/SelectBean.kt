package com.bellalor.www.bean

/**
 * One entry of an index list; isSelect marks the highlighted entry.
 */
class SelectBean {
    var title: String? = null
    var isSelect: Boolean = false
}
