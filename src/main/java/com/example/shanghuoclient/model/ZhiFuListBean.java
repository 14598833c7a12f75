package com.example.shanghuoclient.model;

public class ZhiFuListBean implements java.io.Serializable {
}
