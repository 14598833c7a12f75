package com.example.shanghuoclient.model;

public class DetailImageInfo implements java.io.Serializable {
}
