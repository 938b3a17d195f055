package com.app.pokktsdk.data;

import java.io.Serializable;

/**
 * Serializable holder. userId, email, phoneNumber, packageName and token start as empty strings,
 * while sessionKey and appName start as null until set.
 */
public class SessionData implements Serializable{

    private String userId = "";
    private String email = "";
    private String phoneNumber = "";
    private String packageName = "";
    private String token = "";
    private String sessionKey;
    private String appName;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
