/*
 * Keeps the signed-in account's profile, login tokens, verification flags, location and social
 * lists in the private "UserInfo" SharedPreferences file, so any User opened from any Context of
 * the app sees the same stored values. Each setter opens an editor, writes one key, calls apply()
 * and then copies the value into the matching field. Each getter ignores that field and reads the
 * key back, falling back to null, 0, false or a fixed default when the key is absent. List values
 * are stored as string sets and rebuilt as ArrayLists on read. clearUser empties the file except
 * for one re-seeded city key, and clearUserKeyWord removes only the search history.
 */
package com.jalvazo.yuanxingjiankang.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every setter commits through its own editor, so updating several values makes that many separate
 * writes, with no grouping; a reader between two calls can see the first value changed and the
 * second not yet.
 */
public class User {
    private Context mContext;
    /**
     * The single store behind every getter and setter; each method dereferences it, so it must be
     * non-null, which the one-argument constructor ensures and the full constructor leaves to its
     * caller.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Setters and the full constructor write these public fields, but no getter reads them, so
     * user.userId can differ from getUserId() on an instance that never called setUserId.
     */
    public long userId;
    public String account;
    public String userName;
    public String userAuth;
    public int accountType;
    public int accountLevel;
    public int accountEx;
    public String token;

    /**
     * The getters return the stored preference, not these copies; the copies only change when this
     * same instance calls a setter or the full constructor.
     */
    private String nickName;
    private String telephone;
    private String avatar;
    private String background;
    private int age;
    private int cashNumber;
    private int coinNumber;
    private int sex;
    private String birthday;
    private String motto;
    private String province;
    private String city;
    private String bd_province;
    private String bd_city;
    private String bd_adress;
    public float longitude;
    public float latitude;
    private int followersNum;
    private int fansNum;
    private int postNum;
    private int askNumber;
    private int isInstall;
    /**
     * Persisted as a string set, so on the next read duplicate tags are gone and the original
     * order is not kept.
     */
    private List<String> tags;
    // 保存关键词搜索
    private List<String> keyword_recent;

    private String wxCode;
    private String wxName;
    private String qq;

    /**
     * Like tags, each of these lists is saved as a string set, which collapses duplicates and
     * loses order.
     */
    private List<String> followIdList;
    private List<String> fansIdList;
    private List<String> postList;
    private List<String> favoriteList;

    public int version;
    //健康表是否填写
    private boolean fillInHealthForm;
    //密码是否设置
    private boolean password;
    //手机是否绑定
    private boolean telVerified;
    //是否认证
    public boolean IDCertificated;
    /** 认证的姓名 */
    private String vertifyName;
    /** 认证的区域 */
    private String vertifyArea;

    /** 身份证号 */
    private String certNo;
    /** 身份证真实姓名 */
    private String certName;
    private String refreshToken;
    private boolean remeberPassword;

    /**
     * Opening the same named file from any Context of the app gives the same preference data, so a
     * new User created anywhere reads what another instance wrote.
     */
    public User(Context mContext) {
        this.mContext = mContext;
        this.sharedPreferences = mContext.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
    }

    /**
     * Builds the text from the in-memory fields rather than the stored preferences, so a User
     * built with the one-argument constructor shows nulls and zeros for everything this instance
     * has not set itself.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", account='" + account + '\'' +
                ", userName='" + userName + '\'' +
                ", userAuth='" + userAuth + '\'' +
                ", accountType=" + accountType +
                ", accountLevel=" + accountLevel +
                ", accountEx=" + accountEx +
                ", token='" + token + '\'' +
                ", nickName='" + nickName + '\'' +
                ", telephone='" + telephone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", background='" + background + '\'' +
                ", age=" + age +
                ", sex='" + sex + '\'' +
                ", motto='" + motto + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", followersNum=" + followersNum +
                ", fansNum=" + fansNum +
                ", postNum=" + postNum +
                ", askNumber=" + askNumber +
                ", tags='" + tags + '\'' +
                ", wxCode='" + wxCode + '\'' +
                ", wxName='" + wxName + '\'' +
                ", qq='" + qq + '\'' +
                ", followIdList=" + followIdList +
                ", fansIdList=" + fansIdList +
                ", postList=" + postList +
                ", favoriteList=" + favoriteList +
                ", version=" + version +
                ", remeberPassword=" + remeberPassword +
                '}';
    }

    /**
     * Only fills fields and writes nothing to the preference file, so getters on this instance
     * still return what the supplied store already holds, not the arguments passed here.
     */
    public User(long userId, String account, String userName, String userAuth,
                int accountType, int accountLevel, int accountEx, String token,
                String nickName, String telephone, String avatar, String background, int age,
                int sex, String motto, String province, String city, int followersNum,
                int fansNum, int postNum, int askNumber, List<String> tags, String wxCode,
                String wxName, String qq, List<String> followIdList,
                List<String> fansIdList, List<String> postList, List<String> favoriteList,
                int version, boolean remeberPassword, Context mContext, SharedPreferences sharedPreferences) {
        this.userId = userId;
        this.account = account;
        this.userName = userName;
        this.userAuth = userAuth;
        this.accountType = accountType;
        this.accountLevel = accountLevel;
        this.accountEx = accountEx;
        this.token = token;
        this.nickName = nickName;
        this.telephone = telephone;
        this.avatar = avatar;
        this.background = background;
        this.age = age;
        this.sex = sex;
        this.motto = motto;
        this.province = province;
        this.city = city;
        this.followersNum = followersNum;
        this.fansNum = fansNum;
        this.postNum = postNum;
        this.askNumber = askNumber;
        this.tags = tags;
        this.wxCode = wxCode;
        this.wxName = wxName;
        this.qq = qq;
        this.followIdList = followIdList;
        this.fansIdList = fansIdList;
        this.postList = postList;
        this.favoriteList = favoriteList;
        this.version = version;
        this.remeberPassword = remeberPassword;
        this.mContext = mContext;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Reads the flag saved by setIDCertificated; the public IDCertificated field is not consulted.
     */
    public boolean isIDCertificated() {
        return sharedPreferences.getBoolean("IDCertificated", false);
    }

    public boolean isFillInHealthForm() {
        return sharedPreferences.getBoolean("fillInHealthForm", false);
    }

    /**
     * apply() updates the in-memory preference map at once and writes to disk in the background,
     * so the getter sees the new value immediately even before the file is written.
     */
    public void setFillInHealthForm(boolean fillInHealthForm) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("fillInHealthForm", fillInHealthForm);
        editor.apply();
        this.fillInHealthForm = fillInHealthForm;
    }

    public boolean isPassword() {
        return sharedPreferences.getBoolean("password", false);
    }

    /**
     * Only a boolean goes under the "password" key, recording whether a password is set; no
     * password text is stored.
     */
    public void setPassword(boolean password) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("password", password);
        editor.apply();
        this.password = password;
    }

    public boolean isTelVerified() {
        return sharedPreferences.getBoolean("telVerified", false);
    }

    /**
     * False is returned until this is set, and again after clearUser.
     */
    public void setTelVerified(boolean telVerified) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("telVerified", telVerified);
        editor.apply();
        this.telVerified = telVerified;
    }

    /**
     * 设置是否认证
     */
    public void setIDCertificated(boolean IDCertificated) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("IDCertificated", IDCertificated);
        editor.apply();
        this.IDCertificated = IDCertificated;
    }

    /**
     * Returns null until setVertifyName stores a value, and again after clearUser empties the
     * file.
     */
    public String getVertifyName() {
        return sharedPreferences.getString("vertifyName", null);
    }

    public void setVertifyName(String vertifyName) {
        Editor editor = sharedPreferences.edit();
        editor.putString("vertifyName", vertifyName);
        editor.apply();
        this.vertifyName = vertifyName;
    }

    public String getVertifyArea() {
        return sharedPreferences.getString("vertifyArea", null);
    }

    public void setVertifyArea(String vertifyArea) {
        Editor editor = sharedPreferences.edit();
        editor.putString("vertifyArea", vertifyArea);
        editor.apply();
        this.vertifyArea = vertifyArea;
    }

    /**
     * The ID number and its name (certName) are separate keys, each written by its own apply(), so
     * one can be present while the other is still null.
     */
    public String getCertNo() {
        return sharedPreferences.getString("certNo", null);
    }

    public void setCertNo(String certNo) {
        Editor editor = sharedPreferences.edit();
        editor.putString("certNo", certNo);
        editor.apply();
        this.certNo = certNo;
    }

    public String getCertName() {
        return sharedPreferences.getString("certName", null);
    }

    public void setCertName(String certName) {
        Editor editor = sharedPreferences.edit();
        editor.putString("certName", certName);
        editor.apply();
        this.certName = certName;
    }

    /**
     * Null when no refresh token has been saved or after clearUser.
     */
    public String getRefreshToken() {
        return sharedPreferences.getString("refreshToken", null);
    }

    public void setRefreshToken(String refreshToken) {
        Editor editor = sharedPreferences.edit();
        editor.putString("refreshToken", refreshToken);
        editor.apply();
        this.refreshToken = refreshToken;
    }

    /**
     * Null when no avatar has been stored; callers receive whatever string the setter was given,
     * without checks.
     */
    public String getAvatar() {
        return sharedPreferences.getString("avatar", null);
    }

    public void setAvatar(String avatar) {
        Editor editor = sharedPreferences.edit();
        editor.putString("avatar", avatar);
        editor.apply();
        this.avatar = avatar;
    }

    public String getBackground() {
        return sharedPreferences.getString("background", null);
    }

    public void setBackground(String background) {
        Editor editor = sharedPreferences.edit();
        editor.putString("background", background);
        editor.apply();
        this.background = background;
    }

    /**
     * Defaults to 0 when absent, so a new or cleared user reads the same as one holding zero.
     */
    public int getCashNumber() {
        return sharedPreferences.getInt("cashNumber", 0);
    }

    public void setCashNumber(int cashNumber) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("cashNumber", cashNumber);
        editor.apply();
        this.cashNumber = cashNumber;
    }

    public int getAge() {
        return sharedPreferences.getInt("age", 0);
    }

    public void setAge(int age) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("age", age);
        editor.apply();
        this.age = age;
    }

    public int getCoinNumber() {
        return sharedPreferences.getInt("coinNumber", 0);
    }

    public void setCoinNumber(int coinNumber) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("coinNumber", coinNumber);
        editor.apply();
        this.coinNumber = coinNumber;
    }

    /**
     * Stored as an int, not a boolean; 0 is returned when the key was never written.
     */
    public int getIsInstall() {
        return sharedPreferences.getInt("isInstall", 0);
    }

    public void setIsInstall(int isInstall) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("isInstall", isInstall);
        editor.apply();
        this.isInstall = isInstall;
    }

    /**
     * 0 is returned both for an unset value and for a stored 0, so the two cannot be told apart
     * here.
     */
    public int getSex() {
        return sharedPreferences.getInt("sex", 0);
    }

    public void setSex(int sex) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("sex", sex);
        editor.apply();
        this.sex = sex;
    }

    /**
     * Kept as a plain string; no date format is parsed or checked on read or write.
     */
    public String getBirthday() {
        return sharedPreferences.getString("birthday", null);
    }

    public void setBirthday(String birthday) {
        Editor editor = sharedPreferences.edit();
        editor.putString("birthday", birthday);
        editor.apply();
        this.birthday = birthday;
    }

    public String getMotto() {
        return sharedPreferences.getString("motto", null);
    }

    public void setMotto(String motto) {
        Editor editor = sharedPreferences.edit();
        editor.putString("motto", motto);
        editor.apply();
        this.motto = motto;
    }

    public String getProvince() {
        return sharedPreferences.getString("province", null);
    }

    public void setProvince(String province) {
        Editor editor = sharedPreferences.edit();
        editor.putString("province", province);
        editor.apply();
        this.province = province;
    }

    public String getCity() {
        return sharedPreferences.getString("city", null);
    }

    public void setCity(String city) {
        Editor editor = sharedPreferences.edit();
        editor.putString("city", city);
        editor.apply();
        this.city = city;
    }

    /**
     * Null when unset; clearUser does not restore this key, unlike the city one below.
     */
    public String getBd_province() {
        return sharedPreferences.getString("bd_province", null);
    }

    public void setBd_province(String bd_province) {
        Editor editor = sharedPreferences.edit();
        editor.putString("bd_province", bd_province);
        editor.apply();
        this.bd_province = bd_province;
    }


    /**
     * Uses the key "bdcity", not "bd_city"; this is the key clearUser writes back, so after a
     * clear this returns that city name rather than null.
     */
    public String getBd_city() {
        return sharedPreferences.getString("bdcity", null);
    }

    public void setBd_city(String bd_city) {
        Editor editor = sharedPreferences.edit();
        editor.putString("bdcity", bd_city);
        editor.apply();
        this.bd_city = bd_city;
    }

    public String getBd_adress() {
        return sharedPreferences.getString("bd_adress", null);
    }

    public void setBd_adress(String bd_adress) {
        Editor editor = sharedPreferences.edit();
        editor.putString("bd_adress", bd_adress);
        editor.apply();
        this.bd_adress = bd_adress;
    }

    /**
     * When no latitude is stored this returns a fixed default coordinate instead of 0, including
     * after clearUser; the double literal is narrowed to float.
     */
    public float getLatitude() {
        return sharedPreferences.getFloat("latitude", (float) 30.546540);
    }

    public void setLatitude(float latitude) {
        Editor editor = sharedPreferences.edit();
        editor.putFloat("latitude", latitude);
        editor.apply();
        this.latitude = latitude;
    }


    /**
     * The float narrowing costs precision: near 114 a float can only step by 2^-17, about
     * 0.0000076, so the sixth decimal of the default is not kept exactly.
     */
    public float getLongitude() {
        return sharedPreferences.getFloat("longitude", (float) 114.370094);
    }

    public void setLongitude(float longitude) {
        Editor editor = sharedPreferences.edit();
        editor.putFloat("longitude", longitude);
        editor.apply();
        this.longitude = longitude;
    }

    /**
     * The count reads back as 0 when unset; it is stored as given and not checked against the size
     * of any id list.
     */
    public int getFollowersNum() {
        return sharedPreferences.getInt("followersNum", 0);
    }

    public void setFollowersNum(int followersNum) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("followersNum", followersNum);
        editor.apply();
        this.followersNum = followersNum;
    }

    public int getFansNum() {
        return sharedPreferences.getInt("fansNum", 0);
    }

    public void setFansNum(int fansNum) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("fansNum", fansNum);
        editor.apply();
        this.fansNum = fansNum;
    }

    /**
     * Stored as a plain number; changing postList does not update it, and changing it does not
     * touch postList.
     */
    public int getPostNum() {
        return sharedPreferences.getInt("postNum", 0);
    }

    public void setPostNum(int postNum) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("postNum", postNum);
        editor.apply();
        this.postNum = postNum;
    }

    public int getAskNumber() {
        return sharedPreferences.getInt("askNumber", 0);
    }

    public void setAskNumber(int askNumber) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("askNumber", askNumber);
        editor.apply();
        this.askNumber = askNumber;
    }

    /**
     * Returns null, not an empty list, when no tags were ever stored; the ArrayList copy follows
     * the set's iteration order and lets callers edit the result without changing the set held by
     * preferences.
     */
    public List<String> getTags() {
        Set<String> temp = sharedPreferences.getStringSet("tags", null);
        List<String> tagList = null;
        if (temp != null) {
            tagList = new ArrayList<>(temp);
        }
        return tagList;
    }

    /**
     * The HashSet copy turns ["a", "b", "a"] into two entries, so getTags returns two; a null list
     * makes the HashSet constructor throw NullPointerException before anything is written.
     */
    public void setTags(List<String> tags) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("tags", new HashSet<>(tags));
        editor.apply();
        this.tags = tags;
    }

    /**
     * Starts from an empty ArrayList, unlike the other list getters, so callers get [] rather than
     * null when no history exists or after clearUserKeyWord.
     */
    public List<String> getKeyword_recent() {
        Set<String> temp = sharedPreferences.getStringSet("keyword_recent", null);
        List<String> keywordList = new ArrayList<>();
        if (temp != null) {
            keywordList = new ArrayList<>(temp);
        }
        return keywordList;
    }


    /**
     * Saving ["x", "y", "x"] keeps two keywords, and because a HashSet has no order, the list read
     * back need not put the most recent search first.
     */
    public void setKeyword_recent(List<String> keywords) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("keyword_recent", new HashSet<String>(keywords));
        editor.apply();
        this.keyword_recent = keywords;
    }


    /**
     * Null when unset; wxName is stored under its own key, so the two can drift apart.
     */
    public String getWxCode() {
        return sharedPreferences.getString("wxCode", null);
    }

    public void setWxCode(String wxCode) {
        Editor editor = sharedPreferences.edit();
        editor.putString("wxCode", wxCode);
        editor.apply();
        this.wxCode = wxCode;
    }

    public String getWxName() {
        return sharedPreferences.getString("wxName", null);
    }

    public void setWxName(String wxName) {
        Editor editor = sharedPreferences.edit();
        editor.putString("wxName", wxName);
        editor.apply();
        this.wxName = wxName;
    }

    /**
     * Null when unset or after clearUser.
     */
    public String getQq() {
        return sharedPreferences.getString("qq", null);
    }

    public void setQq(String qq) {
        Editor editor = sharedPreferences.edit();
        editor.putString("qq", qq);
        editor.apply();
        this.qq = qq;
    }

    /**
     * Reads the key "followeIdList", the same spelling setFollowIdList writes; renaming it in only
     * one place would make previously saved follows stop loading.
     */
    public List<String> getFollowIdList() {
        Set<String> temp = sharedPreferences.getStringSet("followeIdList", null);
        List<String> followIdList = null;
        if (temp != null) {
            followIdList = new ArrayList<>(temp);
        }
        return followIdList;
    }

    /**
     * Throws NullPointerException on a null list, as the HashSet copy needs a collection; pass an
     * empty list to store an empty set.
     */
    public void setFollowIdList(List<String> followIdList) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("followeIdList", new HashSet<>(followIdList));
        editor.apply();
        this.followIdList = followIdList;
    }

    /**
     * Returns null, not an empty list, when nothing was saved.
     */
    public List<String> getFansIdList() {

        Set<String> temp = sharedPreferences.getStringSet("fansIdList", null);
        List<String> fansIdList = null;
        if (temp != null) {
            fansIdList = new ArrayList<>(temp);
        }
        return fansIdList;
    }

    public void setFansIdList(List<String> fansIdList) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("fansIdList", new HashSet<>(fansIdList));
        editor.apply();
        this.fansIdList = fansIdList;
    }

    /**
     * The list comes back in set iteration order, so post ids are not kept in the order they were
     * saved.
     */
    public List<String> getPostList() {
        Set<String> temp = sharedPreferences.getStringSet("postList", null);
        List<String> postList = null;
        if (temp != null) {
            postList = new ArrayList<>(temp);
        }
        return postList;
    }

    public void setPostList(List<String> postList) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("postList", new HashSet<>(postList));
        editor.apply();
        this.postList = postList;
    }

    /**
     * Null when nothing was saved; duplicate favourite ids were already merged by the setter.
     */
    public List<String> getFavoriteList() {
        Set<String> temp = sharedPreferences.getStringSet("favoriteList", null);
        List<String> favoriteList = null;
        if (temp != null) {
            favoriteList = new ArrayList<>(temp);
        }
        return favoriteList;
    }

    public void setFavoriteList(List<String> favoriteList) {
        Editor editor = sharedPreferences.edit();
        editor.putStringSet("favoriteList", new HashSet<>(favoriteList));
        editor.apply();
        this.favoriteList = favoriteList;
    }

    /**
     * Reads what setAccount stored; the public account field may still hold a constructor value.
     */
    public String getAccount() {
        return sharedPreferences.getString("account", null);
    }

    public String getUserName() {
        return sharedPreferences.getString("userName", null);
    }

    /**
     * Returns 0 when no id is stored, which is also the state after clearUser.
     */
    public long getUserId() {
        return sharedPreferences.getLong("userId", 0);
    }

    public String getUserAuth() {
        return sharedPreferences.getString("userAuth", null);
    }

    /**
     * 0 both when unset and when stored as 0.
     */
    public int getAccountType() {
        return sharedPreferences.getInt("accountType", 0);
    }

    public int getAccountLevel() {
        return sharedPreferences.getInt("accountLevel", 0);
    }

    /**
     * Reads the stored version number; the public version field is only a copy.
     */
    public int getVersion() {
        return sharedPreferences.getInt("version", 0);
    }

    public long getAccountEx() {
        // setAccountEx stores this value as a long
        return sharedPreferences.getLong("accountEx", 0);
    }

    /**
     * False until setRemeberPassword(true) runs, and again after clearUser.
     */
    public boolean isRemeberPassword() {
        return sharedPreferences.getBoolean("remeberPassword", false);
    }

    /**
     * Null when no token is stored, which is also the state after clearUser.
     */
    public String getToken() {
        return sharedPreferences.getString("token", null);
    }

    public String getNickName() {
        return sharedPreferences.getString("nickName", null);
    }

    public void setNickName(String nickName) {
        Editor editor = sharedPreferences.edit();
        editor.putString("nickName", nickName);
        editor.apply();
        this.nickName = nickName;
    }

    /**
     * Falls back to the string "0" rather than null, so a missing number shows up as "0" and a
     * null check alone does not detect it.
     */
    public String getTelephone() {
        return sharedPreferences.getString("telephone", "0");
    }

    public void setTelephone(String telephone) {
        Editor editor = sharedPreferences.edit();
        editor.putString("telephone", telephone);
        editor.apply();
        this.telephone = telephone;
    }



    /**
     * Passing null to putString removes the key, so getToken then returns its null default.
     */
    public void setToken(String token) {
        Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.apply();
        this.token = token;
    }

    public void setAccount(String account) {
        Editor editor = sharedPreferences.edit();
        editor.putString("account", account);
        editor.apply();
        this.account = account;
    }

    public void setRemeberPassword(boolean remeberPassword) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("remeberPassword", remeberPassword);
        editor.apply();
        this.remeberPassword = remeberPassword;
    }

    public void setUserName(String userName) {
        Editor editor = sharedPreferences.edit();
        editor.putString("userName", userName);
        editor.apply();
        this.userName = userName;
    }

    /**
     * Saved with putLong, matching getUserId's getLong on the same key.
     */
    public void setUserId(long userId) {
        Editor editor = sharedPreferences.edit();
        editor.putLong("userId", userId);
        editor.apply();
        this.userId = userId;
    }

    public void setUserAuth(String userAuth) {
        Editor editor = sharedPreferences.edit();
        editor.putString("userAuth", userAuth);
        editor.apply();
        this.userAuth = userAuth;
    }

    public void setAccountType(int accountType) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("accountType", accountType);
        editor.apply();
        this.accountType = accountType;
    }

    public void setAccountLevel(int accountLevel) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("accountLevel", accountLevel);
        editor.apply();
        this.accountLevel = accountLevel;
    }

    public void setVersion(int version) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("version", version);
        editor.apply();
        this.version = version;
    }

    /**
     * The int is widened to long so the stored type matches getAccountEx; reading this key with
     * getInt would throw ClassCastException.
     */
    public void setAccountEx(int accountEx) {
        Editor editor = sharedPreferences.edit();
        editor.putLong("accountEx", accountEx);
        editor.apply();
        this.accountEx = accountEx;
    }

    /**
     * An editor applies clear() before its puts whatever the call order, so every key is removed,
     * search history included, and then "bdcity" is written back with a fixed city name. Fields of
     * this instance are not reset, so its public fields and toString still show the old user.
     */
    public void clearUser() {

        Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString("bdcity","武汉市");
        editor.apply();
    }



    /**
     * Removes only the search history; getKeyword_recent then returns an empty list, while every
     * other key stays as it was.
     */
    public void clearUserKeyWord() {


        Editor editor = sharedPreferences.edit();
        editor.remove("keyword_recent");
        editor.apply();

    }


}
