/*
 * Holds brand lists under 26 single-letter properties and turns them into an ordered list of named
 * groups. Callers fill the properties first and then call toBrandGroupBeans. That method reads
 * each property once, in alphabetical order, and wraps it in a BrandGroupBean labelled with the
 * same letter. No state is kept between calls, so calling it again after a property changes builds
 * fresh groups from the current values.
 */
package com.bellalor.common.bean.brand

class BrandGroupToBBean{
    /**
     * Every letter property starts null, and a letter that is never assigned reaches its group as
     * a null brandList rather than an empty list.
     */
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
     * Builds one group per letter whether or not it has brands, so the result always has 26
     * entries, from index 0 for A to index 25 for Z. For example, if only A and Z are set, the
     * other 24 groups carry null lists, which callers must skip or handle.
     */
    fun toBrandGroupBeans():List<BrandGroupBean>{
        // The order of the add calls below sets the order of the returned groups.
        val brandGroup = mutableListOf<BrandGroupBean>()
        // Each block creates its own BrandGroupBean, so no two letters share a group object. The
        // name literal must match the property read two lines later, or brands end up under the
        // wrong letter.
        val groupA = BrandGroupBean()
        groupA.groupName = "A"
        groupA.brandList = A
        brandGroup.add(groupA)

        val groupB = BrandGroupBean()
        groupB.groupName = "B"
        groupB.brandList = B
        brandGroup.add(groupB)

        val groupC = BrandGroupBean()
        groupC.groupName = "C"
        groupC.brandList = C
        brandGroup.add(groupC)

        val groupD = BrandGroupBean()
        groupD.groupName = "D"
        groupD.brandList = D
        brandGroup.add(groupD)

        val groupE = BrandGroupBean()
        groupE.groupName = "E"
        groupE.brandList = E
        brandGroup.add(groupE)

        val groupF = BrandGroupBean()
        groupF.groupName = "F"
        groupF.brandList = F
        brandGroup.add(groupF)

        val groupG = BrandGroupBean()
        groupG.groupName = "G"
        groupG.brandList = G
        brandGroup.add(groupG)

        val groupH = BrandGroupBean()
        groupH.groupName = "H"
        groupH.brandList = H
        brandGroup.add(groupH)

        val groupI = BrandGroupBean()
        groupI.groupName = "I"
        groupI.brandList = I
        brandGroup.add(groupI)

        val groupJ = BrandGroupBean()
        groupJ.groupName = "J"
        groupJ.brandList = J
        brandGroup.add(groupJ)

        val groupK = BrandGroupBean()
        groupK.groupName = "K"
        groupK.brandList = K
        brandGroup.add(groupK)

        val groupL = BrandGroupBean()
        groupL.groupName = "L"
        groupL.brandList = L
        brandGroup.add(groupL)

        val groupM = BrandGroupBean()
        groupM.groupName = "M"
        groupM.brandList = M
        brandGroup.add(groupM)

        val groupN = BrandGroupBean()
        groupN.groupName = "N"
        groupN.brandList = N
        brandGroup.add(groupN)

        val groupO = BrandGroupBean()
        groupO.groupName = "O"
        groupO.brandList = O
        brandGroup.add(groupO)

        val groupP = BrandGroupBean()
        groupP.groupName = "P"
        groupP.brandList = P
        brandGroup.add(groupP)

        val groupQ = BrandGroupBean()
        groupQ.groupName = "Q"
        groupQ.brandList = Q
        brandGroup.add(groupQ)

        val groupR = BrandGroupBean()
        groupR.groupName = "R"
        groupR.brandList = R
        brandGroup.add(groupR)

        val groupS = BrandGroupBean()
        groupS.groupName = "S"
        groupS.brandList = S
        brandGroup.add(groupS)

        val groupT = BrandGroupBean()
        groupT.groupName = "T"
        groupT.brandList = T
        brandGroup.add(groupT)

        val groupU = BrandGroupBean()
        groupU.groupName = "U"
        groupU.brandList = U
        brandGroup.add(groupU)

        val groupV = BrandGroupBean()
        groupV.groupName = "V"
        groupV.brandList = V
        brandGroup.add(groupV)

        val groupW = BrandGroupBean()
        groupW.groupName = "W"
        groupW.brandList = W
        brandGroup.add(groupW)

        val groupX = BrandGroupBean()
        groupX.groupName = "X"
        groupX.brandList = X
        brandGroup.add(groupX)

        val groupY = BrandGroupBean()
        groupY.groupName = "Y"
        groupY.brandList = Y
        brandGroup.add(groupY)

        // Z is added last, so it is always the final entry in the result.
        val groupZ = BrandGroupBean()
        groupZ.groupName = "Z"
        groupZ.brandList = Z
        brandGroup.add(groupZ)

        // The list is new on every call and is exposed through the read-only List type.
        return brandGroup
    }
}
