package com.bellalor.common.bean.user;

import java.util.List;

/**
 * The followed users under one initial. Java for the same reason as BrandGroupBean.
 */
public class FansGroupBean {
    private String groupName;
    private List<FansBean> fansList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<FansBean> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansBean> fansList) {
        this.fansList = fansList;
    }
}
