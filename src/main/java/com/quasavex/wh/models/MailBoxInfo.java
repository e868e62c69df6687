/*
 * Holds one mailbox reply: top-level flags and counts, a SitemBean with site-wide settings, and a
 * list of ListBean entries. Every member is a plain get/set pair with no validation or conversion,
 * so values come back exactly as set. Accessor names repeat the field names, underscores included,
 * so renaming a field changes its getter and setter names too. Unset strings, the sitem object and
 * the list read null, ints read 0 and booleans false, following Java field defaults.
 */
package com.quasavex.wh.models;

import java.util.List;

public class MailBoxInfo {

    private String lianxi;
    private String moni_province;
    private int r;
    /**
     * Null until setSitem is called; callers must check it before reading any nested setting.
     */
    private SitemBean sitem;
    private boolean show_ad;
    private boolean visit;
    /**
     * Kept as text even though the name suggests a count, so callers must parse it themselves and
     * handle null or non-numeric text.
     */
    private String weidu_num;
    /**
     * Null until set; an empty list and an unset list are different states here.
     */
    private List<ListBean> list;

    public String getLianxi() {
        return lianxi;
    }

    public void setLianxi(String lianxi) {
        this.lianxi = lianxi;
    }

    public String getMoni_province() {
        return moni_province;
    }

    public void setMoni_province(String moni_province) {
        this.moni_province = moni_province;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public SitemBean getSitem() {
        return sitem;
    }

    public void setSitem(SitemBean sitem) {
        this.sitem = sitem;
    }

    public boolean isShow_ad() {
        return show_ad;
    }

    public void setShow_ad(boolean show_ad) {
        this.show_ad = show_ad;
    }

    public boolean isVisit() {
        return visit;
    }

    public void setVisit(boolean visit) {
        this.visit = visit;
    }

    public String getWeidu_num() {
        return weidu_num;
    }

    public void setWeidu_num(String weidu_num) {
        this.weidu_num = weidu_num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Groups site-wide settings, every one held as a String, including values that look numeric
     * such as id, jiange, kjmsg_num and createtime, so callers parse them as needed and get null
     * for any value never set.
     */
    public static class SitemBean {

        private String sms_username;
        /**
         * Held as plain text like every other field here; nothing in this class masks or
         * transforms it.
         */
        private String sms_pwd;
        private String sms_sign;
        private String id;
        private String huafei;
        private String thumb;
        private String rule;
        private String tel;
        private String idcard;
        private String address;
        private String indexui;
        private String stat_style;
        private String adminthumb;
        private String unit;
        private String doubi;
        private String unzhuce;
        private String huafei_thumb;
        /**
         * Text, not a number; any interval arithmetic must parse it first.
         */
        private String jiange;
        private String zhuce_bg;
        private String zhuce_text;
        private String user_addr;
        private String youhuo_pay;
        private String weid;
        private String sql_style;
        private String sharetitle;
        private String sharedesc;
        private String sharelogo;
        /**
         * Unlike ListBean.createtime, which is a long, this one is a String.
         */
        private String createtime;
        private String kftime;
        private String chat;
        private String mail_float;
        private String moni;
        private String kjmsg_jiange;
        private String kjmsg_jiange2;
        private String kjmsg_num;
        private String sms_product;
        private String sms_type;
        private String bd_ak;
        private String aname;
        private String copyright;
        private String copyrighturl;
        private String shangxian;
        /**
         * These are strings here, while ListBean holds province and city as ints, so the two
         * cannot be compared without conversion.
         */
        private String city;
        private String province;

        public String getSms_username() {
            return sms_username;
        }

        public void setSms_username(String sms_username) {
            this.sms_username = sms_username;
        }

        public String getSms_pwd() {
            return sms_pwd;
        }

        public void setSms_pwd(String sms_pwd) {
            this.sms_pwd = sms_pwd;
        }

        public String getSms_sign() {
            return sms_sign;
        }

        public void setSms_sign(String sms_sign) {
            this.sms_sign = sms_sign;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHuafei() {
            return huafei;
        }

        public void setHuafei(String huafei) {
            this.huafei = huafei;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIndexui() {
            return indexui;
        }

        public void setIndexui(String indexui) {
            this.indexui = indexui;
        }

        public String getStat_style() {
            return stat_style;
        }

        public void setStat_style(String stat_style) {
            this.stat_style = stat_style;
        }

        public String getAdminthumb() {
            return adminthumb;
        }

        public void setAdminthumb(String adminthumb) {
            this.adminthumb = adminthumb;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getDoubi() {
            return doubi;
        }

        public void setDoubi(String doubi) {
            this.doubi = doubi;
        }

        public String getUnzhuce() {
            return unzhuce;
        }

        public void setUnzhuce(String unzhuce) {
            this.unzhuce = unzhuce;
        }

        public String getHuafei_thumb() {
            return huafei_thumb;
        }

        public void setHuafei_thumb(String huafei_thumb) {
            this.huafei_thumb = huafei_thumb;
        }

        public String getJiange() {
            return jiange;
        }

        public void setJiange(String jiange) {
            this.jiange = jiange;
        }

        public String getZhuce_bg() {
            return zhuce_bg;
        }

        public void setZhuce_bg(String zhuce_bg) {
            this.zhuce_bg = zhuce_bg;
        }

        public String getZhuce_text() {
            return zhuce_text;
        }

        public void setZhuce_text(String zhuce_text) {
            this.zhuce_text = zhuce_text;
        }

        public String getUser_addr() {
            return user_addr;
        }

        public void setUser_addr(String user_addr) {
            this.user_addr = user_addr;
        }

        public String getYouhuo_pay() {
            return youhuo_pay;
        }

        public void setYouhuo_pay(String youhuo_pay) {
            this.youhuo_pay = youhuo_pay;
        }

        public String getWeid() {
            return weid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public String getSql_style() {
            return sql_style;
        }

        public void setSql_style(String sql_style) {
            this.sql_style = sql_style;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getSharedesc() {
            return sharedesc;
        }

        public void setSharedesc(String sharedesc) {
            this.sharedesc = sharedesc;
        }

        public String getSharelogo() {
            return sharelogo;
        }

        public void setSharelogo(String sharelogo) {
            this.sharelogo = sharelogo;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getKftime() {
            return kftime;
        }

        public void setKftime(String kftime) {
            this.kftime = kftime;
        }

        public String getChat() {
            return chat;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

        public String getMail_float() {
            return mail_float;
        }

        public void setMail_float(String mail_float) {
            this.mail_float = mail_float;
        }

        public String getMoni() {
            return moni;
        }

        public void setMoni(String moni) {
            this.moni = moni;
        }

        public String getKjmsg_jiange() {
            return kjmsg_jiange;
        }

        public void setKjmsg_jiange(String kjmsg_jiange) {
            this.kjmsg_jiange = kjmsg_jiange;
        }

        public String getKjmsg_jiange2() {
            return kjmsg_jiange2;
        }

        public void setKjmsg_jiange2(String kjmsg_jiange2) {
            this.kjmsg_jiange2 = kjmsg_jiange2;
        }

        public String getKjmsg_num() {
            return kjmsg_num;
        }

        public void setKjmsg_num(String kjmsg_num) {
            this.kjmsg_num = kjmsg_num;
        }

        public String getSms_product() {
            return sms_product;
        }

        public void setSms_product(String sms_product) {
            this.sms_product = sms_product;
        }

        public String getSms_type() {
            return sms_type;
        }

        public void setSms_type(String sms_type) {
            this.sms_type = sms_type;
        }

        public String getBd_ak() {
            return bd_ak;
        }

        public void setBd_ak(String bd_ak) {
            this.bd_ak = bd_ak;
        }

        public String getAname() {
            return aname;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getCopyrighturl() {
            return copyrighturl;
        }

        public void setCopyrighturl(String copyrighturl) {
            this.copyrighturl = copyrighturl;
        }

        public String getShangxian() {
            return shangxian;
        }

        public void setShangxian(String shangxian) {
            this.shangxian = shangxian;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * Describes one mailbox list entry, mixing typed numbers (sex, province, city, type, yuedu,
     * type2 as ints; brith and createtime as longs) with string ids, nickname, avatar and height.
     */
    public static class ListBean {

        private String id;
        private String mid;
        private String nicheng;
        private int sex;
        /**
         * A long that reads 0 until set; the field is spelled brith, so its accessors are getBrith
         * and setBrith.
         */
        private long brith;
        private String avatar;
        /**
         * Stored as text rather than an int, matching getHeight in DefaultAppModel, which also
         * returns height as a String.
         */
        private String height;
        /**
         * Province and city are int codes here, the same type as the pcode and ccode pair that
         * DefaultAppModel saves.
         */
        private int province;
        private int city;
        private long createtime;
        private int type;
        private int yuedu;
        private int type2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getNicheng() {
            return nicheng;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getBrith() {
            return brith;
        }

        public void setBrith(long brith) {
            this.brith = brith;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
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

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getYuedu() {
            return yuedu;
        }

        public void setYuedu(int yuedu) {
            this.yuedu = yuedu;
        }

        public int getType2() {
            return type2;
        }

        public void setType2(int type2) {
            this.type2 = type2;
        }
    }
}
