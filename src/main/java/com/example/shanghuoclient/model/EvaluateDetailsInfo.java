package com.example.shanghuoclient.model;

public class EvaluateDetailsInfo implements java.io.Serializable {
}
