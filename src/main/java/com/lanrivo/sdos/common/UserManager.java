/*
 * Keeps the signed-in user's session in key-value storage through SPUtils. This covers the token,
 * the login, doctor and visitor flags, user id, source id, VIP status, the serialized user records
 * and several one-off screen flags. getInstance hands out one shared instance, but it keeps no
 * fields of its own, so every read goes straight to storage. saveUserBean is the main entry once
 * the user is fetched: it stores the bean as JSON, sets the shared BaseActivity.isHy flag, and
 * copies the id and, for non-visitors, the source id.
 */
package com.lanrivo.sdos.common;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.bean.UserBean;
import com.lanrivo.sdos.common.bean.UserInfo;
import com.lanrivo.sdos.common.utils.SPUtils;

import app.model3.PatientInfo;

public class UserManager {
    private static String KEY_TOKEN = "key.token";
    private static String KEY_USER_INFO = "key.login.member.info";
    private static String KEY_USER_BEAN = "key.login.member.info.bean";
    private static String KEY_USER_ISXYVIP = "key.login.member.xyvip";
    private static String KEY_USER_ISXYVIPTIME = "key.login.member.xyvip_time";
    private static String KEY_IS_LOGIN = "key.login.is.login";
    private static String KEY_USER_ID = "key.login.member.id";
    private static String KEY_USER_PHONE = "key.login.member.phone";
    private static String KEY_IS_DOCTOR = "key.login.is.doctor";
    private static String KEY_IS_VISISTER = "key.login.is.visister";
    private static String KEY_SOURCEID = "key.sourceid";
    private static final String KEY_BUNDLE_NEED_SELECT_SYMPTOM = "key.bundle.need.select.symptom";
    public static final String SYMPTOM_VERTIGO = "vertigo";
    public static final String SYMPTOM_LORRANOR = "lorranor";
    public static String KEY_SELECTED_SYMPTOM = "";


    private UserManager() {
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once, guarded by JVM class-init locking instead of synchronized.
     */
    public static UserManager getInstance() {
        return UserManager.UserManagerHolder.INSTANCE;
    }

    private static class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public void saveUserId(int id) {
        SPUtils.getInstance().put(KEY_USER_ID, id, true);
    }

    public int getUserId() {
        return SPUtils.getInstance().getInt(KEY_USER_ID);
    }

    public boolean isLogin() {
        return SPUtils.getInstance().getBoolean(KEY_IS_LOGIN, false);
    }

    public void saveIsLogin(boolean isLogin) {
        SPUtils.getInstance().put(KEY_IS_LOGIN, isLogin, true);
    }

    public void saveSourceid(String sourceid) {
        SPUtils.getInstance().put(KEY_SOURCEID, sourceid, true);
    }

    public String getSourceid() {
        return SPUtils.getInstance().getString(KEY_SOURCEID);
    }

    public void saveIsDoctor(boolean isDoctor) {
        SPUtils.getInstance().put(KEY_IS_DOCTOR, isDoctor, true);
    }

    public boolean isDoctor() {
        // isLogin is checked first, so a doctor flag left over after logout reads as false;
        // isVisiter works the same way.
        return isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_DOCTOR, false);
    }

    public void saveIsVisiter(boolean isVisiter) {
        SPUtils.getInstance().put(KEY_IS_VISISTER, isVisiter, true);
    }

    public boolean isVisiter() {
        return isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_VISISTER, false);
    }

    public void saveToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token, true);
    }

    public String getToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN);
    }

    /**
     * Alias of saveToken; both names write the same key.
     */
    public void setToken(String token) {
        saveToken(token);
    }

    /**
     * Same key as saveIsLogin and setLoggedIn.
     */
    public void setLogin(boolean isLogin) {
        saveIsLogin(isLogin);
    }

    /**
     * Stores whether the next start may sign in again with the saved account (false after a logout).
     */
    public void setAutoLogin(boolean autoLogin) {
        // This key is written inline rather than kept as a field, so any reader must use the same
        // literal.
        SPUtils.getInstance().put("key.login.auto", autoLogin, true);
    }

    public void saveUserInfo(UserInfo user) {
        String userString = JSON.toJSONString(user);
        SPUtils.getInstance().put(KEY_USER_INFO, userString, true);

    }

    public void setIsVertigoVip(boolean isVip) {
        SPUtils.getInstance().put(KEY_USER_ISXYVIP, isVip, true);
    }

    public void setIsVertigoVipTime(String time) {
        SPUtils.getInstance().put(KEY_USER_ISXYVIPTIME, time, true);
    }

    public boolean getIsVertigoVip() {
        return SPUtils.getInstance().getBoolean(KEY_USER_ISXYVIP);
    }
    public String getIsVertigoVipTime() {
        return SPUtils.getInstance().getString(KEY_USER_ISXYVIPTIME);
    }

    /**
     * Returns null when the key is missing or holds an empty string, which is what clearUserInfo
     * writes; otherwise fastjson maps the stored JSON back to a UserInfo.
     */
    public UserInfo getUserInfo() {
        String userString = SPUtils.getInstance().getString(KEY_USER_INFO);
        if (userString != null && userString.length() > 0) {
            UserInfo user = JSON.parseObject(userString, UserInfo.class);
            return user;
        } else {

            return null;
        }
    }

    /**
     * Order matters: the visitor check below reads the stored visitor flag, so saveIsVisiter must
     * run before this call for a visitor's source id to be skipped.
     */
    public void saveUserBean(UserBean bean) {
        String userString = JSON.toJSONString(bean);
        SPUtils.getInstance().put(KEY_USER_BEAN, userString, true);

        //判断是否是vip
        judgeIsVip(bean);

        saveUserIdFromUserBean(bean);

        if (!isVisiter()) {
            // String concatenation turns a null source id into the text "null", which is then
            // stored.
            saveSourceid(bean.getSourceId() + "");
        }

    }

    /** Stores a fresh user-info reply (getUserInfo) as the saved user, the same as saveUserBean. */
    public void setUserBean(PatientInfo info) {
        // The JSON round trip copies only properties whose names match in UserBean; a null info is
        // ignored and nothing is stored.
        if (info != null) saveUserBean(JSON.parseObject(JSON.toJSONString(info), UserBean.class));
    }

    private void judgeIsVip(UserBean bean) {
        // Only the exact string "1" counts; null or any other value clears the flag, so the static
        // flag follows the last saved bean.
        if ("1".equals(bean.getOverdue())) {
            BaseActivity.isHy = true;
            Log.i("===isHy", "isHy");
        } else {
            BaseActivity.isHy = false;
            Log.i("===isHy", "noisHy");
        }
    }

    private void saveUserIdFromUserBean(UserBean bean) {
        // A null or empty id is skipped and the old stored id is kept; "123" becomes 123, while a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            saveUserId(Integer.parseInt(bean.getId()));
        }
    }

    public UserBean getUserBean() {
        String userString = SPUtils.getInstance().getString(KEY_USER_BEAN);
        if (userString != null && userString.length() > 0) {
            UserBean user = JSON.parseObject(userString, UserBean.class);
            return user;
        } else {

            return null;
        }
    }

    /**
     * Read-once flag: the value is returned and reset to false in the same call, so a second call
     * returns false until setNeedSelectSymptom(true) runs again.
     */
    public boolean isNeedSelectSymptom() {
        boolean isNeed = SPUtils.getInstance().getBoolean(KEY_BUNDLE_NEED_SELECT_SYMPTOM, false);
        setNeedSelectSymptom(false);
        return isNeed;
    }

    public void setNeedSelectSymptom(boolean needSelectSymptom) {
        SPUtils.getInstance().put(KEY_BUNDLE_NEED_SELECT_SYMPTOM, needSelectSymptom);
    }

    // Names the login, register, setting and doctor screens call for the same stored values.
    private static final String KEY_SYMPTOM_SELECTED = "key.symptom.selected";
    private static final String KEY_SELECTING_MODULE = "key.selecting.module";
    private static final String KEY_DOCTOR_CODE = "key.doctor.code";

    /**
     * setLoggedIn, setDoctor and setVisitorMode forward to the save methods above and share their
     * keys.
     */
    public void setLoggedIn(boolean isLogin) {
        saveIsLogin(isLogin);
    }

    public void setDoctor(boolean isDoctor) {
        saveIsDoctor(isDoctor);
    }

    public void setVisitorMode(boolean isVisiter) {
        saveIsVisiter(isVisiter);
    }

    /**
     * Stores the server's user info (getUserInfo) as the user bean: both have the same fields.
     */
    public void setUserInfo(PatientInfo info) {
        // Same conversion as setUserBean, so both entry points end in saveUserBean with its VIP,
        // id and source-id side effects.
        if (info != null) {
            saveUserBean(JSON.parseObject(JSON.toJSONString(info), UserBean.class));
        }
    }

    public void setSymptomSelected(boolean selected) {
        SPUtils.getInstance().put(KEY_SYMPTOM_SELECTED, selected, true);
    }

    public boolean isSymptomSelected() {
        return SPUtils.getInstance().getBoolean(KEY_SYMPTOM_SELECTED, false);
    }

    /**
     * Set while the user goes from a module (or the doctor side) to ModuleSelectActivity.
     */
    public void setSelectingModule(boolean selecting) {
        SPUtils.getInstance().put(KEY_SELECTING_MODULE, selecting, true);
    }

    /**
     * Alias of setSelectingModule; both write the same key.
     */
    public void setModuleSwitching(boolean switching) {
        setSelectingModule(switching);
    }

    public boolean isSelectingModule() {
        return SPUtils.getInstance().getBoolean(KEY_SELECTING_MODULE, false);
    }

    /**
     * The doctor's QR code id (getMyQrCodeForDoctor).
     */
    public void setDoctorCode(String doctorCode) {
        SPUtils.getInstance().put(KEY_DOCTOR_CODE, doctorCode, true);
    }

    public String getDoctorCode() {
        return SPUtils.getInstance().getString(KEY_DOCTOR_CODE);
    }

    private static final String KEY_MUSIC_PLAYING = "key.music.playing";

    /**
     * Whether the tinnitus module's training music is playing (cleared when leaving the module).
     */
    public void setMusicPlaying(boolean playing) {
        SPUtils.getInstance().put(KEY_MUSIC_PLAYING, playing, true);
    }

    public boolean isMusicPlaying() {
        return SPUtils.getInstance().getBoolean(KEY_MUSIC_PLAYING, false);
    }

    /**
     * Forgets the stored user info and bean (logout, phone change); the token stays.
     */
    public void clearUserInfo() {
        // Empty strings make getUserInfo and getUserBean return null; the login flag, user id,
        // source id and VIP values are also left as they were.
        SPUtils.getInstance().put(KEY_USER_INFO, "", true);
        SPUtils.getInstance().put(KEY_USER_BEAN, "", true);
    }
}
