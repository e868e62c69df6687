/*
 * Holds a composite profile record as plain mutable fields. The outer MineInfo carries a
 * MemberBean, a SitemBean and a MatchBean next to two booleans and five ints, and each nested
 * class carries its own flat set of values. Every getter returns its field as stored and every
 * setter overwrites it, with no checks, parsing or defaults beyond Java's own 0, false and null.
 * Field types differ between the nested classes and from the like-named classes in MatchInfoGet
 * and MyPhotosInfo, so values read here may need converting before they are used with those.
 */
package com.quasavex.wh.models;

/**
 * No method is synchronized and none validates input, so an instance filled on one thread and read
 * on another needs outside coordination.
 */
public class MineInfo {

    /**
     * member, sitem and match stay null until their setters run, so a chained call such as
     * getMember().getId() throws NullPointerException while that part is unset.
     */
    private MemberBean member;
    private int r;
    /**
     * basic and desc default to false; their getters use the is prefix, so JavaBean introspection
     * reports the properties as basic and desc.
     */
    private boolean basic;
    private boolean desc;
    private SitemBean sitem;
    private MatchBean match;
    /**
     * nianlin, shouxin, baoyue and weidu_num default to 0, which a reader cannot tell apart from a
     * 0 passed to the setter.
     */
    private int nianlin;
    /**
     * The outer shouxin and baoyue are ints, while MemberBean declares fields of the same names as
     * Object, so the two levels hold separately typed values under one name.
     */
    private int shouxin;
    private int baoyue;
    private int weidu_num;

    /**
     * Returns the nested MemberBean by reference, so setters called on the result change the data
     * held by this MineInfo.
     */
    public MemberBean getMember() {
        return member;
    }

    public int getR() {
        return r;
    }

    public boolean isBasic() {
        return basic;
    }

    public boolean isDesc() {
        return desc;
    }

    public SitemBean getSitem() {
        return sitem;
    }

    public MatchBean getMatch() {
        return match;
    }

    public int getNianlin() {
        return nianlin;
    }

    public int getShouxin() {
        return shouxin;
    }

    public int getBaoyue() {
        return baoyue;
    }

    /**
     * The underscore carries into the accessor name, so bean introspection reports this property
     * as weidu_num.
     */
    public int getWeidu_num() {
        return weidu_num;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setBasic(boolean basic) {
        this.basic = basic;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * Keeps the caller's reference, so later changes made to that SitemBean through another holder
     * show up here as well.
     */
    public void setSitem(SitemBean sitem) {
        this.sitem = sitem;
    }

    public void setMatch(MatchBean match) {
        this.match = match;
    }

    public void setNianlin(int nianlin) {
        this.nianlin = nianlin;
    }

    public void setShouxin(int shouxin) {
        this.shouxin = shouxin;
    }

    public void setBaoyue(int baoyue) {
        this.baoyue = baoyue;
    }

    public void setWeidu_num(int weidu_num) {
        this.weidu_num = weidu_num;
    }

    /**
     * Static nested class, built as new MineInfo.MemberBean() without an outer instance; most
     * fields are Strings, while province, city and mobile_auth are int, brith is long, and avatar,
     * baoyue, shouxin and cid are Object.
     */
    public static class MemberBean {

        private String createtime;
        private String id;
        private String mobile;
        private String parentid;
        private String weid;
        private String qrcode_id;
        private String user_flag;
        private String type;
        private String from_user;
        private String nicheng;
        /**
         * Typed Object, so getAvatar returns whatever object was stored and a caller has to check
         * its type before treating it as a String.
         */
        private Object avatar;
        private String status;
        /**
         * province and city are ints starting at 0, whereas SitemBean keeps both and MatchBean
         * keeps province as Strings, so comparing them needs Integer.parseInt on one side or
         * String.valueOf on the other.
         */
        private int province;
        private int city;
        private String beizhu;
        private String uid;
        /**
         * sex is a String here but an int in MemberInfo, so carrying a value from one to the other
         * needs an explicit conversion.
         */
        private String sex;
        private String pwd;
        private String createtime0;
        private String card_auth;
        private int mobile_auth;
        /**
         * brith is a long defaulting to 0, while MyPhotosInfo.MemberBean keeps the same-named
         * field as a String.
         */
        private long brith;
        /**
         * baoyue, shouxin and cid accept any object through their Object setters, so two instances
         * can hold values of different types in the same field.
         */
        private Object baoyue;
        private String credit;
        private Object shouxin;
        private Object cid;

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getParentid() {
            return parentid;
        }

        public String getWeid() {
            return weid;
        }

        public String getQrcode_id() {
            return qrcode_id;
        }

        public String getUser_flag() {
            return user_flag;
        }

        public String getType() {
            return type;
        }

        public String getFrom_user() {
            return from_user;
        }

        public String getNicheng() {
            return nicheng;
        }

        public Object getAvatar() {
            return avatar;
        }

        public String getStatus() {
            return status;
        }

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public String getUid() {
            return uid;
        }

        public String getSex() {
            return sex;
        }

        public String getPwd() {
            return pwd;
        }

        public String getCreatetime0() {
            return createtime0;
        }

        public String getCard_auth() {
            return card_auth;
        }

        public int getMobile_auth() {
            return mobile_auth;
        }

        public long getBrith() {
            return brith;
        }

        /**
         * Returns the stored Object unchanged; casting it to a concrete type throws
         * ClassCastException when the object is of another type.
         */
        public Object getBaoyue() {
            return baoyue;
        }

        public String getCredit() {
            return credit;
        }

        public Object getShouxin() {
            return shouxin;
        }

        public Object getCid() {
            return cid;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public void setQrcode_id(String qrcode_id) {
            this.qrcode_id = qrcode_id;
        }

        public void setUser_flag(String user_flag) {
            this.user_flag = user_flag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFrom_user(String from_user) {
            this.from_user = from_user;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public void setAvatar(Object avatar) {
            this.avatar = avatar;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setCreatetime0(String createtime0) {
            this.createtime0 = createtime0;
        }

        public void setCard_auth(String card_auth) {
            this.card_auth = card_auth;
        }

        /**
         * Takes an int here, whereas MyPhotosInfo.MemberBean.setMobile_auth takes a String.
         */
        public void setMobile_auth(int mobile_auth) {
            this.mobile_auth = mobile_auth;
        }

        public void setBrith(long brith) {
            this.brith = brith;
        }

        public void setBaoyue(Object baoyue) {
            this.baoyue = baoyue;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setShouxin(Object shouxin) {
            this.shouxin = shouxin;
        }

        public void setCid(Object cid) {
            this.cid = cid;
        }
    }

    /**
     * Static nested class whose fields are all Strings, province and city included, so any numeric
     * use needs parsing, and Integer.parseInt throws NumberFormatException on null or non-numeric
     * text.
     */
    public static class SitemBean {

        /**
         * id and weid are Strings, so they must be compared with equals, since == on Strings
         * compares references.
         */
        private String id;
        private String weid;
        private String jiange;
        private String province;
        private String city;
        private String thumb;
        private String indexui;
        private String mail_float;
        private String unit;
        private String stat_style;
        private String sql_style;
        private String sms_username;
        private String sms_pwd;
        private String sms_product;
        private String sms_sign;
        private String sms_type;
        private String moni;
        private String shangxian;
        private String aname;
        private String createtime;
        private String huafei;
        private String huafei_thumb;
        private String chat;
        private String doubi;
        private String user_addr;
        private String adminthumb;
        private String tel;
        private String address;
        private String kftime;
        private String idcard;
        private String unzhuce;
        private String zhuce_bg;
        private String zhuce_text;
        private String bd_ak;
        private String copyright;
        private String copyrighturl;
        private String rule;
        private String sharetitle;
        private String sharedesc;
        private String sharelogo;
        private String youhuo_pay;
        /**
         * kjmsg_num, kjmsg_jiange and kjmsg_jiange2 are Strings like every other field in this
         * class, so an unset value reads as null rather than 0.
         */
        private String kjmsg_num;
        private String kjmsg_jiange;
        private String kjmsg_jiange2;

        public String getId() {
            return id;
        }

        public String getWeid() {
            return weid;
        }

        public String getJiange() {
            return jiange;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getThumb() {
            return thumb;
        }

        public String getIndexui() {
            return indexui;
        }

        public String getMail_float() {
            return mail_float;
        }

        public String getUnit() {
            return unit;
        }

        public String getStat_style() {
            return stat_style;
        }

        public String getSql_style() {
            return sql_style;
        }

        public String getSms_username() {
            return sms_username;
        }

        public String getSms_pwd() {
            return sms_pwd;
        }

        public String getSms_product() {
            return sms_product;
        }

        public String getSms_sign() {
            return sms_sign;
        }

        public String getSms_type() {
            return sms_type;
        }

        public String getMoni() {
            return moni;
        }

        public String getShangxian() {
            return shangxian;
        }

        public String getAname() {
            return aname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getHuafei() {
            return huafei;
        }

        public String getHuafei_thumb() {
            return huafei_thumb;
        }

        public String getChat() {
            return chat;
        }

        public String getDoubi() {
            return doubi;
        }

        public String getUser_addr() {
            return user_addr;
        }

        public String getAdminthumb() {
            return adminthumb;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getKftime() {
            return kftime;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getUnzhuce() {
            return unzhuce;
        }

        public String getZhuce_bg() {
            return zhuce_bg;
        }

        public String getZhuce_text() {
            return zhuce_text;
        }

        public String getBd_ak() {
            return bd_ak;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getCopyrighturl() {
            return copyrighturl;
        }

        public String getRule() {
            return rule;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getSharedesc() {
            return sharedesc;
        }

        public String getSharelogo() {
            return sharelogo;
        }

        public String getYouhuo_pay() {
            return youhuo_pay;
        }

        /**
         * Returns the raw String; a caller that needs a number must handle null and parse the text
         * itself.
         */
        public String getKjmsg_num() {
            return kjmsg_num;
        }

        public String getKjmsg_jiange() {
            return kjmsg_jiange;
        }

        public String getKjmsg_jiange2() {
            return kjmsg_jiange2;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public void setJiange(String jiange) {
            this.jiange = jiange;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setIndexui(String indexui) {
            this.indexui = indexui;
        }

        public void setMail_float(String mail_float) {
            this.mail_float = mail_float;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setStat_style(String stat_style) {
            this.stat_style = stat_style;
        }

        public void setSql_style(String sql_style) {
            this.sql_style = sql_style;
        }

        public void setSms_username(String sms_username) {
            this.sms_username = sms_username;
        }

        public void setSms_pwd(String sms_pwd) {
            this.sms_pwd = sms_pwd;
        }

        public void setSms_product(String sms_product) {
            this.sms_product = sms_product;
        }

        public void setSms_sign(String sms_sign) {
            this.sms_sign = sms_sign;
        }

        public void setSms_type(String sms_type) {
            this.sms_type = sms_type;
        }

        public void setMoni(String moni) {
            this.moni = moni;
        }

        public void setShangxian(String shangxian) {
            this.shangxian = shangxian;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setHuafei(String huafei) {
            this.huafei = huafei;
        }

        public void setHuafei_thumb(String huafei_thumb) {
            this.huafei_thumb = huafei_thumb;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

        public void setDoubi(String doubi) {
            this.doubi = doubi;
        }

        public void setUser_addr(String user_addr) {
            this.user_addr = user_addr;
        }

        public void setAdminthumb(String adminthumb) {
            this.adminthumb = adminthumb;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setKftime(String kftime) {
            this.kftime = kftime;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setUnzhuce(String unzhuce) {
            this.unzhuce = unzhuce;
        }

        public void setZhuce_bg(String zhuce_bg) {
            this.zhuce_bg = zhuce_bg;
        }

        public void setZhuce_text(String zhuce_text) {
            this.zhuce_text = zhuce_text;
        }

        public void setBd_ak(String bd_ak) {
            this.bd_ak = bd_ak;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setCopyrighturl(String copyrighturl) {
            this.copyrighturl = copyrighturl;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public void setSharedesc(String sharedesc) {
            this.sharedesc = sharedesc;
        }

        public void setSharelogo(String sharelogo) {
            this.sharelogo = sharelogo;
        }

        public void setYouhuo_pay(String youhuo_pay) {
            this.youhuo_pay = youhuo_pay;
        }

        public void setKjmsg_num(String kjmsg_num) {
            this.kjmsg_num = kjmsg_num;
        }

        public void setKjmsg_jiange(String kjmsg_jiange) {
            this.kjmsg_jiange = kjmsg_jiange;
        }

        public void setKjmsg_jiange2(String kjmsg_jiange2) {
            this.kjmsg_jiange2 = kjmsg_jiange2;
        }
    }

    /**
     * Shares its simple name with MatchInfoGet.MatchBean, but here age, height, education, income
     * and province are Strings where that class stores all five as int; the two are unrelated
     * types, so neither can be cast to the other and a qualified name avoids importing the wrong
     * one.
     */
    public static class MatchBean {

        private String id;
        /**
         * age and height are Strings, so comparing them as text puts "9" after "10" because String
         * comparison goes character by character.
         */
        private String age;
        private String height;
        private String weid;
        private String mid;
        private String income;
        private String blank;
        private String education;
        private String province;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getAge() {
            return age;
        }

        public String getHeight() {
            return height;
        }

        public String getWeid() {
            return weid;
        }

        public String getMid() {
            return mid;
        }

        public String getIncome() {
            return income;
        }

        public String getBlank() {
            return blank;
        }

        public String getEducation() {
            return education;
        }

        public String getProvince() {
            return province;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stores the text as given, with no check, so an empty or non-numeric value is kept and
         * only fails later if some caller parses it.
         */
        public void setAge(String age) {
            this.age = age;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setBlank(String blank) {
            this.blank = blank;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        /**
         * A String here while MemberBean.province is an int, so matching a member against this
         * record needs a conversion on one side.
         */
        public void setProvince(String province) {
            this.province = province;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
