/*
 * A read-only holder of two strings; it has no setters or constructor, so the private fields can
 * only be set by reflection.
 */
package com.quasavex.wh.models;

/**
 * One comment under a video: the commenter's nick and the text.
 */
public class Comment {
    private String nick;
    private String content;

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }
}
