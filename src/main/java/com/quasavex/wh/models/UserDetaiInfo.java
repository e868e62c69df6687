/*
 * Groups one record as plain data: a top-level object with int flags, three nested beans
 * (DetailBean, MemberBean, SitemBean), a list of ThumbBean and an untyped list. Every getter
 * returns its field as stored and every setter replaces it, with no validation, copying or
 * conversion. Nested objects and lists stay null until their setters run, and int fields start at
 * 0. The same field name often has different types across the nested classes, so values moved
 * between them need explicit conversion.
 */
package com.quasavex.wh.models;

import java.util.List;

/**
 * Top-level holder; it carries no logic beyond field access, so every rule about a value's meaning
 * lives in whatever code fills or reads it.
 */
public class UserDetaiInfo {

    /**
     * Primitive int, so it reads 0 when never set rather than null; 0 cannot be told apart from an
     * explicit 0.
     */
    private int attent;
    /**
     * Null until setDetail runs, so a chained call such as getDetail().getId() throws
     * NullPointerException on an unfilled object.
     */
    private DetailBean detail;
    private int has_video;
    private int ltlx;
    /**
     * Same null rule as detail: check getMember() before reaching into its fields.
     */
    private MemberBean member;
    /**
     * Like the other int fields here, defaults to 0 when never set.
     */
    private int r;
    /**
     * Same null rule as detail and member.
     */
    private SitemBean sitem;
    /**
     * The wildcard lets setBaoyue_cate accept a list of any element type. Elements read through
     * getBaoyue_cate come out only as Object, and the compiler lets nothing but null be added
     * through that reference.
     */
    private List<?> baoyue_cate;
    /**
     * Null until setThumb runs, so iterating getThumb() on an unfilled object throws
     * NullPointerException.
     */
    private List<ThumbBean> thumb;

    public int getAttent() {
        return attent;
    }

    public void setAttent(int attent) {
        this.attent = attent;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public int getHas_video() {
        return has_video;
    }

    public void setHas_video(int has_video) {
        this.has_video = has_video;
    }

    public int getLtlx() {
        return ltlx;
    }

    public void setLtlx(int ltlx) {
        this.ltlx = ltlx;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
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

    public List<?> getBaoyue_cate() {
        return baoyue_cate;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getBaoyue_cate.
     */
    public void setBaoyue_cate(List<?> baoyue_cate) {
        this.baoyue_cate = baoyue_cate;
    }

    /**
     * Reads the field declared further down; Java allows a method body to use a field before its
     * textual declaration.
     */
    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; as an int it defaults to 0.
     */
    private int black;

    public List<ThumbBean> getThumb() {
        return thumb;
    }

    /**
     * Keeps the given reference, not a copy: the returned list and the caller's list are the same
     * object, and passing null makes getThumb return null again.
     */
    public void setThumb(List<ThumbBean> thumb) {
        this.thumb = thumb;
    }

    /**
     * Flat bean in which id, city, province, sex, baoyue and type2 are int, brith is long and
     * everything else is String. Its field types differ from MemberBean's same-named fields, for
     * example id int here versus String there.
     */
    public static class DetailBean {

        /**
         * Paired String fields such as age2, education/education2, height/height2 and
         * income/income2 are set independently; no code here keeps one in step with the other.
         */
        private String age2;
        private String aihao;
        private String avatar;
        private int baoyue;
        private String beizhu;
        private String blood;
        /**
         * Here a long, while MemberBean.brith is a String, so copying between them needs parsing
         * or formatting.
         */
        private long brith;
        private String card_auth;
        private String child;
        /**
         * Int here and in MemberBean and SitemBean, unlike most fields in those classes.
         */
        private int city;
        private String education;
        private String education2;
        private String fumu;
        private String height;
        private String height2;
        private String house;
        /**
         * Int here but String in MemberBean, SitemBean and ThumbBean; comparing across them needs
         * a conversion such as Integer.parseInt("12") giving 12, which throws
         * NumberFormatException on non-numeric text.
         */
        private int id;
        private String income;
        private String income2;
        private String job;
        private String leixin;
        private String marriage;
        private String meili;
        private String mobile;
        private String mobile_auth;
        private String nicheng;
        /**
         * Int code that sits beside the String province2; setting one never updates the other.
         */
        private int province;
        private String province2;
        private String qq;
        /**
         * Int here with a separate String sex2 beside it, and a String sex in MemberBean.
         */
        private int sex;
        private String sex2;
        private String tezheng;
        /**
         * Int like sex and province; any int is accepted since the setter does no range check.
         */
        private int type2;
        private String wechat;
        private String weight;
        private String yidi;

        public String getAge2() {
            return age2;
        }

        /**
         * Setters in this class take the value as given, including null for String fields, with no
         * trimming or checks.
         */
        public void setAge2(String age2) {
            this.age2 = age2;
        }

        public String getAihao() {
            return aihao;
        }

        public void setAihao(String aihao) {
            this.aihao = aihao;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getBaoyue() {
            return baoyue;
        }

        public void setBaoyue(int baoyue) {
            this.baoyue = baoyue;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public String getBlood() {
            return blood;
        }

        public void setBlood(String blood) {
            this.blood = blood;
        }

        /**
         * Returns 0 when never set, because the field is a primitive long.
         */
        public long getBrith() {
            return brith;
        }

        public void setBrith(long brith) {
            this.brith = brith;
        }

        public String getCard_auth() {
            return card_auth;
        }

        public void setCard_auth(String card_auth) {
            this.card_auth = card_auth;
        }

        public String getChild() {
            return child;
        }

        public void setChild(String child) {
            this.child = child;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getEducation2() {
            return education2;
        }

        public void setEducation2(String education2) {
            this.education2 = education2;
        }

        public String getFumu() {
            return fumu;
        }

        public void setFumu(String fumu) {
            this.fumu = fumu;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHeight2() {
            return height2;
        }

        public void setHeight2(String height2) {
            this.height2 = height2;
        }

        public String getHouse() {
            return house;
        }

        public void setHouse(String house) {
            this.house = house;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getIncome2() {
            return income2;
        }

        public void setIncome2(String income2) {
            this.income2 = income2;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getLeixin() {
            return leixin;
        }

        public void setLeixin(String leixin) {
            this.leixin = leixin;
        }

        public String getMarriage() {
            return marriage;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public String getMeili() {
            return meili;
        }

        public void setMeili(String meili) {
            this.meili = meili;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile_auth() {
            return mobile_auth;
        }

        public void setMobile_auth(String mobile_auth) {
            this.mobile_auth = mobile_auth;
        }

        public String getNicheng() {
            return nicheng;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getProvince2() {
            return province2;
        }

        public void setProvince2(String province2) {
            this.province2 = province2;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSex2() {
            return sex2;
        }

        public void setSex2(String sex2) {
            this.sex2 = sex2;
        }

        public String getTezheng() {
            return tezheng;
        }

        public void setTezheng(String tezheng) {
            this.tezheng = tezheng;
        }

        public int getType2() {
            return type2;
        }

        public void setType2(int type2) {
            this.type2 = type2;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getYidi() {
            return yidi;
        }

        public void setYidi(String yidi) {
            this.yidi = yidi;
        }
    }

    /**
     * Bean mixing String fields with four Object-typed ones (avatar, baoyue, cid, shouxin); only
     * city and province are int.
     */
    public static class MemberBean {

        /**
         * Typed Object here while DetailBean.avatar is String, so a caller must test with
         * instanceof or cast; a cast to the wrong type throws ClassCastException.
         */
        private Object avatar;
        /**
         * Object here but int in DetailBean, so the two cannot be assigned to each other without a
         * cast and conversion.
         */
        private Object baoyue;
        private String beizhu;
        /**
         * String here, long in DetailBean; see the note on DetailBean.brith.
         */
        private String brith;
        private String card_auth;
        private Object cid;
        private int city;
        private String createtime;
        private String createtime0;
        private String credit;
        private String from_user;
        /**
         * String id; DetailBean.id is int, so matching the two needs conversion.
         */
        private String id;
        private String mobile;
        private String mobile_auth;
        private String nicheng;
        private String parentid;
        /**
         * Int, and therefore 0 when never set, while the neighbouring String fields stay null.
         */
        private int province;
        private String pwd;
        private String qrcode_id;
        /**
         * String here but int in DetailBean and UserVideo.
         */
        private String sex;
        /**
         * Object-typed like avatar, baoyue and cid; the getter returns whatever was set, possibly
         * null.
         */
        private Object shouxin;
        private String status;
        private String type;
        private String uid;
        private String user_flag;
        private String weid;

        /**
         * Returns Object; callers must cast to the runtime type they expect.
         */
        public Object getAvatar() {
            return avatar;
        }

        public void setAvatar(Object avatar) {
            this.avatar = avatar;
        }

        public Object getBaoyue() {
            return baoyue;
        }

        public void setBaoyue(Object baoyue) {
            this.baoyue = baoyue;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public String getBrith() {
            return brith;
        }

        public void setBrith(String brith) {
            this.brith = brith;
        }

        public String getCard_auth() {
            return card_auth;
        }

        public void setCard_auth(String card_auth) {
            this.card_auth = card_auth;
        }

        /**
         * Returns Object, as typed by the cid field; cast before use.
         */
        public Object getCid() {
            return cid;
        }

        public void setCid(Object cid) {
            this.cid = cid;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCreatetime0() {
            return createtime0;
        }

        public void setCreatetime0(String createtime0) {
            this.createtime0 = createtime0;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getFrom_user() {
            return from_user;
        }

        public void setFrom_user(String from_user) {
            this.from_user = from_user;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile_auth() {
            return mobile_auth;
        }

        public void setMobile_auth(String mobile_auth) {
            this.mobile_auth = mobile_auth;
        }

        public String getNicheng() {
            return nicheng;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getQrcode_id() {
            return qrcode_id;
        }

        public void setQrcode_id(String qrcode_id) {
            this.qrcode_id = qrcode_id;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public Object getShouxin() {
            return shouxin;
        }

        public void setShouxin(Object shouxin) {
            this.shouxin = shouxin;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUser_flag() {
            return user_flag;
        }

        public void setUser_flag(String user_flag) {
            this.user_flag = user_flag;
        }

        public String getWeid() {
            return weid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }
    }

    /**
     * Bean of String fields except city and province, which are int; the two ints read 0 and the
     * Strings read null when never set.
     */
    public static class SitemBean {

        private String address;
        private String adminthumb;
        private String aname;
        private String bd_ak;
        private String chat;
        private int city;
        private String copyright;
        private String copyrighturl;
        private String createtime;
        private String doubi;
        private String huafei;
        private String huafei_thumb;
        /**
         * String id, like MemberBean's and unlike DetailBean's int id.
         */
        private String id;
        private String idcard;
        private String indexui;
        private String jiange;
        private String kftime;
        private String kjmsg_jiange;
        private String kjmsg_jiange2;
        private String kjmsg_num;
        private String mail_float;
        private String moni;
        /**
         * Int like city; these are the only non-String fields in this class.
         */
        private int province;
        private String rule;
        private String shangxian;
        private String sharedesc;
        private String sharelogo;
        private String sharetitle;
        private String sms_product;
        private String sms_pwd;
        private String sms_sign;
        private String sms_type;
        private String sms_username;
        private String sql_style;
        private String stat_style;
        private String tel;
        private String thumb;
        private String unit;
        private String unzhuce;
        private String user_addr;
        private String weid;
        private String youhuo_pay;
        private String zhuce_bg;
        private String zhuce_text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAdminthumb() {
            return adminthumb;
        }

        public void setAdminthumb(String adminthumb) {
            this.adminthumb = adminthumb;
        }

        public String getAname() {
            return aname;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public String getBd_ak() {
            return bd_ak;
        }

        public void setBd_ak(String bd_ak) {
            this.bd_ak = bd_ak;
        }

        public String getChat() {
            return chat;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDoubi() {
            return doubi;
        }

        public void setDoubi(String doubi) {
            this.doubi = doubi;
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

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getIndexui() {
            return indexui;
        }

        public void setIndexui(String indexui) {
            this.indexui = indexui;
        }

        public String getJiange() {
            return jiange;
        }

        public void setJiange(String jiange) {
            this.jiange = jiange;
        }

        public String getKftime() {
            return kftime;
        }

        public void setKftime(String kftime) {
            this.kftime = kftime;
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

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getShangxian() {
            return shangxian;
        }

        public void setShangxian(String shangxian) {
            this.shangxian = shangxian;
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

        public String getSharetitle() {
            return sharetitle;
        }

        public void setSharetitle(String sharetitle) {
            this.sharetitle = sharetitle;
        }

        public String getSms_product() {
            return sms_product;
        }

        public void setSms_product(String sms_product) {
            this.sms_product = sms_product;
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

        public String getSms_username() {
            return sms_username;
        }

        public void setSms_username(String sms_username) {
            this.sms_username = sms_username;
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

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnzhuce() {
            return unzhuce;
        }

        public void setUnzhuce(String unzhuce) {
            this.unzhuce = unzhuce;
        }

        public String getUser_addr() {
            return user_addr;
        }

        public void setUser_addr(String user_addr) {
            this.user_addr = user_addr;
        }

        public String getWeid() {
            return weid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public String getYouhuo_pay() {
            return youhuo_pay;
        }

        public void setYouhuo_pay(String youhuo_pay) {
            this.youhuo_pay = youhuo_pay;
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
    }

    /**
     * Element type of the thumb list; all six fields are String, including id and mid.
     */
    public static class ThumbBean {

        private String createtime;
        private String id;
        /**
         * String here, while UserVideo.mid is int and VisitBean.mid is String, so matching against
         * UserVideo needs conversion.
         */
        private String mid;
        private String thumb;
        private String type;
        private String weid;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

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

        /**
         * Returns null until setThumb runs, like every String getter in these beans.
         */
        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWeid() {
            return weid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }
    }
}
