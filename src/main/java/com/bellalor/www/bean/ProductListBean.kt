package com.bellalor.www.bean

//商品
class ProductListBean
