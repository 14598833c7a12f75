package com.example.shanghuoclient.model;

public class StoryMainBean implements java.io.Serializable {
}
