/*
 * Filled only by UCUserInfoTask.doRequest; a field whose key is missing from the reply becomes an
 * empty string, not null.
 */
package com.bribenex.sdk.aligame.utils;

/**
 * SDK服务器按sid查到的UC用户：ucid和账号来源(creator)。
 */
public class UCUserInfo {

    private String ucid;
    private String creator;

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
