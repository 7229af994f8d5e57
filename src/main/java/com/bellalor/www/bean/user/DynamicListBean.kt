package com.bellalor.www.bean.user

//动态
class DynamicListBean
