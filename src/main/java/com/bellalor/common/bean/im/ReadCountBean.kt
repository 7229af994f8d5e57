package com.bellalor.common.bean.im

/**
 * Reply of IMUtil.readCount; no caller reads a field of it yet.
 */
class ReadCountBean
