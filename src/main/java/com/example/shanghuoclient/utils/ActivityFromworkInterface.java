package com.example.shanghuoclient.utils;

/**
 * Activity通用的接口(有关初始化)
 *
 */
public interface ActivityFromworkInterface {
    //初始化View
    public void initView();

    //初始化Data
    public void initData();

    //设置点击事件
    public void setClickListener();

}
