package com.bellalor.common.bean.common

/**
 * Reply of the version check; no caller reads a field of it yet.
 */
class VersionBean
