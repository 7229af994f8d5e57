/*
 * Wraps a nullable Pagination as metadata for a paged response.
 */
package com.bellalor.common.http.entity

data class PageMetaBean(val pagination: Pagination?)
