package com.example.shanghuoclient.model;

public class AddrListBean implements java.io.Serializable {
}
