/*
 * Holds one message as five String fields, set through the five-argument constructor or the
 * setters and read back unchanged.
 */
package com.quasavex.wh.models;

public class MsgInfo {

    /**
     * All five parameters are Strings, so passing them in the wrong order compiles without error;
     * the order is sendid, title, content, avatar, getlistid.
     */
    public MsgInfo(String sendid,String title,String content,String avatar,String getlistid) {
        this.sendid = sendid;
        this.title = title;
        this.content = content;
        this.avatar = avatar;
        this.getlistid = getlistid;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public MsgInfo() {
    }

    private String sendid;
    private String title;
    private String content;
    private String avatar;
    private String getlistid;

    public String getSendid() {
        return sendid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGetlistid() {
        return getlistid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGetlistid(String getlistid) {
        this.getlistid = getlistid;
    }
}
