/*
 * A mutable data holder for one person's profile record. Each field is set and read through its
 * own getter and setter, with no validation and no derived values. Nothing ties the fields
 * together, so year, month, day, brith and age change only when their own setters are called.
 */
package com.quasavex.wh.models;

public class MydetailGet {

    /**
     * year, month and day are separate primitives, so a record that was never set reads as 0 for
     * each. No check keeps month within 1 to 12 or day within the month.
     */
    private int year;
    private int month;
    private int day;
    private String nicheng;
    private String job;
    /**
     * weight and height are ints here, whereas NearInfo.TuijianBean keeps height as a String, so
     * copying between the two models needs a conversion by the caller.
     */
    private int weight;
    private int height;
    private String education;
    private String house;
    private String income;
    private String avatar;
    /**
     * province and city are ints that default to 0, so a zero cannot be told apart from a value
     * that was never set.
     */
    private int province;
    private int city;
    private String blood;
    private String beizhu;
    private long brith;
    private int age;
    private int r;
    private String marriage;
    /**
     * sex is an int here but a String in NearInfo.TuijianBean, so moving it between the two models
     * needs a conversion.
     */
    private int sex;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public long getBrith() {
        return brith;
    }

    public void setBrith(long brith) {
        this.brith = brith;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
