/*
 * Groups fans under 26 nullable properties, one for each capital letter from A to Z, and turns
 * them into a flat list of FansGroupBean through toFansGroupBeans. The letter properties are set
 * from outside first. toFansGroupBeans then reads each one once and pairs it with its letter name,
 * so it must be called after they are filled. The list it builds shares the FansBean lists it was
 * given instead of copying them.
 */
package com.bellalor.common.bean.user

import java.util.ArrayList

/**
 * This is a plain class rather than a data class, so equals and toString come from Any. All 26
 * properties are mutable and start as null.
 */
class FansGroupToBBean {
    /**
     * toFansGroupBeans reads each letter property only at the moment it is called. Reassigning a
     * property afterwards does not change groups already built, but changes made inside a mutable
     * list it points to do show through.
     */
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
     * or empty. Callers must filter or null-check fansList before showing a group. Adding or
     * renaming a field needs a matching block here, or that letter is silently left out.
     */
    fun toFansGroupBeans(): List<FansGroupBean> {
        // Groups are added in the same order as the blocks below, so index 0 is A and index 25 is
        // Z. For example, index 2 holds C's list.
        val list = ArrayList<FansGroupBean>()
        // groupName is the letter of the field it is read from. fansList refers to the same list
        // object, not a copy.
        list.add(FansGroupBean().apply {
            // Inside apply the receiver is the new FansGroupBean, so groupName and fansList set
            // that object's properties. this.fansList in the next line names the same property
            // explicitly, as the later blocks do without this.
            groupName = "A"
            this.fansList = A
        })
        list.add(FansGroupBean().apply {
            groupName = "B"
            this.fansList = B
        })
        list.add(FansGroupBean().apply {
            groupName = "C"
            fansList = C
        })
        list.add(FansGroupBean().apply {
            groupName = "D"
            fansList = D
        })
        list.add(FansGroupBean().apply {
            groupName = "E"
            fansList = E
        })
        list.add(FansGroupBean().apply {
            groupName = "F"
            fansList = F
        })
        list.add(FansGroupBean().apply {
            groupName = "G"
            fansList = G
        })
        list.add(FansGroupBean().apply {
            groupName = "H"
            fansList = H
        })
        list.add(FansGroupBean().apply {
            groupName = "I"
            fansList = I
        })
        list.add(FansGroupBean().apply {
            groupName = "J"
            fansList = J
        })
        list.add(FansGroupBean().apply {
            groupName = "K"
            fansList = K
        })
        list.add(FansGroupBean().apply {
            groupName = "L"
            fansList = L
        })
        list.add(FansGroupBean().apply {
            groupName = "M"
            fansList = M
        })
        list.add(FansGroupBean().apply {
            groupName = "N"
            fansList = N
        })
        list.add(FansGroupBean().apply {
            groupName = "O"
            fansList = O
        })
        list.add(FansGroupBean().apply {
            groupName = "P"
            fansList = P
        })
        list.add(FansGroupBean().apply {
            groupName = "Q"
            fansList = Q
        })
        list.add(FansGroupBean().apply {
            groupName = "R"
            fansList = R
        })
        list.add(FansGroupBean().apply {
            groupName = "S"
            fansList = S
        })
        list.add(FansGroupBean().apply {
            groupName = "T"
            fansList = T
        })
        list.add(FansGroupBean().apply {
            groupName = "U"
            fansList = U
        })
        list.add(FansGroupBean().apply {
            groupName = "V"
            fansList = V
        })
        list.add(FansGroupBean().apply {
            groupName = "W"
            fansList = W
        })
        list.add(FansGroupBean().apply {
            groupName = "X"
            fansList = X
        })
        list.add(FansGroupBean().apply {
            groupName = "Y"
            fansList = Y
        })
        list.add(FansGroupBean().apply {
            groupName = "Z"
            fansList = Z
        })
        // The result always has exactly 26 entries, however many letters hold fans. For example,
        // if only A and M are set, 24 entries carry a null fansList.
        return list
    }
}
