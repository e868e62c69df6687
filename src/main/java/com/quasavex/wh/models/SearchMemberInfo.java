/*
 * Extends YuanfengMemberInfo with extra member attributes, each reachable through a getter and
 * setter. It uses Gson's @SerializedName so that two fields bind to snake_case JSON keys.
 */
package com.quasavex.wh.models;

import com.google.gson.annotations.SerializedName;

public class SearchMemberInfo extends YuanfengMemberInfo {

    /**
     * Gson reads and writes the key live_province into this field, and monthly_income into
     * monthlyIncome below. The string initializers run in the implicit no-arg constructor, so
     * these fields stay non-null when a key is absent.
     */
    @SerializedName("live_province")
    protected String liveProvince = "";

    @SerializedName("monthly_income")
    protected String monthlyIncome = "";

    protected String interests = "";
    protected String personality = "";
    /**
     * vip defaults to false and moniProvince to null, since neither has an initializer.
     */
    protected boolean vip;
    protected String  moniProvince;

    public String getInterests() {
        return interests;
    }

    public String getLiveProvince() {
        return liveProvince;
    }

    public String getMoniProvince() {
        return moniProvince;
    }

    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public String getPersonality() {
        return personality;
    }

    public boolean isVip() {
        return vip;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public void setLiveProvince(String liveProvince) {
        this.liveProvince = liveProvince;
    }

    public void setMoniProvince(String moniProvince) {
        this.moniProvince = moniProvince;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
