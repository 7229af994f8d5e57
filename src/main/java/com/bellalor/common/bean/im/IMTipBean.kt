package com.bellalor.common.bean.im

/**
 * Reply of IMUtil.transTip; no caller reads a field of it yet.
 */
class IMTipBean
