/*
 * Holds a nested result made of a few top-level values, one SitemBean and a list of TuijianBean
 * entries, each exposed through plain getters and setters with no logic of their own. Callers fill
 * the object with setters and read it back, and nothing is checked, copied or derived along the
 * way. Both nested classes are static, so they can be created and passed around without a NearInfo
 * instance. Only TuijianBean is Serializable.
 */
package com.quasavex.wh.models;

import java.io.Serializable;
import java.util.List;

/**
 * The Serializable import is used only by TuijianBean. NearInfo itself does not implement the
 * interface, so only TuijianBean entries, not a whole NearInfo, can go through Java serialization.
 */
public class NearInfo {


    private String moni_province;
    private int r;
    /**
     * sitem and tuijian stay null until their setters run, because no constructor or initializer
     * supplies defaults.
     */
    private SitemBean sitem;
    private String weidu_num;
    /**
     * setTuijian stores the caller's list reference and getTuijian returns that same list, so
     * changes made through either side are seen by both. A null list is stored as null, not
     * replaced with an empty one.
     */
    private List<TuijianBean> tuijian;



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

    /**
     * getSitem returns the stored SitemBean itself, so edits to the returned object change this
     * NearInfo's data.
     */
    public SitemBean getSitem() {
        return sitem;
    }

    public void setSitem(SitemBean sitem) {
        this.sitem = sitem;
    }


    /**
     * weidu_num is kept as text and returned unchanged; nothing in this class parses or checks it.
     */
    public String getWeidu_num() {
        return weidu_num;
    }

    public void setWeidu_num(String weidu_num) {
        this.weidu_num = weidu_num;
    }

    public List<TuijianBean> getTuijian() {
        return tuijian;
    }

    public void setTuijian(List<TuijianBean> tuijian) {
        this.tuijian = tuijian;
    }


    /**
     * Every field here is a String except user_addr, province and city, which are ints. An
     * instance that was never filled reads null for the strings and 0 for the ints. Each getter
     * returns exactly what its setter last stored.
     */
    public static class SitemBean {

        private String kftime;
        private String kjmsg_num;
        private String kjmsg_jiange;
        private String jiange;
        private String youhuo_pay;
        private String zhuce_text;
        private String zhuce_bg;
        private String bd_ak;
        private String copyright;
        private String copyrighturl;
        private String thumb;
        private String createtime;
        private String mail_float;
        private String doubi;
        private String indexui;
        private String sms_username;
        private String sms_pwd;
        private String sms_sign;
        private String sms_type;
        private String sms_product;
        private String tel;
        private String chat;
        private String unzhuce;
        private String unit;
        private String rule;
        private String moni;
        /**
         * kjmsg_jiange, kjmsg_jiange2 and jiange are three independent fields; setting one leaves
         * the others as they were.
         */
        private String kjmsg_jiange2;
        private String shangxian;
        private String weid;
        private String sql_style;
        private String stat_style;
        private String huafei;
        private String huafei_thumb;
        private String id;
        private int user_addr;
        private String aname;
        /**
         * province and city are ints here, while NearInfo keeps moni_province as a String, and no
         * method converts between them.
         */
        private int province;
        private int city;
        private String idcard;
        private String adminthumb;
        private String sharelogo;
        private String sharetitle;
        private String sharedesc;


        public String getKftime() {
            return kftime;
        }

        public void setKftime(String kftime) {
            this.kftime = kftime;
        }

        public String getKjmsg_num() {
            return kjmsg_num;
        }

        public void setKjmsg_num(String kjmsg_num) {
            this.kjmsg_num = kjmsg_num;
        }

        public String getKjmsg_jiange() {
            return kjmsg_jiange;
        }

        public void setKjmsg_jiange(String kjmsg_jiange) {
            this.kjmsg_jiange = kjmsg_jiange;
        }

        public String getJiange() {
            return jiange;
        }

        public void setJiange(String jiange) {
            this.jiange = jiange;
        }

        public String getYouhuo_pay() {
            return youhuo_pay;
        }

        public void setYouhuo_pay(String youhuo_pay) {
            this.youhuo_pay = youhuo_pay;
        }

        public String getZhuce_text() {
            return zhuce_text;
        }

        public void setZhuce_text(String zhuce_text) {
            this.zhuce_text = zhuce_text;
        }

        public String getZhuce_bg() {
            return zhuce_bg;
        }

        public void setZhuce_bg(String zhuce_bg) {
            this.zhuce_bg = zhuce_bg;
        }

        public String getBd_ak() {
            return bd_ak;
        }

        public void setBd_ak(String bd_ak) {
            this.bd_ak = bd_ak;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getMail_float() {
            return mail_float;
        }

        public void setMail_float(String mail_float) {
            this.mail_float = mail_float;
        }

        public String getDoubi() {
            return doubi;
        }

        public void setDoubi(String doubi) {
            this.doubi = doubi;
        }

        public String getIndexui() {
            return indexui;
        }

        public void setIndexui(String indexui) {
            this.indexui = indexui;
        }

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

        public String getSms_type() {
            return sms_type;
        }

        public void setSms_type(String sms_type) {
            this.sms_type = sms_type;
        }

        public String getSms_product() {
            return sms_product;
        }

        public void setSms_product(String sms_product) {
            this.sms_product = sms_product;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getChat() {
            return chat;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

        public String getUnzhuce() {
            return unzhuce;
        }

        public void setUnzhuce(String unzhuce) {
            this.unzhuce = unzhuce;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getMoni() {
            return moni;
        }

        public void setMoni(String moni) {
            this.moni = moni;
        }

        public String getKjmsg_jiange2() {
            return kjmsg_jiange2;
        }

        public void setKjmsg_jiange2(String kjmsg_jiange2) {
            this.kjmsg_jiange2 = kjmsg_jiange2;
        }

        public String getShangxian() {
            return shangxian;
        }

        public void setShangxian(String shangxian) {
            this.shangxian = shangxian;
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

        public String getStat_style() {
            return stat_style;
        }

        public void setStat_style(String stat_style) {
            this.stat_style = stat_style;
        }

        public String getHuafei() {
            return huafei;
        }

        public void setHuafei(String huafei) {
            this.huafei = huafei;
        }

        public String getHuafei_thumb() {
            return huafei_thumb;
        }

        public void setHuafei_thumb(String huafei_thumb) {
            this.huafei_thumb = huafei_thumb;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * user_addr is one of only three int fields in this class, and setUser_addr stores any
         * int, negatives included.
         */
        public int getUser_addr() {
            return user_addr;
        }

        public void setUser_addr(int user_addr) {
            this.user_addr = user_addr;
        }

        public String getAname() {
            return aname;
        }

        public void setAname(String aname) {
            this.aname = aname;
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

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getAdminthumb() {
            return adminthumb;
        }

        public void setAdminthumb(String adminthumb) {
            this.adminthumb = adminthumb;
        }

        public String getSharelogo() {
            return sharelogo;
        }

        public void setSharelogo(String sharelogo) {
            this.sharelogo = sharelogo;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * address is declared after its accessors. In Java a field's position in the class body
         * does not affect the methods that use it.
         */
        private String address;

    }

    /**
     * Implements Serializable on its own. As a static nested class it holds no reference to an
     * enclosing NearInfo, so serializing an entry writes only its own fields. With no
     * serialVersionUID declared, the stream version is computed from the class's shape, so
     * changing its fields or methods makes previously written entries fail to read back with
     * InvalidClassException.
     */
    public static class TuijianBean implements Serializable {

        private String nicheng;
        /**
         * sex is a String in this class, while MydetailGet keeps sex as an int.
         */
        private String sex;
        private String avatar;
        private int city;
        /**
         * age, province2 and height2 are typed Object, so a caller must check the runtime type
         * before casting or get a ClassCastException. Writing the entry through Java serialization
         * throws NotSerializableException if any of them holds an object that is not serializable.
         */
        private Object age;
        private int type2;
        /**
         * height is a String beside the Object-typed height2, and province is an int beside the
         * Object-typed province2. Each pair is stored separately, and neither value is derived
         * from the other.
         */
        private String height;
        private int province;
        /**
         * brith is a primitive long, so it reads 0 when never set. It is kept apart from age, and
         * changing one does not update the other.
         */
        private long brith;
        private Object province2;
        private Object height2;
        private String beizhu;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        private String id;

        public String getNicheng() {
            return nicheng;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public Object getAge() {
            return age;
        }

        public void setAge(Object age) {
            this.age = age;
        }

        public int getType2() {
            return type2;
        }

        public void setType2(int type2) {
            this.type2 = type2;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        /**
         * These accessors add no checks: for example, setProvince(0) and a never-set province both
         * read back as 0.
         */
        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public long getBrith() {
            return brith;
        }

        public void setBrith(long brith) {
            this.brith = brith;
        }

        public Object getProvince2() {
            return province2;
        }

        public void setProvince2(Object province2) {
            this.province2 = province2;
        }

        public Object getHeight2() {
            return height2;
        }

        public void setHeight2(Object height2) {
            this.height2 = height2;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }
    }
}
