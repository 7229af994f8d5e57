/*
 * Gathers storage key strings in a companion object, so callers read them as SpConstant.NAME
 * without an instance.
 */
package com.bellalor.common.constant

class SpConstant {
    companion object{
        const val SEARCH_FILE = "search"
        const val SEARCH_LIST = "search_list"
        /**
         * Unlike the const keys above, these are var and can be reassigned at runtime.
         */
        var SP_USER_INFO = ("SP_USER_INFO")
        var SP_TOKEN = ("SP_TOKEN")
        var USER_SIG = ("USER_SIG")
        var USER_PHONE = ("USER_PHONE")
    }
}
