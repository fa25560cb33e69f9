// Backend replacement, doctors' side: the statistics of a doctor over a date range (the users the
// doctor recommended, i.e. registered with the doctor's id as sourceId, and the paid orders of those
// users), the consultations put to the doctor (unanswered, answered, their count, answering), and the
// vertigo screening questionnaires the doctor's patients filled in (the questionnaire service's
// submissions and scores) with the server's pages of a submission's result and answers.
//
// Seeded from the "doctor" section of the seed file: "profiles" (doctor user id -> the doctor's entry
// in MineApi's doctors), recommended "users" (added to the server's users), "orders" (added to the
// shop's orders), "consultations" (added to MineApi's consultations), "wjx" submissions (each with
// its "answers": question and answer) and "wjxResults" (by "activity/joinId"). A seeded date may be given as "...DaysAgo" instead (days before
// the seed is loaded), so that today's and this month's statistics have something to count.
// The doctor's QR code is MineApi's (/mobile/doctor/getMyQrcodeForDoctor.shtml).
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The doctors' endpoints. Consultations are MineApi's (the patients ask there, the doctor answers
 * here); orders are ShopApi's; recommended users are the server's users.
 */
public class DoctorApi {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final Map<BackendServer, DoctorApi> OF_SERVER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final BackendServer server;
    private final ShopApi shop;
    private final MineApi mine;

    /** Doctor user id -> the doctor's id in MineApi's doctors (what consultations name). */
    private final Map<String, String> profiles = new LinkedHashMap<>();
    /** Questionnaire submissions: activity, joinId, userMobile, wjxName, createDate, doctorId, answers. */
    private final List<JSONObject> wjx = new ArrayList<>();
    /** Scores of a submission by "activity/joinId": dimId, dimName, score, standardScore, result. */
    private final Map<String, JSONArray> wjxResults = new LinkedHashMap<>();

    DoctorApi(BackendServer server, ShopApi shop, MineApi mine) {
        OF_SERVER.put(server, this);
        this.server = server;
        this.shop = shop;
        this.mine = mine;
        server.seeders.add(this::load);
        server.route("/mobile/doctor/recommendUser.shtml", this::recommendUsers);
        server.route("/mobile/doctor/recommendUser/count.shtml", r -> count(recommendUsers(r)));
        server.route("/mobile/doctor/solutionOrder.shtml", this::solutionOrders);
        server.route("/mobile/doctor/solutionOrder/count.shtml", r -> count(solutionOrders(r)));
        server.route("/mobile/doctor/getConsultingListForNoReply.shtml", r -> consultings(r, false));
        server.route("/mobile/doctor/getConsultingListForReply.shtml", r -> consultings(r, true));
        server.route("/mobile/doctor/getConsultingListForNoReplyCount.shtml", this::noReplyCount);
        server.route("/mobile/doctor/updateConsultingForReply.shtml", this::reply);
        server.route("/mobile/doctor/listWjxBaseInfo.shtml", this::doctorWjxList);
        server.route("/mobile/user/listWjxBaseInfo.shtml", this::userWjxList);
        server.route("/mobile/portal/listWjxBaseInfo.shtml", this::wjxResult);
        server.route("/mobile/portal/wjxResultPage/dizzScreen.shtml", this::wjxResultPage);
        server.route("/mobile/portal/wjxAnswerPage/dizzScreen.shtml", this::wjxAnswerPage);
    }

    /** The DoctorApi of a running server (for tests). */
    public static DoctorApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    private static long when(JSONObject o, String key, long now) {
        if (o.containsKey(key + "DaysAgo")) return now - o.getLongValue(key + "DaysAgo") * DAY - 60_000;
        return o.getLongValue(key);
    }

    private void load(JSONObject seed) {
        JSONObject d = seed.getJSONObject("doctor");
        if (d == null) return;
        long now = System.currentTimeMillis();
        JSONObject p = d.getJSONObject("profiles");
        if (p != null) for (String k : p.keySet()) profiles.put(k, p.getString(k));
        JSONArray items = d.getJSONArray("users");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject u = (JSONObject) items.getJSONObject(i).clone();
            u.put("createDate", String.valueOf(when(u, "createDate", now)));
            u.remove("createDateDaysAgo");
            server.users.put(u.getString("id"), u);
        }
        items = d.getJSONArray("orders");
        synchronized (shop) {
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject o = (JSONObject) items.getJSONObject(i).clone();
                o.put("payDate", String.valueOf(when(o, "payDate", now)));
                o.remove("payDateDaysAgo");
                if (o.getString("createDate") == null) o.put("createDate", o.getString("payDate"));
                shop.orders.put(o.getString("id"), o);
            }
        }
        items = d.getJSONArray("consultations");
        synchronized (mine) {
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject c = (JSONObject) items.getJSONObject(i).clone();
                c.put("quetsionTime", String.valueOf(when(c, "quetsionTime", now)));
                c.remove("quetsionTimeDaysAgo");
                mine.consultations.put(c.getString("id"), c);
            }
        }
        synchronized (this) {
            items = d.getJSONArray("wjx");
            for (int i = 0; items != null && i < items.size(); i++) wjx.add(items.getJSONObject(i));
            JSONObject res = d.getJSONObject("wjxResults");
            if (res != null) for (String k : res.keySet()) wjxResults.put(k, res.getJSONArray(k));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The logged-in doctor's user id: no session answers -1, no user -2, a patient 1. */
    private String needDoctor(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        JSONObject u = server.userOf(s);
        if (u == null) throw new BackendServer.ApiError(-2, "请先登录");
        if (!u.getBooleanValue("doctor")) throw new BackendServer.ApiError(1, "仅医生账号可以查看");
        return s.userId;
    }

    /** A bound of a date range as the app sends it ("2025-03-01T00:00:01.000Z", local time). */
    private static long date(BackendServer.Req r, String name) {
        String v = r.param(name);
        try {
            if (v == null) throw new ParseException("missing", 0);
            return new SimpleDateFormat(DATE_FORMAT).parse(v).getTime();
        } catch (ParseException e) {
            throw new BackendServer.ApiError(1, "请选择查询日期");
        }
    }

    private static JSONObject count(Object list) {
        JSONObject o = new JSONObject(true);
        o.put("count", ((List<?>) list).size());
        return o;
    }

    // ------------------------------------------------------------------ statistics

    /** PatientRecord of each user the doctor recommended who registered in registerDate.start..end, newest first. */
    private JSONArray recommendUsers(BackendServer.Req r) {
        String doctorId = needDoctor(r);
        long from = date(r, "registerDate.start"), to = date(r, "registerDate.end");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : server.users.values()) {
            long at = u.getLongValue("createDate");
            if (!doctorId.equals(u.getString("sourceId")) || at < from || at > to) continue;
            JSONObject v = (JSONObject) u.clone();
            v.remove("password");
            v.put("createDate", at);
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        return new JSONArray(new ArrayList<>(out));
    }

    /** OrderDetail of each paid order of the doctor's recommended users paid in payDate.start..end, newest first. */
    private JSONArray solutionOrders(BackendServer.Req r) {
        String doctorId = needDoctor(r);
        long from = date(r, "payDate.start"), to = date(r, "payDate.end");
        List<JSONObject> out = new ArrayList<>();
        synchronized (shop) {
            for (JSONObject o : shop.orders.values()) {
                JSONObject u = server.user(String.valueOf(o.getString("userId")));
                long at = o.getLongValue("payDate");
                if (u == null || !doctorId.equals(u.getString("sourceId")) || !"1".equals(o.getString("status")) || at < from || at > to) continue;
                JSONObject p = shop.products.get(o.getString("productId"));
                JSONObject v = new JSONObject(true);
                v.put("orderId", o.getString("id"));
                v.put("orderName", o.getString("name"));
                v.put("orderStatus", o.getString("status"));
                v.put("orderPayDate", at);
                v.put("productId", o.getString("productId"));
                v.put("productName", p == null ? o.getString("name") : p.getString("name"));
                v.put("productStyle", p == null ? null : p.getString("style"));
                v.put("userId", u.getString("id"));
                v.put("userMobile", u.getString("mobile"));
                v.put("userName", u.getString("name"));
                v.put("userUserName", u.getString("userName"));
                v.put("userSex", u.getString("sex"));
                v.put("userCreateDate", u.getLongValue("createDate"));
                out.add(v);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("orderPayDate"), a.getLongValue("orderPayDate")));
        return new JSONArray(new ArrayList<>(out));
    }

    // ------------------------------------------------------------------ consultations

    /** The consultations put to the logged-in doctor, answered or not, newest first (under mine's lock). */
    private List<JSONObject> consultationsOf(String doctorUserId, boolean replied) {
        String profile = profiles.get(doctorUserId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine.consultations.values()) {
            if (profile == null || !profile.equals(c.getString("doctorId"))) continue;
            if (replied != "1".equals(c.getString("isReply"))) continue;
            out.add(0, c);
        }
        return out;
    }

    /** OnlineConsultation as the doctor's list reads it: the asker (user) and the doctor as JSON text. */
    private JSONObject view(JSONObject c) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[] {"id", "question", "quetsionTime", "answer", "answerTime", "isFree", "isReply"}) v.put(k, c.getString(k));
        JSONObject u = server.user(c.getString("userId"));
        if (u != null) {
            JSONObject asker = new JSONObject(true);
            for (String k : new String[] {"id", "mobile", "name", "sex"}) asker.put(k, u.getString(k));
            v.put("user", asker.toJSONString());
        }
        JSONObject d = mine.doctors.get(c.getString("doctorId"));
        v.put("doctor", d == null ? null : d.toJSONString());
        return v;
    }

    private Object consultings(BackendServer.Req r, boolean replied) {
        String doctorId = needDoctor(r);
        synchronized (mine) {
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject c : consultationsOf(doctorId, replied)) views.add(view(c));
            return BackendServer.page(views, r);
        }
    }

    private Object noReplyCount(BackendServer.Req r) {
        String doctorId = needDoctor(r);
        synchronized (mine) { return consultationsOf(doctorId, false).size(); }
    }

    /** The doctor answers one of the questions put to them (once). */
    private Object reply(BackendServer.Req r) {
        String doctorId = needDoctor(r);
        String answer = r.param("answer") == null ? "" : r.param("answer").trim();
        if (answer.isEmpty()) throw new BackendServer.ApiError(1, "请输入回复内容！");
        synchronized (mine) {
            JSONObject c = r.param("consultingId") == null ? null : mine.consultations.get(r.param("consultingId"));
            if (c == null || !c.getString("doctorId").equals(profiles.get(doctorId))) throw new BackendServer.ApiError(1, "咨询不存在");
            if ("1".equals(c.getString("isReply"))) throw new BackendServer.ApiError(1, "该咨询已回复");
            c.put("answer", answer);
            c.put("answerTime", String.valueOf(System.currentTimeMillis()));
            c.put("isReply", "1");
        }
        return null;
    }

    /** Unanswered consultations of a doctor user (for tests). */
    public int unansweredOf(String doctorUserId) {
        synchronized (mine) { return consultationsOf(doctorUserId, false).size(); }
    }

    /** A consultation as stored (a copy; for tests). */
    public JSONObject consultation(String id) {
        synchronized (mine) {
            JSONObject c = mine.consultations.get(id);
            return c == null ? null : (JSONObject) c.clone();
        }
    }

    // ------------------------------------------------------------------ screening questionnaires

    private static JSONObject wjxView(JSONObject w) {
        JSONObject v = (JSONObject) w.clone();
        v.remove("doctorId");
        v.remove("answers");
        return v;
    }

    /** The doctor's patients' submissions whose phone holds the "mobile" text, newest first, paged: {list}. */
    private synchronized Object doctorWjxList(BackendServer.Req r) {
        String doctorId = needDoctor(r);
        String phone = r.param("mobile") == null ? "" : r.param("mobile").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject w : wjx) {
            if (doctorId.equals(w.getString("doctorId")) && w.getString("userMobile").contains(phone)) found.add(0, wjxView(w));
        }
        JSONObject o = new JSONObject(true);
        o.put("list", BackendServer.page(found, r));
        return o;
    }

    /** The logged-in user's own submissions. */
    private synchronized Object userWjxList(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        JSONObject u = server.userOf(s);
        if (u == null) throw new BackendServer.ApiError(-2, "请先登录");
        JSONArray out = new JSONArray();
        for (JSONObject w : wjx) if (w.getString("userMobile").equals(u.getString("mobile"))) out.add(0, wjxView(w));
        return out;
    }

    /** The scores of one submission (by activity and joinId). */
    private synchronized Object wjxResult(BackendServer.Req r) {
        JSONArray res = wjxResults.get(r.param("activity") + "/" + r.param("joinId"));
        if (res == null) throw new BackendServer.ApiError(1, "问卷不存在");
        return res.clone();
    }

    /** The submission named by the request's activity and joinId, or null. */
    private JSONObject submission(BackendServer.Req r) {
        for (JSONObject w : wjx) {
            if (w.getString("activity").equals(r.param("activity")) && w.getString("joinId").equals(r.param("joinId"))) return w;
        }
        return null;
    }

    private static String escape(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain page: the title, the submission's questionnaire, phone and date, then the body. */
    private static BackendServer.Page html(String title, JSONObject w, String body) {
        String about = w == null ? "<p>问卷不存在</p>" : "<p>" + escape(w.getString("wjxName")) + "　" + escape(w.getString("userMobile"))
                + "　" + new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(w.getLongValue("createDate"))) + "</p>";
        return new BackendServer.Page("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + about + body + "</body></html>");
    }

    /** The result page of a submission: each dimension's score, standard score and result. */
    private synchronized Object wjxResultPage(BackendServer.Req r) {
        JSONObject w = submission(r);
        JSONArray res = w == null ? null : wjxResults.get(r.param("activity") + "/" + r.param("joinId"));
        StringBuilder b = new StringBuilder("<table border='1'><tr><th>维度</th><th>得分</th><th>标准分</th><th>结果</th></tr>");
        for (int i = 0; res != null && i < res.size(); i++) {
            JSONObject d = res.getJSONObject(i);
            b.append("<tr><td>").append(escape(d.getString("dimName"))).append("</td><td>").append(escape(d.get("score")))
                    .append("</td><td>").append(escape(d.get("standardScore"))).append("</td><td>").append(escape(d.getString("result"))).append("</td></tr>");
        }
        return html("问卷结果", w, res == null ? "" : b.append("</table>").toString());
    }

    /** The answers page of a submission: each question with the answer given. */
    private synchronized Object wjxAnswerPage(BackendServer.Req r) {
        JSONObject w = submission(r);
        JSONArray answers = w == null ? null : w.getJSONArray("answers");
        StringBuilder b = new StringBuilder("<ol>");
        for (int i = 0; answers != null && i < answers.size(); i++) {
            JSONObject a = answers.getJSONObject(i);
            b.append("<li><p>").append(escape(a.getString("question"))).append("</p><p>答：").append(escape(a.getString("answer"))).append("</p></li>");
        }
        return html("问卷详情", w, b.append("</ol>").toString());
    }
}
