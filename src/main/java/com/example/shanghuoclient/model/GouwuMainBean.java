package com.example.shanghuoclient.model;

public class GouwuMainBean implements java.io.Serializable {
}
