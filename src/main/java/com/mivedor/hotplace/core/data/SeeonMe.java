/*
 * Keeps the signed-in user's profile, badge counters, header key, user agent and linked-account
 * flags in one SharedPreferences file, and mirrors each value in a field so reads don't go to
 * storage. The constructor loads everything through initData. initData calls initMeData to build
 * the User object, reads the counters and header strings, then calls initSNSData for the link
 * data. Setters write through the one shared editor and commit, then update the cached field.
 * Getters that depend on me or key reload through initData when that cache is null, which is also
 * how state is rebuilt after removeData clears the file.
 */
package com.mivedor.hotplace.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivedor.hotplace.ui.act.ActJoinSNS;

import app.util.AesCrypto;

import java.util.ArrayList;

/**
 * Seeon Me 관련
 * */
public class SeeonMe {

    /**
     * Opened in the constructor with mode 0 (private to the app); every key constant below lives
     * in this one file.
     */
    private SharedPreferences pref;
    private Context ctx;

    /**
     * Cached badge counters; they read as 0 when never saved and change only through setCountData,
     * or setAlarmCnt for the alarm count.
     */
    private int alarmCnt, frdCnt,  reqFrdCnt, dmCnt;


    /**
     * isLogin treats a non-empty key as signed in; both strings load with an empty-string default,
     * so they are null only after removeData or before loading.
     */
    private String key, userAgent;


    /**
     * Built by initMeData; removeData sets it to null so the lazy getters rebuild it from storage.
     */
    private SeeonStructure.User me;
    /**
     * One editor shared by every setter: puts pile up until the next commit, so a put left pending
     * when a method throws before committing is written by whichever commit runs next.
     */
    private SharedPreferences.Editor prefEditor;


    //USER INFO


    public static final int NULL_INT = -99999;
    /**
     * This is the name of the preferences file itself, not a key inside it.
     */
    protected final String KEY_USER_DATA = "com.mivedor.util.option.user";
    protected final String KEY_USER_UID = "com.mivedor.util.option.user.uid";
    protected final String KEY_USER_NAME = "com.mivedor.util.option.user.name";
    protected final String KEY_USER_LEVEL = "com.mivedor.util.option.user.level";
    protected final String KEY_USER_POINT = "com.mivedor.util.option.user.point";
    protected final String KEY_USER_PHONE = "com.mivedor.util.option.user.phone";
    /**
     * Holds the boolean certifyYn flag, read and written with getBoolean and putBoolean.
     */
    protected final String KEY_USER_PHONE_ENC = "com.mivedor.util.option.user.phone.enc";
    protected final String KEY_USER_TEAM = "com.mivedor.util.option.user.team";
    protected final String KEY_USER_BIRTH = "com.mivedor.util.option.user.birth";
    protected final String KEY_USER_GENDER = "com.mivedor.util.option.user.gender";
    protected final String KEY_USER_PROFILE = "com.mivedor.util.option.user.profile";
    protected final String KEY_USER_SMSYN = "com.mivedor.util.option.user.smsYn";
    protected final String KEY_USER_MAILYN = "com.mivedor.util.option.user.mailYn";

    protected final String KEY_USER_IMAGE_PATH = "com.mivedor.util.option.user.image.path";
    protected final String KEY_USER_IMAGE_NAME = "com.mivedor.util.option.user.image.name";
    protected final String KEY_USER_IMAGE_WIDTH = "com.mivedor.util.option.user.image.width";
    protected final String KEY_USER_IMAGE_HEIGHT = "com.mivedor.util.option.user.image.height";

    protected final String KEY_USER_COVER_PATH = "com.mivedor.util.option.user.cover.path";
    protected final String KEY_USER_COVER_NAME = "com.mivedor.util.option.user.cover.name";
    protected final String KEY_USER_COVER_WIDTH = "com.mivedor.util.option.user.cover.width";
    protected final String KEY_USER_COVER_HEIGHT = "com.mivedor.util.option.user.cover.height";

    /**
     * Kept in the same file as the user data, so the clear in removeData also resets it to false.
     */
    protected final String KEY_PERMISSION_POPUP_STATUS = "KEY_PERMISSION_POPUP_STATUS";

    /**
     * Read back by getEmailPref, which passes any non-null stored value through AesCrypto.decrypt.
     */
    protected final String KEY_USER_LOGIN_EMAIL = "com.mivedor.util.option.user.email";
    protected final String KEY_USER_LOGIN_PHONE = "KEY_USER_LOGIN_PHONE";
    protected final String KEY_USER_LOGIN_CONTURY = "KEY_USER_LOGIN_CONTURY";
    protected final String KEY_USER_PASS = "com.mivedor.util.option.user.pass";

    /**
     * Type code and two keys saved by setSNSLoginData; getOauthID picks which key to use based on
     * the type code.
     */
    protected final String KEY_USER_OAUTH_TYPE = "com.mivedor.util.option.oauth.type";
    protected final String KEY_USER_OAUTH_KEY1 = "com.mivedor.util.option.oauth.key1";
    protected final String KEY_USER_OAUTH_KEY2 = "com.mivedor.util.option.oauth.key2";

    /**
     * Values returned by getNetKey and getUserAgent, and checked by isLogin and isUserAgent.
     */
    protected final String KEY_USER_HEADER_KEY = "KEY_USER_HEADER_KEY";
    protected final String KEY_USER_HEADER_USER_AGENT = "KEY_USER_HEADER_USER_AGENT";


    //USER INFO 중 SNS 연동
    protected final String KEY_USER_LINK_SETTED_BOOL = "KEY_USER_LINK_SETTED_BOOL";
    protected final String KEY_USER_LINK_TWITTER_BOOL = "KEY_USER_LINK_TWITTER_BOOL";
    protected final String KEY_USER_LINK_FACEBOOK_BOOL = "KEY_USER_LINK_FACEBOOK_BOOL";
    protected final String KEY_USER_LINK_ME2DAY_BOOL = "KEY_USER_LINK_ME2DAY_BOOL";
    protected final String KEY_USER_STORY_FACEBOOK_BOOL = "KEY_USER_STORY_FACEBOOK_BOOL";

    /**
     * Marker flags; setSetDataStr also forces setDataBool to true.
     */
    private boolean setDataBool, setDataStr, linkTwitter, linkFaceBook, linkMe2day , storyFaceBook;

    protected final String KEY_USER_LINK_SETTED_STR = "KEY_USER_LINK_SETTED_STR";
    protected final String KEY_USER_LINK_TWITTER_STR = "KEY_USER_LINK_TWITTER_STR";
    protected final String KEY_USER_LINK_FACEBOOK_STR = "KEY_USER_LINK_FACEBOOK_STR";
    protected final String KEY_USER_LINK_ME2DAY_STR = "KEY_USER_LINK_ME2DAY_STR";

    /**
     * Linked account ids; each id setter derives the matching link flag from whether the id is
     * non-empty.
     */
    private String twtId, me2Id, fbkId;


    protected final String KEY_USER_OPEN_TWITTER_BOOL = "KEY_USER_OPEN_TWITTER_BOOL";
    protected final String KEY_USER_OPEN_FACEBOOK_BOOL = "KEY_USER_OPEN_FACEBOOK_BOOL";
    protected final String KEY_USER_OPEN_ME2DAY_BOOL = "KEY_USER_OPEN_ME2DAY_BOOL";
    /**
     * Load as true when never saved, but the isOpen getters report them only while the matching
     * link flag is true.
     */
    private boolean openTwitter, openFaceBook, openMe2day;


    protected final String KEY_USER_ALARM_CNT = "KEY_USER_ALARM_CNT";
    protected final String KEY_USER_FRD_CNT = "KEY_USER_FRD_CNT";
    protected final String KEY_USER_REQ_FRD_CNT = "KEY_USER_REQ_FRD_CNT";
    /**
     * The stored key string differs from the constant's name; changing it would orphan counts
     * already saved.
     */
    protected final String KEY_USER_DM_CNT = "KEY_USER_DMD_CNT";

    /**
     * Notification switches that initMeData copies into the User, defaulting to true when absent.
     */
    protected final String KEY_ALARM_REPLY = "KEY_ALARM_REPLY";
    protected final String KEY_ALARM_LIKE = "KEY_ALARM_LIKE";
    protected final String KEY_ALARM_MAGAZINE = "KEY_ALARM_MAGAZINE";
    protected final String KEY_ALARM_LOCAL_AD = "KEY_ALARM_LOCAL_AD";


    /**
     * Starts true and is set true again by setMyImage; only setChangeMyImage can clear it.
     */
    private boolean isChangeMyImage = true;

    public boolean isChangeMyImage() {
        return isChangeMyImage;
    }
    public void setChangeMyImage(boolean changeMyImage) {
        isChangeMyImage = changeMyImage;
    }


    /**
     * Opens the file, creates the shared editor and loads every cache at once, so ctx must support
     * getSharedPreferences at construction.
     */
    public SeeonMe(Context ctx){
        this.ctx = ctx;
        pref = ctx.getSharedPreferences(KEY_USER_DATA, 0);
        prefEditor = pref.edit();
        initData();
    }


    /**
     * Rebuilds every cached value from storage. Right after removeData, this yields a user with
     * null strings and NULL_INT ints, zero counters and empty header strings.
     */
    public void initData() {
        initMeData();
        alarmCnt = pref.getInt(KEY_USER_ALARM_CNT, 0);
        frdCnt = pref.getInt(KEY_USER_FRD_CNT, 0);
        reqFrdCnt = pref.getInt(KEY_USER_REQ_FRD_CNT, 0);
        dmCnt = pref.getInt(KEY_USER_DM_CNT, 0);
        key = pref.getString(KEY_USER_HEADER_KEY, "");
        userAgent = pref.getString(KEY_USER_HEADER_USER_AGENT, "");
        initSNSData();
    }

    /**
     * Link flags default to false, ids to null and open flags to true when absent.
     */
    public void initSNSData(){
        // LINK SNS
        setDataBool = pref.getBoolean(KEY_USER_LINK_SETTED_BOOL, false);
        linkTwitter = pref.getBoolean(KEY_USER_LINK_TWITTER_BOOL, false);
        linkMe2day = pref.getBoolean(KEY_USER_LINK_ME2DAY_BOOL, false);
        linkFaceBook = pref.getBoolean(KEY_USER_LINK_FACEBOOK_BOOL, false);
        storyFaceBook = pref.getBoolean(KEY_USER_STORY_FACEBOOK_BOOL, false);

        setDataStr = pref.getBoolean(KEY_USER_LINK_SETTED_STR, false);
        twtId = pref.getString(KEY_USER_LINK_TWITTER_STR, null);
        me2Id = pref.getString(KEY_USER_LINK_ME2DAY_STR, null);
        fbkId = pref.getString(KEY_USER_LINK_FACEBOOK_STR, null);

        openTwitter = pref.getBoolean(KEY_USER_OPEN_TWITTER_BOOL, true);
        openMe2day = pref.getBoolean(KEY_USER_OPEN_ME2DAY_BOOL, true);
        openFaceBook = pref.getBoolean(KEY_USER_OPEN_FACEBOOK_BOOL, true);
    }



    /**
     * Always replaces me with a new User, dropping any unsaved edits made to the previous object.
     */
    public void initMeData(){

        me = new SeeonStructure.User();
        me.nickname = pref.getString(KEY_USER_NAME, null);
        me.birthday = pref.getString(KEY_USER_BIRTH, null);
        me.gender = pref.getString(KEY_USER_GENDER, null);
        me.profile = pref.getString(KEY_USER_PROFILE, null);
        me.phone = pref.getString(KEY_USER_PHONE, null);
        // Missing ints read as NULL_INT (-99999) rather than 0, so a stored 0 stays a real value.
        me.point = pref.getInt(KEY_USER_POINT, NULL_INT);
        me.team = pref.getInt(KEY_USER_TEAM, NULL_INT);
        me.level = pref.getInt(KEY_USER_LEVEL, NULL_INT);
        me.uid = pref.getInt(KEY_USER_UID, NULL_INT);
        me.certifyYn = pref.getBoolean(KEY_USER_PHONE_ENC, false);
        me.replyYn =  pref.getBoolean(KEY_ALARM_REPLY, true);
        me.likeYn = pref.getBoolean(KEY_ALARM_LIKE, true);
        me.magazineYn = pref.getBoolean(KEY_ALARM_MAGAZINE, true);
        me.etcAdYn = pref.getBoolean(KEY_ALARM_LOCAL_AD, true);


        me.smsYn = pref.getBoolean(KEY_USER_SMSYN, false);
        me.mailYn = pref.getBoolean(KEY_USER_MAILYN, false);

        SeeonStructure.SeeonMedia img = new SeeonStructure.SeeonMedia();
        img.path = pref.getString(KEY_USER_IMAGE_PATH, null);
        img.imgNm = pref.getString(KEY_USER_IMAGE_NAME, null);
        img.width = pref.getInt(KEY_USER_IMAGE_WIDTH, NULL_INT);
        img.height = pref.getInt(KEY_USER_IMAGE_HEIGHT, NULL_INT);

        // Image is attached only when it is complete. Example: path and name stored but width
        // never saved gives width -99999, which fails width>0, so me.img stays null.
        if (img.path!=null && img.imgNm!=null && img.width>0 && img.height>0){
            me.img = img;
        }

        SeeonStructure.SeeonMedia cover = new SeeonStructure.SeeonMedia();
        cover.path = pref.getString(KEY_USER_COVER_PATH, null);
        cover.imgNm = pref.getString(KEY_USER_COVER_NAME, null);
        cover.width = pref.getInt(KEY_USER_COVER_WIDTH, NULL_INT);
        cover.height = pref.getInt(KEY_USER_COVER_HEIGHT, NULL_INT);




        if (cover.path!=null && cover.imgNm!=null && cover.width>0 && cover.height>0){
            me.cover = cover;
        }
    }

    /**
     * Removes every key in the file, including login data, oauth keys and the permission popup
     * flag, and commits synchronously. Fields then go to zero, false or null. me and key become
     * null so later getters reload defaults, while userAgent keeps its cached value.
     */
    public void removeData(){
        pref.getString(KEY_USER_HEADER_KEY, "");
        prefEditor.remove(KEY_USER_HEADER_KEY);
        prefEditor.clear();
        prefEditor.commit();
        pref.getString(KEY_USER_HEADER_KEY, "");

        alarmCnt = 0;
        frdCnt = 0;
        reqFrdCnt = 0;
        dmCnt = 0;
        me = null;
        key = null;

        // LINK SNS
        setDataBool = false;
        linkTwitter = false;
        linkMe2day = false;
        linkFaceBook = false;
        storyFaceBook = false;
        setDataStr = false;

        twtId = null;
        me2Id = null;
        fbkId = null;

        // These become false here, while initSNSData reads true for absent keys, so the fields and
        // storage disagree until initData runs again.
        openTwitter = false;
        openMe2day = false;
        openFaceBook = false;

    }

    public int getLevel(){
        // Also reloads when level is still the sentinel, picking up a level saved since loading;
        // if none was ever stored it returns NULL_INT.
        if (me==null || me.level==NULL_INT) initData();
        return me.level;
    }
    public int getUid(){
        // Reloads only when me is null; returns NULL_INT when no uid was stored.
        if (me==null) initData();
        return me.uid;
    }
    /** Like setNickName: the uid is committed, then the cache is updated. */
    public void setUid(int uid){
        // Committing first means a reload by initData already sees the new uid; the assignment
        // after it covers an already-loaded cache.
        prefEditor.putInt(KEY_USER_UID, uid).commit();
        if (me==null) initData();
        me.uid = uid;
    }

    /**
     * Uses initMeData only, so counters and link caches stay untouched; fields may be null or
     * NULL_INT.
     */
    public SeeonStructure.User getMeInfo(){
        if (me == null) initMeData();
        return me;
    }

    /**
     * The caller's object becomes the cache itself, so later edits to it show in getters without
     * being persisted. A null img or cover leaves previously stored image keys in place, and the
     * notification switches are not written.
     */
    public void setMeInfo(SeeonStructure.User me){
        if (me==null) return;

        this.me = me;
        prefEditor.putString(KEY_USER_NAME, me.nickname); //닉네임
        prefEditor.putString(KEY_USER_LOGIN_EMAIL, me.email); //이메일
        prefEditor.putString(KEY_USER_BIRTH, me.birthday); //생일
        prefEditor.putString(KEY_USER_GENDER, me.gender); //성별
        prefEditor.putString(KEY_USER_PROFILE, me.profile); //메세지
        prefEditor.putString(KEY_USER_PHONE, me.phone); //전화번호
        prefEditor.putInt(KEY_USER_POINT, me.point); //포인트
        prefEditor.putInt(KEY_USER_TEAM, me.team); //팀
        prefEditor.putInt(KEY_USER_LEVEL, me.level); //레벨
        prefEditor.putInt(KEY_USER_UID, me.uid); //내유저번호
        prefEditor.putBoolean(KEY_USER_PHONE_ENC, me.certifyYn); //폰인증여부

        if(me.img != null) {
            prefEditor.putString(KEY_USER_IMAGE_PATH, me.img.path); //유저 이미지
            prefEditor.putString(KEY_USER_IMAGE_NAME, me.img.imgNm); //유저 이미지명
            prefEditor.putInt(KEY_USER_IMAGE_WIDTH, me.img.width); //유저이미지 가로
            prefEditor.putInt(KEY_USER_IMAGE_HEIGHT, me.img.height); //유저이미지 세로
        }

        if(me.cover != null) {
            prefEditor.putString(KEY_USER_COVER_PATH, me.cover.path); //유저 커버 이미지
            prefEditor.putString(KEY_USER_COVER_NAME, me.cover.imgNm); //유저 커버 이미지명
            prefEditor.putInt(KEY_USER_COVER_WIDTH, me.cover.width); //유저이미지 가로
            prefEditor.putInt(KEY_USER_COVER_HEIGHT, me.cover.height); //유저이미지 세로
        }

        prefEditor.putBoolean(KEY_USER_SMSYN, me.smsYn); //SMS 수신여부
        prefEditor.putBoolean(KEY_USER_MAILYN, me.mailYn); //메일 수신여부

        prefEditor.commit();
    }

    /**
     * Encrypts each non-null argument before storing, and a null argument leaves the stored value
     * as it is. If encryption throws, the error is printed, the commit is skipped and earlier puts
     * stay pending on the shared editor.
     */
    public void setEmailLoginData(String email, String pass){
        try {

            if (email!=null) prefEditor.putString(KEY_USER_LOGIN_EMAIL, AesCrypto.encrypt(email));
            if (pass!=null) prefEditor.putString(KEY_USER_PASS, AesCrypto.encrypt(pass));
            prefEditor.commit();

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stored in the same file as the user data, so removeData resets it to false.
     */
    public void setPermissionPopupStatus(boolean isPermissionAlreadyReqForPopup){
        if(prefEditor != null){
            prefEditor.putBoolean(KEY_PERMISSION_POPUP_STATUS, isPermissionAlreadyReqForPopup);
            prefEditor.commit();
        }

    }
    public boolean getPermissionPopupStatus(){
        if(pref != null){
            return pref.getBoolean(KEY_PERMISSION_POPUP_STATUS, false);
        }else{
            return false;
        }

    }
    /**
     * Returns null when no email is stored; if decryption throws, the stored string is returned
     * unchanged.
     */
    public String getEmailPref(){

        String returnVal="";

        returnVal = pref.getString(KEY_USER_LOGIN_EMAIL, null);

        new StringBuilder().append("Seeon Test1 ").append(returnVal);


        try {

            // EMAIL
            if (returnVal!=null) returnVal = AesCrypto.decrypt(returnVal);

            new StringBuilder().append("Seeon Test2 ").append(returnVal);

        } catch(Exception e){
            e.printStackTrace();
        }

        return returnVal;
    }

    /**
     * contury is stored as given, while phone and pass go through AesCrypto.encrypt. pass shares
     * KEY_USER_PASS with email login, so the latest call wins.
     */
    public void setPhoneLoginData(String phone, String contury, String pass){
        try {

            if (contury!=null) prefEditor.putString(KEY_USER_LOGIN_CONTURY, contury);
            if (phone!=null) prefEditor.putString(KEY_USER_LOGIN_PHONE, AesCrypto.encrypt(phone));
            if (pass!=null) prefEditor.putString(KEY_USER_PASS, AesCrypto.encrypt(pass));
            prefEditor.commit();

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * List layout: index 0 is the type code and index 1 the first key. The second key comes from
     * index 3 when the type is "F", else from index 2. Example: ["F","a","b","c"] stores F, a, c.
     * A list that is too short throws inside the try, which is printed, and puts made before the
     * throw stay pending.
     */
    public void setSNSLoginData(ArrayList<String> sns){
        try {
            prefEditor.putString(KEY_USER_OAUTH_TYPE, sns.get(0));
            prefEditor.putString(KEY_USER_OAUTH_KEY1, sns.get(1));
            prefEditor.putString(KEY_USER_OAUTH_KEY2, sns.get(0).equals("F") ? sns.get(3) : sns.get(2));
            prefEditor.commit();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null when absent; on decrypt failure it returns the stored encrypted string.
     */
    public String getLoginPhonePref(){
        String returnVal;
        returnVal = pref.getString(KEY_USER_LOGIN_PHONE, null);
        try {

            // PHONE
            if (returnVal!=null) returnVal = AesCrypto.decrypt(returnVal);

        } catch(Exception e){
            e.printStackTrace();
        }
        return returnVal;
    }

    public String getConturyPref(){
        String returnVal;
        returnVal = pref.getString(KEY_USER_LOGIN_CONTURY, null);
        return returnVal;
    }

    /**
     * One stored password serves both email and phone login; null when absent, or the stored
     * encrypted string if decryption fails.
     */
    public String getPassPref(){
        String returnVal;
        returnVal=pref.getString(KEY_USER_PASS, null);
        try {

            // PASS
            if (returnVal!=null) returnVal = AesCrypto.decrypt(returnVal);

        } catch(Exception e){
            e.printStackTrace();
        }
        return returnVal;
    }

    public String getOauthCd(){
        return pref.getString(KEY_USER_OAUTH_TYPE, null);
    }

    /**
     * For code "F" it returns the stored second key directly; any other code passes both stored
     * keys to ActJoinSNS.fetchTwitterUserId and returns its result. A null cd throws
     * NullPointerException.
     */
    public String getOauthID(String cd){
        if(cd.equals("F"))return pref.getString(KEY_USER_OAUTH_KEY2, null);
        else return ActJoinSNS.fetchTwitterUserId(pref.getString(KEY_USER_OAUTH_KEY1, null), pref.getString(KEY_USER_OAUTH_KEY2, null));
    }

    /**
     * Same commit-then-cache order as setUid.
     */
    public void setNickName(String nickname){
        prefEditor.putString(KEY_USER_NAME, nickname).commit();
        if (me==null) initData();
        me.nickname = nickname;
    }
    public String getNickName(){
        if (me == null) initData();
        return me.nickname;
    }




    /**
     * Updates all four cached counters and persists them in a single commit.
     */
    public void setCountData(int alramCnt, int frdCnt, int rfrdCnt,int dmCnt){
        this.alarmCnt = alramCnt;
        this.frdCnt = frdCnt;
        this.reqFrdCnt = rfrdCnt;
        this.dmCnt = dmCnt;

        prefEditor.putInt(KEY_USER_ALARM_CNT, alramCnt);
        prefEditor.putInt(KEY_USER_FRD_CNT, frdCnt);
        prefEditor.putInt(KEY_USER_REQ_FRD_CNT, rfrdCnt);
        prefEditor.putInt(KEY_USER_DM_CNT, dmCnt);
        prefEditor.commit();
    }

    public int getAlarmCnt() {
        return alarmCnt;
    }
    /**
     * The alarm count is the only counter with its own setter; the others change only through
     * setCountData.
     */
    public void setAlarmCnt(int cnt) {
        this.alarmCnt = cnt;
        prefEditor.putInt(KEY_USER_ALARM_CNT, alarmCnt);
        prefEditor.commit();
    }

    public int getDmCnt() {
        return dmCnt;
    }
    public int getFriendsCnt() {
        return frdCnt;
    }
    public int getReqFriendsCnt() {
        return reqFrdCnt;
    }


    /**
     * initData reads key with an empty-string default, so after a reload this never returns null;
     * null occurs only after removeData and triggers the reload.
     */
    public String getNetKey(){
        if (key ==null) initData();
        return key;
    }
    public void setNetKey(String key){
        this.key = key;
        prefEditor.putString(KEY_USER_HEADER_KEY, key).commit();
    }



    /**
     * Reloads everything, not just the agent, when the cache is null.
     */
    public String getUserAgent() {
        if (userAgent ==null) initData();
        return userAgent;
    }
    public void setUserAgent(String agent){
        this.userAgent = agent;
        prefEditor.putString(KEY_USER_HEADER_USER_AGENT, agent).commit();
    }



    /**
     * myProfile
     * */
    public SeeonStructure.SeeonMedia getMyImage(){
        if (me==null) initData();
        return me.img;
    }
    /**
     * A null argument is ignored, leaving the stored image untouched. initData runs before commit,
     * so it reads only committed values; the assignment after it then puts the new image into the
     * cache, and the commit persists it.
     */
    public void setMyImage(SeeonStructure.SeeonMedia img){
        if (img==null) return;
        prefEditor.putString(KEY_USER_IMAGE_PATH, img.path); //유저 이미지
        prefEditor.putString(KEY_USER_IMAGE_NAME, img.imgNm); //유저 이미지명
        prefEditor.putInt(KEY_USER_IMAGE_WIDTH, img.width); //유저이미지 가로
        prefEditor.putInt(KEY_USER_IMAGE_HEIGHT, img.height); //유저이미지 세로
        if (me==null) initData();
        me.img = img;
        prefEditor.commit();

        isChangeMyImage = true;
    }


    /**
     * Same steps as setMyImage, but the isChangeMyImage flag is not touched.
     */
    public void setCoverImage(SeeonStructure.SeeonMedia cover){
        if (cover==null) return;
        prefEditor.putString(KEY_USER_COVER_PATH, cover.path); //유저 커버 이미지
        prefEditor.putString(KEY_USER_COVER_NAME, cover.imgNm); //유저 커버 이미지명
        prefEditor.putInt(KEY_USER_COVER_WIDTH, cover.width); //유저이미지 가로
        prefEditor.putInt(KEY_USER_COVER_HEIGHT, cover.height); //유저이미지 세로
        if (me==null) initData();
        me.cover = cover;
        prefEditor.commit();

    }


    public SeeonStructure.SeeonMedia getCoverImage(){
        if (me==null) initData();
        return me.cover;
    }


    // SNS LINK
    public boolean isSetDataBool() {
        return setDataBool;
    }
    public void setSetDataBool(boolean setDataBool) {
        this.setDataBool = setDataBool;
        prefEditor.putBoolean(KEY_USER_LINK_SETTED_BOOL, setDataBool).commit();
    }

    public boolean isLinkTwitter() {
        return linkTwitter;
    }
    public void setLinkTwitter(boolean linkTwitter) {
        prefEditor.putBoolean(KEY_USER_LINK_TWITTER_BOOL, linkTwitter).commit();
        this.linkTwitter = linkTwitter;
    }

    public boolean isLinkMe2day() {
        return linkMe2day;
    }
    public void setLinkMe2day(boolean linkMe2day) {
        prefEditor.putBoolean(KEY_USER_LINK_ME2DAY_BOOL, linkMe2day).commit();
        this.linkMe2day = linkMe2day;
    }

    public boolean isLinkFaceBook() {
        return linkFaceBook;
    }
    public void setLinkFaceBook(boolean linkFaceBook) {
        prefEditor.putBoolean(KEY_USER_LINK_FACEBOOK_BOOL, linkFaceBook).commit();
        this.linkFaceBook = linkFaceBook;
    }

    public boolean isStoryFaceBook() {
        return storyFaceBook;
    }
    public void setStoryFaceBook(boolean storyFaceBook) {
        prefEditor.putBoolean(KEY_USER_STORY_FACEBOOK_BOOL, storyFaceBook).commit();
        this.storyFaceBook = storyFaceBook;
    }

    public boolean isSetDataStr() {
        return setDataStr;
    }
    /**
     * Commits setDataStr, then setSetDataBool commits true separately, so setDataBool becomes true
     * even when false is passed.
     */
    public void setSetDataStr(boolean setDataStr) {
        prefEditor.putBoolean(KEY_USER_LINK_SETTED_STR, setDataStr).commit();
        setSetDataBool(true);
        this.setDataStr = setDataStr;
    }

    public String getTwtId() {
        return twtId;
    }
    /**
     * Link flag follows the id: null or "" gives false, and "abc" gives true. Id and flag are
     * committed in two separate writes.
     */
    public void setTwtId(String twtId) {
        prefEditor.putString(KEY_USER_LINK_TWITTER_STR, twtId).commit();
        setLinkTwitter( (twtId!=null && twtId.length()>0) );
        this.twtId = twtId;
    }

    public String getMe2Id() {
        return me2Id;
    }
    public void setMe2Id(String me2Id) {
        prefEditor.putString(KEY_USER_LINK_ME2DAY_STR, me2Id).commit();
        setLinkMe2day((me2Id != null && me2Id.length() > 0));
        this.me2Id = me2Id;
    }

    public String getFbkId() {
        return fbkId;
    }
    public void setFbkId(String fbkId) {
        prefEditor.putString(KEY_USER_LINK_FACEBOOK_STR, fbkId).commit();
        setLinkFaceBook((fbkId != null && fbkId.length() > 0));
        this.fbkId = fbkId;
    }


    // -------------------------------------------------------------------------
    public boolean isOpenTwitter() {
        // A false link flag hides the stored open value: unlinked always reads false.
        if (!this.linkTwitter) return false;
        return openTwitter;
    }
    public void setOpenTwitter(boolean openTwt) {
        prefEditor.putBoolean(KEY_USER_OPEN_TWITTER_BOOL, openTwt).commit();
        this.openTwitter = openTwt;
    }

    public boolean isOpenMe2day() {
        if (!this.linkMe2day) return false;
        return openMe2day;
    }
    public void setOpenMe2day(boolean openMe2day) {
        prefEditor.putBoolean(KEY_USER_OPEN_ME2DAY_BOOL, openMe2day).commit();
        this.openMe2day = openMe2day;
    }
    public boolean isOpenFaceBook() {
        if (!this.linkFaceBook) return false;
        return openFaceBook;
    }
    public void setOpenFaceBook(boolean openFaceBook) {
        prefEditor.putBoolean(KEY_USER_OPEN_FACEBOOK_BOOL, openFaceBook).commit();
        this.openFaceBook = openFaceBook;
    }

    /**
     * Reloads on null or sentinel uid. Example: with no uid stored, me.uid stays NULL_INT, so
     * compareUid(-99999) returns true and any other value returns false.
     */
    public boolean compareUid(int uid){
        if (me==null || me.uid==NULL_INT){
            initData();
        }

        return (uid == me.uid);
    }

    /**
     * A null cached nickname gives false even for a null name; otherwise a null name also gives
     * false through equals.
     */
    public boolean isMyName(String name){
        if (me==null) initData();
        if (me.nickname==null) return false;
        else return me.nickname.equals(name);
    }
    /**
     * Re-reads only the key, not the whole cache. After removeData, key is null, the re-read
     * yields "" and the result is false.
     */
    public boolean isLogin(){
        if (key==null) {
            key = pref.getString(KEY_USER_HEADER_KEY, "");
        }
        return key.length()>0;
    }

    /**
     * Same lazy re-read as isLogin, using the stored user agent with an empty-string default.
     */
    public boolean isUserAgent(){
        if (userAgent==null){
            userAgent=pref.getString(KEY_USER_HEADER_USER_AGENT, "");
        }
        return userAgent.length()>0;
    }

}
