package com.example.shanghuoclient.model;

public class YeBaInfo implements java.io.Serializable {
}
