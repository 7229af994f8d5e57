/*
 * Holds one page of a list response: the items in list, plus paging counters reached through
 * meta.pagination.
 */
package com.bellalor.common

/**
 * 数据bean
 */
class BaseListBean<T> {
    var meta: MetaInfo? = null
    var list: List<T>? = null

    class MetaInfo() {
        var pagination: PaginationInfo? = null
    }

    class PaginationInfo() {
        var total = 0
        var count = 0
        var per_page = 0
        var current_page = 0
        var total_pages = 0
        var next: String? = null
    }
}
