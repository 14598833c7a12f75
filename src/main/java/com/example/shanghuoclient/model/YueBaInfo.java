package com.example.shanghuoclient.model;

public class YueBaInfo implements java.io.Serializable {
}
