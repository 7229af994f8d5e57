/*
 * Names the HTTP status codes that ErrorInterceptor and the observable helpers branch on; those
 * helpers treat 200, 201 and 204 as success and the other codes as failures.
 */
package com.bellalor.common.http

object HttpCode {

    /**
     * 操作成功(通用)
     */
    const val SUCCEED = 200

    /**
     * 操作成功，无数据返回(通用，专用于创建或更新)
     */
    const val NODATA_CREATED_OR_UPDATED = 201

    /**
     * 操作成功，无数据返回(通用，专用于删除)
     */
    const val NODATA_DELETED = 204

    /**
     * 服务器内部发生错误
     */
    const val SERVER_INTERNAL_ERROR = 500

    /**
     * 用户认证错误
     */
    const val PERMISSION_DENIED = 401

    /**
     * 访问禁止
     */
    const val ACCESS_FORBIDDEN = 403

    /**
     * 路由找不到
     */
    const val NOT_FOUND = 404

    /**
     *请求错误
     */
    const val BAD_REQUEST = 400

    /**
     *接口流控
     */
    const val TOO_MANY_REQUESTS = 429
}
