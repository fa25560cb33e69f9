package com.lanrivo.sdos.common;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.bean.UserBean;
import com.lanrivo.sdos.common.bean.UserInfo;
import com.lanrivo.sdos.common.utils.SPUtils;

/**
 * Singleton whose state all lives in SPUtils. The instance holds no fields, so every getter reads
 * the latest stored value.
 */
public class LoginHelper {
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


    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return LoginHelper.LoginHelperHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance() call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class LoginHelperHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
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

    /**
     * Returns false whenever the login flag is unset, even if a doctor flag was stored earlier.
     */
    public boolean isDoctor() {
        return isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_DOCTOR, false);
    }

    public void saveIsVisiter(boolean isVisiter) {
        SPUtils.getInstance().put(KEY_IS_VISISTER, isVisiter, true);
    }

    /**
     * Same rule as isDoctor: no login means not a visitor, whatever was stored.
     */
    public boolean isVisiter() {
        return isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_VISISTER, false);
    }

    public void saveToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token, true);
    }

    public String getToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN);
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
     * Returns null when nothing was saved or an empty string was stored.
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
     * bean must not be null, because judgeIsVip reads it directly. Steps run in order: store the
     * JSON, set BaseActivity.isHy, save the id, then maybe the source id.
     */
    public void saveUserBean(UserBean bean) {
        String userString = JSON.toJSONString(bean);
        SPUtils.getInstance().put(KEY_USER_BEAN, userString, true);

        //判断是否是vip
        judgeIsVip(bean);

        saveUserIdFromUserBean(bean);

        // isVisiter() is false before login, so in that state the source id is always saved. A
        // null sourceId is saved as the text "null".
        if (!isVisiter()) {
            saveSourceid(bean.getSourceId() + "");
        }

    }

    /**
     * Only the exact string "1" counts as VIP; null or any other value clears isHy.
     */
    private void judgeIsVip(UserBean bean) {
        if ("1".equals(bean.getOverdue())) {
            BaseActivity.isHy = true;
            Log.i("===isHy", "isHy");
        } else {
            BaseActivity.isHy = false;
            Log.i("===isHy", "noisHy");
        }
    }

    /**
     * Null or empty ids are skipped and the previous id stays. A non-numeric id like "a1" makes
     * parseInt throw NumberFormatException.
     */
    private void saveUserIdFromUserBean(UserBean bean) {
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
     * Read-once flag: reading clears it, so a second call returns false until it is set again.
     */
    public boolean isNeedSelectSymptom() {
        boolean isNeed = SPUtils.getInstance().getBoolean(KEY_BUNDLE_NEED_SELECT_SYMPTOM, false);
        setNeedSelectSymptom(false);
        return isNeed;
    }

    public void setNeedSelectSymptom(boolean needSelectSymptom) {
        // Unlike the other writes, this put passes no third argument.
        SPUtils.getInstance().put(KEY_BUNDLE_NEED_SELECT_SYMPTOM, needSelectSymptom);
    }
}
