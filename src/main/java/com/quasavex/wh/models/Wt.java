/*
 * A read-only pair with no setters or constructor, so its fields stay 0 and null unless reflection
 * sets them.
 */
package com.quasavex.wh.models;

/**
 * One answer offered with a question message (Xinxi.getWt()): its id and text.
 */
public class Wt {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
