package com.bellalor.www.type

/**
 * Ordinals follow declaration order; append new entries to keep them stable.
 */
enum class ProductTypeEnum {
    /**我的*/
    TYPE_MINE,
    /**我的收藏*/
    TYPE_MINE_COLLECT,
    /**他人主页*/
    TYPE_USER,
    /**他人主页收藏*/
    TYPE_USER_COLLECT,
    /**推荐*/
    TYPE_RECOMMEND,
    /**店铺*/
    TYPE_STORE,
    /**搜索页*/
    TYPE_SEARCH,
    /**卖过*/
    TYPE_SELL,
    /**评论*/
    TYPE_COMMENT,
}
