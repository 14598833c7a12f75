/*
 * Holds the app's custom push-message permission name as one string constant.
 */
package com.example.shanghuoclient;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.shanghuoclient.permission.JPUSH_MESSAGE";
    }
}
