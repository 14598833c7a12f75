package com.example.shanghuoclient.model;

public class NewsInfo implements java.io.Serializable {
}
