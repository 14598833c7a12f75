package com.example.shanghuoclient.model;

public class FaDanListBean implements java.io.Serializable {
}
