package com.example.shanghuoclient.model;

public class GetLikesInfo implements java.io.Serializable {
}
