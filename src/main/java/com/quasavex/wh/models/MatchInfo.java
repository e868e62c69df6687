/*
 * Holds five int criteria, age, province, income, height and education, behind plain getters and
 * setters with no range checks; each reads 0 until set, as Java zero-initialises int fields, so 0
 * cannot be told apart from a value never set.
 */
package com.quasavex.wh.models;

public class MatchInfo {

    private int age;
    private int province;
    private int income;
    private int height;
    private int education;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }
}
