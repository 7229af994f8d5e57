package com.bellalor.common.bean.user

import java.util.ArrayList

class FansGroupToBBean {
    var A: List<FansBean>? = null
    var B: List<FansBean>? = null
    var C: List<FansBean>? = null
    var D: List<FansBean>? = null
    var E: List<FansBean>? = null
    var F: List<FansBean>? = null
    var G: List<FansBean>? = null
    var H: List<FansBean>? = null
    var I: List<FansBean>? = null
    var J: List<FansBean>? = null
    var K: List<FansBean>? = null
    var L: List<FansBean>? = null
    var M: List<FansBean>? = null
    var N: List<FansBean>? = null
    var O: List<FansBean>? = null
    var P: List<FansBean>? = null
    var Q: List<FansBean>? = null
    var R: List<FansBean>? = null
    var S: List<FansBean>? = null
    var T: List<FansBean>? = null
    var U: List<FansBean>? = null
    var V: List<FansBean>? = null
    var W: List<FansBean>? = null
    var X: List<FansBean>? = null
    var Y: List<FansBean>? = null
    var Z: List<FansBean>? = null

    /**
     * Always returns 26 groups in A-to-Z order, one per field, even for letters whose list is null
     * or empty. Callers must filter or null-check brandList before showing a group. Adding or
     * renaming a field needs a matching block here, or that letter is silently left out.
     */
    fun toFansGroupBeans(): List<FansGroupBean> {
        val list = ArrayList<FansGroupBean>()
        // groupName is the letter of the field it is read from. brandList refers to the same list
        // object, not a copy.
        list.add(FansGroupBean().apply {
            groupName = "A"
            this.brandList = A
        })
        list.add(FansGroupBean().apply {
            groupName = "B"
            this.brandList = B
        })
        list.add(FansGroupBean().apply {
            groupName = "C"
            brandList = C
        })
        list.add(FansGroupBean().apply {
            groupName = "D"
            brandList = D
        })
        list.add(FansGroupBean().apply {
            groupName = "E"
            brandList = E
        })
        list.add(FansGroupBean().apply {
            groupName = "F"
            brandList = F
        })
        list.add(FansGroupBean().apply {
            groupName = "G"
            brandList = G
        })
        list.add(FansGroupBean().apply {
            groupName = "H"
            brandList = H
        })
        list.add(FansGroupBean().apply {
            groupName = "I"
            brandList = I
        })
        list.add(FansGroupBean().apply {
            groupName = "J"
            brandList = J
        })
        list.add(FansGroupBean().apply {
            groupName = "K"
            brandList = K
        })
        list.add(FansGroupBean().apply {
            groupName = "L"
            brandList = L
        })
        list.add(FansGroupBean().apply {
            groupName = "M"
            brandList = M
        })
        list.add(FansGroupBean().apply {
            groupName = "N"
            brandList = N
        })
        list.add(FansGroupBean().apply {
            groupName = "O"
            brandList = O
        })
        list.add(FansGroupBean().apply {
            groupName = "P"
            brandList = P
        })
        list.add(FansGroupBean().apply {
            groupName = "Q"
            brandList = Q
        })
        list.add(FansGroupBean().apply {
            groupName = "R"
            brandList = R
        })
        list.add(FansGroupBean().apply {
            groupName = "S"
            brandList = S
        })
        list.add(FansGroupBean().apply {
            groupName = "T"
            brandList = T
        })
        list.add(FansGroupBean().apply {
            groupName = "U"
            brandList = U
        })
        list.add(FansGroupBean().apply {
            groupName = "V"
            brandList = V
        })
        list.add(FansGroupBean().apply {
            groupName = "W"
            brandList = W
        })
        list.add(FansGroupBean().apply {
            groupName = "X"
            brandList = X
        })
        list.add(FansGroupBean().apply {
            groupName = "Y"
            brandList = Y
        })
        list.add(FansGroupBean().apply {
            groupName = "Z"
            brandList = Z
        })
        return list
    }
}
