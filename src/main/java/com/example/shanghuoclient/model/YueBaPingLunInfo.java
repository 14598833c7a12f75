package com.example.shanghuoclient.model;

public class YueBaPingLunInfo implements java.io.Serializable {
}
