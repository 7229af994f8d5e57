package com.bellalor.www.type

/**
 * Ordinals follow declaration order, so append new entries to keep existing ordinals stable.
 */
enum class NoteTypeEnum {
    /** 最新 */
    TYPE_NEW,
    /** 推荐 */
    TYPE_RECOMMEND,
    /** 我 */
    TYPE_MINE,
    /** 我的收藏 */
    TYPE_MINE_COLLECT,
    /** 他人主页 */
    TYPE_USER,
    /** 他人主页收藏 */
    TYPE_USER_COLLECT,
    /** 热门话题 */
    TYPE_TOPIC_HOT,
    /** 最新话题 */
    TYPE_TOPIC_NEW,
    /** 品牌百科笔记 */
    TYPE_BRAND_NOTE,
    /** 搜索页 */
    TYPE_SEARCH,
    /** 和他推荐的笔记 */
    TYPE_ABOUT_RECOMMEND,
}
