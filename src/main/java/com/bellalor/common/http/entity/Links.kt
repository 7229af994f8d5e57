/*
 * Holds one nullable next link, nested inside Pagination.
 */
package com.bellalor.common.http.entity

data class Links(val next: String?)
