package com.bellalor.www.bean

//粉丝关注
class FollowListBean
