/*
 * Holds one user's account profile as a Serializable data object: identity, contact details,
 * location, membership degree, credit, avatar, VIP club values and third-party login keys. Nearly
 * every method is a plain getter or setter with no checks, so any String field stays null and any
 * primitive stays 0 or false until something assigns it. The only derived value is premium
 * validity, which isValidPremiumMemberUser works out from the string code in premiumMemberStatus.
 * Several fields are public and used directly, and a few have a getter but no setter.
 */
package com.synerel.vcsp.account.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息result
 */
public class VCSPUserResult implements Serializable {
    /**
     * Returned by getId and separate from userId further down, which getUserid returns, so the two
     * ids are not interchangeable.
     */
    private String id;
    private String user_name;
    private String user_scret;
    private String user_token;
    private String tel;
    private String mobile;
    private String email;
    private String nick_name;
    private String password;
    private String gender;
    private String gender_name;
    private String birthday;
    private String province_id;
    private String city_id;
    private String address;
    private String degree;
    private String degree_desc;
    private String nextDegree;
    private String nextDegreeDesc;
    private String nextDegreeCredit;
    private String province_name;
    private String city_name;
    /**
     * Primitive int, so it reads 0 rather than null when never set; valid_mark below behaves the
     * same.
     */
    private int api_type;
    private int valid_mark;
    /**
     * Kept as a String, so a caller has to parse it before doing any arithmetic with it.
     */
    private String expires_in;
    private String creditScore;
    private String creditStatus;
    private String creditDefaultMsg;
    private String creditUrl;
    
    /**
     * A second set of credentials held alongside user_token and user_scret; nothing in this class
     * links these fields or derives one from the other.
     */
    private String tokenId;
    private String tokenSecret;
    private String userId;
    
    /**
     * The avatar fields are public and have no accessors, so callers read and write them directly.
     */
    public String avatar;
    public String avatarSetted;// 1已设置 0未设置
    public String avatarCheckStatus; // 1 待审核， 2 通过， 3 不通过
    public int op; // 2 新传头像 , 4删除头像
    public String serilno; // 是图片标示
    // vip俱乐部
    private String vipclub;
    private String wap_login_id;
    private String wap;
    private String vippurchase;
    private String jalsalia;
    private String totalV;

    private String alipay_user_id;

    // 支付宝第三方登录用
    private String access_token;

    //最近一次登录使用的appKey.接入立即返回
    private String appKey;
    /**
     * Read through isThirdUser() and written through setIsThirdUser(), not setThirdUser().
     */
    private boolean isThirdUser;
    /**
     * Readable only through getDegreeValidDate; no setter is declared in this class.
     */
    private String degree_validDate;

    /**
     * Groups the two third-party key strings; the fields are static but not final, so an
     * assignment anywhere changes the value for every reader in the process.
     */
    public static class AppKey{
        public static String WEIXIN_APP_KEY = "WEIXIN";
        public static String QQ_APP_KEY = "QQ";
    }

    /**
     * 用户所属黑名单, 0:非, 1, 属黑名单 没有user_blacklist属性, 则表示不属黑名单
     */
    private int user_blacklist;
    
    /**
     * Public and without accessors, like the avatar fields.
     */
    public String defaultAvatarUrl;

    // 高级会员
    private String premiumMemberStatus;
    private String premiumMemberUrl; //会员有用

    /**
     * premiumMemberStatus and premiumMemberStatusUrl have getters but no setters, so no method
     * here can assign them.
     */
    private String premiumMemberStatusUrl;
    /**
     * Premium checks in this class go through premiumMemberStatus in isValidPremiumMemberUser, and
     * this flag is never consulted there.
     */
    @Deprecated
    private String isPremiumMember;
    public String degree_icon;//会员icon
    private String  svipMainTitle;
    private String  svipSubTitle;
    private String svipGuideCode;

    /**
     * Public field separate from the private user_name that getUser_name returns; assigning one
     * does not change the other.
     */
    public String username;

    /**
     * Starts false explicitly and has no accessors, so callers set it directly.
     */
    public boolean isFreeRegisterUser = false;

    /** 第三方用户非VIP用户标示，只有第三方用户新用户首单购买会返回此参数 */
    private boolean isLimit;

    /**
     * TextUtils.equals treats two nulls as equal and a null against a non-null as unequal, so a
     * missing status gives false without a separate null check. For example, "3" fails the first
     * test, passes the second and returns true, while "2" or null passes neither and returns
     * false.
     */
    public boolean isValidPremiumMemberUser(){
        return TextUtils.equals(premiumMemberStatus,"1") || TextUtils.equals(premiumMemberStatus,"3");
    }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 both for a user outside the blacklist and for one whose value was never set,
     * because the int field defaults to 0.
     */
    public int getUser_blacklist() {
        return user_blacklist;
    }

    public String getVipclub() {
        return vipclub;
    }

    public String getWap_login_id() {
        return wap_login_id;
    }

    public String getWap() {
        return wap;
    }

    public String getVippurchase() {
        return vippurchase;
    }

    public String getJalsalia() {
        return jalsalia;
    }

    public String getTotalV() {
        return totalV;
    }

    public String getAlipay_user_id() {
        return alipay_user_id;
    }

    public String getAccess_token() {
        return access_token;
    }
    
    public String getUser_name() {
        return user_name;
    }

    public String getUser_scret() {
        return user_scret;
    }

    /**
     * Only the getter is marked deprecated; setUser_token below still assigns the field as usual.
     */
    @Deprecated
    public String getUser_token() {
        return user_token;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPassword() {
        return password;
    }

    public String getGender() {
        return gender;
    }

    public String getGender_name() {
        return gender_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getAddress() {
        return address;
    }

    public String getDegree() {
        return degree;
    }

    public String getDegree_desc() {
        return degree_desc;
    }

    public String getNextDegree() {
        return nextDegree;
    }

    public String getNextDegreeDesc() {
        return nextDegreeDesc;
    }

    public String getNextDegreeCredit() {
        return nextDegreeCredit;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getApi_type() {
        return api_type;
    }

    public int getValid_mark() {
        return valid_mark;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public String getCreditStatus() {
        return creditStatus;
    }

    public String getCreditUrl() {
        return creditUrl;
    }

    public String getCreditDefaultMsg() {
        return creditDefaultMsg;
    }

    @Deprecated
    public String getIsPremiumMember() {
        return isPremiumMember;
    }

    public String getPremiumMemberUrl() {
        return premiumMemberUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    /**
     * Returns userId, not id, and is spelled with a lowercase i, unlike setUserId.
     */
    public String getUserid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_scret(String user_scret) {
        this.user_scret = user_scret;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGender_name(String gender_name) {
        this.gender_name = gender_name;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDegree_desc(String degree_desc) {
        this.degree_desc = degree_desc;
    }

    public void setNextDegree(String nextDegree) {
        this.nextDegree = nextDegree;
    }

    public void setNextDegreeDesc(String nextDegreeDesc) {
        this.nextDegreeDesc = nextDegreeDesc;
    }

    public void setNextDegreeCredit(String nextDegreeCredit) {
        this.nextDegreeCredit = nextDegreeCredit;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setApi_type(int api_type) {
        this.api_type = api_type;
    }

    public void setValid_mark(int valid_mark) {
        this.valid_mark = valid_mark;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    public void setCreditUrl(String creditUrl) {
        this.creditUrl = creditUrl;
    }

    public void setCreditDefaultMsg(String creditDefaultMsg) {
        this.creditDefaultMsg = creditDefaultMsg;
    }

    public void setUser_blacklist(int user_blacklist) {
        this.user_blacklist = user_blacklist;
    }

    public void setVipclub(String vipclub) {
        this.vipclub = vipclub;
    }

    public void setWap_login_id(String wap_login_id) {
        this.wap_login_id = wap_login_id;
    }

    public void setWap(String wap) {
        this.wap = wap;
    }

    public void setVippurchase(String vippurchase) {
        this.vippurchase = vippurchase;
    }

    public void setJalsalia(String jalsalia) {
        this.jalsalia = jalsalia;
    }

    public void setTotalV(String totalV) {
        this.totalV = totalV;
    }

    public void setAlipay_user_id(String alipay_user_id) {
        this.alipay_user_id = alipay_user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }


    /**
     * The getter name drops the underscore used in the field name degree_validDate.
     */
    public String getDegreeValidDate() {
        return degree_validDate;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isThirdUser() {
        return isThirdUser;
    }

    public void setIsThirdUser(boolean isThirdUser) {
        this.isThirdUser = isThirdUser;
    }

    /**
     * Writes the deprecated flag, which isValidPremiumMemberUser ignores, so setting it leaves
     * that result unchanged.
     */
    public void setIsPremiumMember(String isPremiumMember) {
        this.isPremiumMember = isPremiumMember;
    }

    public void setPremiumMemberUrl(String premiumMemberUrl) {this.premiumMemberUrl = premiumMemberUrl; }

    /**
     * The raw status code that isValidPremiumMemberUser tests; any value other than "1" or "3"
     * counts as not valid there.
     */
    public String getPremiumMemberStatus() {return premiumMemberStatus;}

    public String getPremiumMemberStatusUrl() {return premiumMemberStatusUrl;}

    public String getSvipMainTitle() {
        return svipMainTitle;
    }

    public void setSvipMainTitle(String svipMainTitle) {
        this.svipMainTitle = svipMainTitle;
    }

    public String getSvipSubTitle() {
        return svipSubTitle;
    }

    public void setSvipSubTitle(String svipSubTitle) {
        this.svipSubTitle = svipSubTitle;
    }

    /**
     * Reads the field directly, while the matching setter is named setLimit rather than
     * setIsLimit.
     */
    public boolean isLimit() {
        return isLimit;
    }

    public void setLimit(boolean limit) {
        isLimit = limit;
    }

	/**
	 * Plain pass-through accessors for svipGuideCode, with no validation on either side.
	 */
	public String getSvipGuideCode() {
		return svipGuideCode;
	}

	public void setSvipGuideCode(String svipGuideCode) {
		this.svipGuideCode = svipGuideCode;
	}
}
