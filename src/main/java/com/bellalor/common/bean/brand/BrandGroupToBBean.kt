package com.bellalor.common.bean.brand

class BrandGroupToBBean{
    var A:List<BrandBean>?=null
    var B:List<BrandBean>?=null
    var C:List<BrandBean>?=null
    var D:List<BrandBean>?=null
    var E:List<BrandBean>?=null
    var F:List<BrandBean>?=null
    var G:List<BrandBean>?=null
    var H:List<BrandBean>?=null
    var I:List<BrandBean>?=null
    var J:List<BrandBean>?=null
    var K:List<BrandBean>?=null
    var L:List<BrandBean>?=null
    var M:List<BrandBean>?=null
    var N:List<BrandBean>?=null
    var O:List<BrandBean>?=null
    var P:List<BrandBean>?=null
    var Q:List<BrandBean>?=null
    var R:List<BrandBean>?=null
    var S:List<BrandBean>?=null
    var T:List<BrandBean>?=null
    var U:List<BrandBean>?=null
    var V:List<BrandBean>?=null
    var W:List<BrandBean>?=null
    var X:List<BrandBean>?=null
    var Y:List<BrandBean>?=null
    var Z:List<BrandBean>?=null

    /**
     * Always returns exactly 26 groups in alphabetical order, even when the response left a letter
     * out. A missing group keeps a null brandList, so callers can rely on position (A is 0, Z is
     * 25) but must null-check or filter before showing.
     */
    fun toBrandGroupBeans():List<BrandGroupBean>{
        val brandGroup = mutableListOf<BrandGroupBean>()
        // Each list is assigned, not copied, so changes to the BrandBean objects in a group, such
        // as toggling isSelect, show through this bean too.
        val test01 = BrandGroupBean()
        test01.groupName = "A"
        test01.brandList = A
        brandGroup.add(test01)

        val test02 = BrandGroupBean()
        test02.groupName = "B"
        test02.brandList = B
        brandGroup.add(test02)

        val test03 = BrandGroupBean()
        test03.groupName = "C"
        test03.brandList = C
        brandGroup.add(test03)

        val test04 = BrandGroupBean()
        test04.groupName = "D"
        test04.brandList = D
        brandGroup.add(test04)

        val test05 = BrandGroupBean()
        test05.groupName = "E"
        test05.brandList = E
        brandGroup.add(test05)

        val test06 = BrandGroupBean()
        test06.groupName = "F"
        test06.brandList = F
        brandGroup.add(test06)

        val test07 = BrandGroupBean()
        test07.groupName = "G"
        test07.brandList = G
        brandGroup.add(test07)

        val test08 = BrandGroupBean()
        test08.groupName = "H"
        test08.brandList = H
        brandGroup.add(test08)

        val test09 = BrandGroupBean()
        test09.groupName = "I"
        test09.brandList = I
        brandGroup.add(test09)

        val test11 = BrandGroupBean()
        test11.groupName = "J"
        test11.brandList = J
        brandGroup.add(test11)

        val test12 = BrandGroupBean()
        test12.groupName = "K"
        test12.brandList = K
        brandGroup.add(test12)

        val test13 = BrandGroupBean()
        test13.groupName = "L"
        test13.brandList = L
        brandGroup.add(test13)

        val test14 = BrandGroupBean()
        test14.groupName = "M"
        test14.brandList = M
        brandGroup.add(test14)

        val test15 = BrandGroupBean()
        test15.groupName = "N"
        test15.brandList = N
        brandGroup.add(test15)

        val test16 = BrandGroupBean()
        test16.groupName = "O"
        test16.brandList = O
        brandGroup.add(test16)

        val test17 = BrandGroupBean()
        test17.groupName = "P"
        test17.brandList = P
        brandGroup.add(test17)

        val test18 = BrandGroupBean()
        test18.groupName = "Q"
        test18.brandList = Q
        brandGroup.add(test18)

        val test19 = BrandGroupBean()
        test19.groupName = "R"
        test19.brandList = R
        brandGroup.add(test19)

        val test20 = BrandGroupBean()
        test20.groupName = "S"
        test20.brandList = S
        brandGroup.add(test20)

        val test21 = BrandGroupBean()
        test21.groupName = "T"
        test21.brandList = T
        brandGroup.add(test21)

        val test22 = BrandGroupBean()
        test22.groupName = "U"
        test22.brandList = U
        brandGroup.add(test22)

        val test23 = BrandGroupBean()
        test23.groupName = "V"
        test23.brandList = V
        brandGroup.add(test23)

        val test24 = BrandGroupBean()
        test24.groupName = "W"
        test24.brandList = W
        brandGroup.add(test24)

        val test25 = BrandGroupBean()
        test25.groupName = "X"
        test25.brandList = X
        brandGroup.add(test25)

        val test26 = BrandGroupBean()
        test26.groupName = "Y"
        test26.brandList = Y
        brandGroup.add(test26)

        val test27 = BrandGroupBean()
        test27.groupName = "Z"
        test27.brandList = Z
        brandGroup.add(test27)

        // A new letter field needs its own block above, or that letter never reaches the result.
        return brandGroup
    }
}
