// Backend replacement, account area: SMS codes, log in, register, binding a third-party sign-in to a
// phone, the user's profile, phone and password changes, and cancelling the account.
//
// Users live in the server's "users" map (seed section "users"; a user with "doctor": true logs in
// to the doctors' side). Log in, register and bind attach the user to the session of the token
// they were sent with. SMS codes are kept in this class's state; captchaFor(mobile) lets a test
// read the code a real service would have sent by SMS.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.BackendServer.ApiError;
import com.lanrivo.sdos.backend.BackendServer.Req;
import com.lanrivo.sdos.backend.BackendServer.Session;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The account endpoints of the backend replacement. */
public class AccountApi {

    /** Key the app signs the time of an SMS-code request with (/mobile/portal/toSendMobileCaptcha). */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /** Key of the v2 service that sends the account-cancellation code. */
    static final String CANCEL_SIGN_KEY = "YOUR_SIGN_KEY";
    /** How far a signed time may lie from the server's clock. */
    static final long SIGN_WINDOW_MS = 5 * 60 * 1000L;

    private static final String PURPOSE_LOGIN = "login";
    private static final String PURPOSE_CANCEL = "cancel";

    private final BackendServer server;
    /** Last SMS code sent to each mobile: {purpose, code}. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** Third-party sign-ins bound to a user: "type:unionid" -> user id. */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(1001);
    private final SecureRandom random = new SecureRandom();
    /** The account endpoints of each running server, for tests. */
    private static final Map<BackendServer, AccountApi> OF_SERVER = new ConcurrentHashMap<>();

    AccountApi(BackendServer server) {
        this.server = server;
        OF_SERVER.put(server, this);
        server.seeders.add(seed -> {
            for (String id : server.users.keySet()) {
                try {
                    nextUserId.accumulateAndGet(Long.parseLong(id) + 1, Math::max);
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part in numbering
                }
            }
        });
        server.route("/mobile/portal/toSendMobileCaptcha.shtml", this::sendCaptcha);
        server.route("/mobile/portal/loginForPass.shtml", this::loginForPass);
        server.route("/mobile/portal/loginForCaptcha.shtml", this::loginForCaptcha);
        server.route("/mobile/portal/register.shtml", this::register);
        server.route("/mobile/portal/bindingForMobile.shtml", this::bindingForMobile);
        server.route("/mobile/user/getUserInfo.shtml", this::getUserInfo);
        server.route("/mobile/user/updateUserInfo.shtml", this::updateUserInfo);
        server.route("/mobile/user/updateMobile.shtml", this::updateMobile);
        server.route("/mobile/user/updatePassword.shtml", r -> updatePassword(r, false));
        server.route("/mobile/doctor/updatePassword.shtml", r -> updatePassword(r, true));
        server.route("/v2/smsAuthCode/cancelUser", this::sendCancelCode);
        server.route("/v2/user/cancelUser", this::cancelUser);
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The account endpoints of this server. */
    public static AccountApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    /** The last SMS code sent to this mobile (what the user would read on the phone), or null. */
    public String captchaFor(String mobile) {
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        return sent == null ? null : sent[1];
    }

    // ------------------------------------------------------------------ SMS codes

    /** Sends a login/register/bind/phone-change code. A request marked isPreview must be signed. */
    private Object sendCaptcha(Req r) {
        server.needSession(r);
        String mobile = validMobile(r.param("mobile"));
        if ("true".equals(r.param("isPreview"))) {
            checkSignature(SIGN_KEY, r.param("signedTime"), r.param("sign"));
        }
        sendSms(mobile, PURPOSE_LOGIN);
        return null;
    }

    /** Sends the cancellation code to the logged-in user's own phone; always signed. */
    private Object sendCancelCode(Req r) {
        JSONObject user = needUser(server.needSession(r));
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.equals(user.getString("mobile"))) {
            throw new ApiError(1, "手机号与当前账号不符");
        }
        checkSignature(CANCEL_SIGN_KEY, r.param("time"), r.param("sign"));
        sendSms(mobile, PURPOSE_CANCEL);
        return null;
    }

    private void sendSms(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[] {purpose, code});
    }

    /** Accepts the code last sent to this mobile for this purpose, once. */
    private void useSmsCode(String mobile, String code, String purpose) {
        if (code == null || code.isEmpty()) throw new ApiError(1, "请输入验证码");
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(purpose) || !sent[1].equals(code)) {
            throw new ApiError(1, "验证码错误");
        }
        smsCodes.remove(mobile, sent);
    }

    /** The sign must be Base64(HMAC-SHA256(key, time)) of a time close to the server's clock. */
    static void checkSignature(String key, String time, String sign) {
        long t;
        try {
            t = Long.parseLong(time);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(1, "签名无效");
        }
        if (Math.abs(System.currentTimeMillis() - t) > SIGN_WINDOW_MS) throw new ApiError(1, "签名已过期");
        byte[] expected = hmacSha256(key, time);
        byte[] given;
        try {
            given = Base64.getDecoder().decode(sign == null ? "" : sign);
        } catch (IllegalArgumentException e) {
            throw new ApiError(1, "签名无效");
        }
        if (!MessageDigest.isEqual(expected, given)) throw new ApiError(1, "签名无效");
    }

    static byte[] hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ log in, register, bind

    /** data: "1" for a doctor's account, "0" for a patient's. */
    private Object loginForPass(Req r) {
        Session s = server.needSession(r);
        JSONObject user = userByMobile(r.param("mobile"));
        String password = r.param("password");
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            throw new ApiError(1, "手机号或密码错误");
        }
        return logIn(s, user);
    }

    private Object loginForCaptcha(Req r) {
        Session s = server.needSession(r);
        String mobile = validMobile(r.param("mobile"));
        useSmsCode(mobile, r.param("captcha"), PURPOSE_LOGIN);
        JSONObject user = userByMobile(mobile);
        if (user == null) throw new ApiError(1, "该手机号尚未注册");
        return logIn(s, user);
    }

    private Object logIn(Session s, JSONObject user) {
        s.userId = user.getString("id");
        return user.getBooleanValue("doctor") ? "1" : "0";
    }

    private Object register(Req r) {
        Session s = server.needSession(r);
        String mobile = validMobile(r.param("mobile"));
        String password = validPassword(r.param("password"));
        useSmsCode(mobile, r.param("captcha"), PURPOSE_LOGIN);
        synchronized (this) {
            if (userByMobile(mobile) != null) throw new ApiError(1, "该手机号已注册");
            JSONObject user = newUser(mobile, r);
            user.put("password", password);
            String sourceId = r.param("sourceId");
            if (sourceId != null && !sourceId.isEmpty()) user.put("sourceId", sourceId);
            s.userId = user.getString("id");
        }
        return null;
    }

    /** Binds a third-party sign-in (type, unionid) to a phone: the phone's account, or a new one. */
    private Object bindingForMobile(Req r) {
        Session s = server.needSession(r);
        String unionid = r.param("unionid");
        String type = r.param("type");
        if (unionid == null || unionid.isEmpty()) throw new ApiError(1, "授权信息无效，请重新登录");
        String mobile = validMobile(r.param("mobile"));
        useSmsCode(mobile, r.param("captcha"), PURPOSE_LOGIN);
        String key = type + ":" + unionid;
        synchronized (this) {
            JSONObject user = userByMobile(mobile);
            String bound = bindings.get(key);
            if (bound != null && (user == null || !bound.equals(user.getString("id")))) {
                throw new ApiError(1, "该账号已绑定其他手机号");
            }
            if (user == null) user = newUser(mobile, r);
            bindings.put(key, user.getString("id"));
            s.userId = user.getString("id");
        }
        return null;
    }

    private JSONObject newUser(String mobile, Req r) {
        JSONObject user = new JSONObject(true);
        user.put("id", String.valueOf(nextUserId.getAndIncrement()));
        user.put("mobile", mobile);
        user.put("userName", mobile);
        user.put("lorranor", "true".equals(r.param("lorranor")));
        user.put("dizziness", "true".equals(r.param("dizziness")));
        user.put("createDate", String.valueOf(System.currentTimeMillis()));
        server.users.put(user.getString("id"), user);
        return user;
    }

    // ------------------------------------------------------------------ profile

    /** PatientInfo: the stored fields without the password, with the tinnitus duration "xYyM". */
    private Object getUserInfo(Req r) {
        JSONObject user = needUser(server.needSession(r));
        JSONObject info = new JSONObject(true);
        synchronized (user) {
            info.putAll(user);
        }
        info.remove("password");
        info.remove("doctor");
        info.putIfAbsent("overdue", "0");
        String age = info.getString("nLorranorAge");
        if (age != null) {
            info.put("nLorranorAge_", age);
            info.put("nLorranorAgeString", age.replace("Y", "年").replace("M", "个月"));
        }
        return info;
    }

    private Object updateUserInfo(Req r) {
        JSONObject user = needUser(server.needSession(r));
        String name = r.param("name");
        String sex = r.param("sex");
        String birth = r.param("birth");
        if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请输入姓名");
        if (!"0".equals(sex) && !"1".equals(sex)) throw new ApiError(1, "请选择性别");
        if (birth == null || !birth.matches("-?\\d+")) throw new ApiError(1, "出生日期无效");
        String age = r.param("nLorranorAge");
        String months = r.param("dizzinessMonths");
        synchronized (user) {
            user.put("name", name.trim());
            user.put("sex", sex);
            user.put("birth", birth);
            user.put("nLorranorAge", age);
            user.put("lorranor", "true".equals(r.param("lorranor")));
            user.put("dizziness", "true".equals(r.param("dizziness")));
            user.put("dizzinessMonths", months == null ? "0" : months);
        }
        return null;
    }

    private Object updateMobile(Req r) {
        JSONObject user = needUser(server.needSession(r));
        String mobile = validMobile(r.param("mobile"));
        useSmsCode(mobile, r.param("captcha"), PURPOSE_LOGIN);
        synchronized (this) {
            JSONObject other = userByMobile(mobile);
            if (other != null && other != user) throw new ApiError(1, "该手机号已被其他账号使用");
            user.put("mobile", mobile);
        }
        return null;
    }

    /** The doctors' endpoint takes doctors only, the users' endpoint patients only. */
    private Object updatePassword(Req r, boolean doctorEndpoint) {
        JSONObject user = needUser(server.needSession(r));
        if (user.getBooleanValue("doctor") != doctorEndpoint) throw new ApiError(1, "账号类型不符");
        user.put("password", validPassword(r.param("password")));
        return null;
    }

    /** Removes the logged-in user (after the cancellation code) and ends all of its sessions. */
    private Object cancelUser(Req r) {
        Session s = server.needSession(r);
        JSONObject user = needUser(s);
        useSmsCode(user.getString("mobile"), r.param("smsAuthCode"), PURPOSE_CANCEL);
        String id = user.getString("id");
        server.users.remove(id);
        bindings.values().removeIf(id::equals);
        for (Session other : server.sessions.values()) {
            if (id.equals(other.userId)) other.userId = null;
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** The session's user; an anonymous session answers code -2 (logged out). */
    private JSONObject needUser(Session s) {
        JSONObject user = server.userOf(s);
        if (user == null) throw new ApiError(-2, "请先登录");
        return user;
    }

    JSONObject userByMobile(String mobile) {
        if (mobile == null) return null;
        for (JSONObject u : server.users.values()) {
            if (mobile.equals(u.getString("mobile"))) return u;
        }
        return null;
    }

    private static String validMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(1, "手机号格式错误");
        return mobile;
    }

    private static String validPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 18) {
            throw new ApiError(1, "密码6-18位之间");
        }
        return password;
    }
}
