package com.example.shanghuoclient.model;

public class DinDan_DetailsListBean implements java.io.Serializable {
}
