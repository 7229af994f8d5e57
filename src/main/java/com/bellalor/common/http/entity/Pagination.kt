/*
 * Carries page counts, the current page, the page size and optional Links together.
 */
package com.bellalor.common.http.entity

data class Pagination(val count: Int, val current_page: Int, val links: Links?, val per_page: Int, val total: Int, val total_pages: Int)
