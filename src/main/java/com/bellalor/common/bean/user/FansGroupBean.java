package com.bellalor.common.bean.user;

import java.util.List;

/**
 * The followed users under one initial (brandList holds fans). Java for the same reason as
 * BrandGroupBean.
 */
public class FansGroupBean {
    private String groupName;
    private List<FansBean> brandList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<FansBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<FansBean> brandList) {
        this.brandList = brandList;
    }
}
