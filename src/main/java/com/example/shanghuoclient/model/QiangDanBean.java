package com.example.shanghuoclient.model;

public class QiangDanBean implements java.io.Serializable {
}
