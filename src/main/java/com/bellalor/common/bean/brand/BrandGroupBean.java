package com.bellalor.common.bean.brand;

import java.util.List;

/**
 * The brands under one initial. Java, so Kotlin callers may treat brandList as List or MutableList.
 */
public class BrandGroupBean {
    private String groupName;
    private List<BrandBean> brandList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<BrandBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandBean> brandList) {
        this.brandList = brandList;
    }
}
