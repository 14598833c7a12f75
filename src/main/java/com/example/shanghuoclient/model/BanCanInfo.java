package com.example.shanghuoclient.model;

public class BanCanInfo implements java.io.Serializable {
}
