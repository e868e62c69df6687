/*
 * Extends MemberInfo with two mutable int fields; both read 0 until a setter or reflection assigns
 * them.
 */
package com.quasavex.wh.models;

/**
 * A MemberInfo with age (years) and height (cm).
 */
public class YuanfengMemberInfo extends MemberInfo {
    protected int age;
    protected int height;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
