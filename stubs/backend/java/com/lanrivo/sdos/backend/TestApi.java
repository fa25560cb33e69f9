// Backend replacement, tinnitus-test area: the four-step online test of an order (personal
// information, tinnitus-sound matching, hearing test, impact questionnaires), the reports built from
// it, and the rehabilitation tracking (follow-up questionnaires pushed per order, their history and
// score graph).
//
// Seeded from the "test" section of the seed file: "orders" (test orders of users; only paid ones,
// status "1", are offered, and a paid order whose test is not done is "unfinished"), "sounds" (the three-level tinnitus-sound tree, parentId
// "1" = top level), "surveys" (questionnaires with scored options; "assess" lists the impact
// questionnaires every test gets), "followUps" (follow-up questionnaires pushed to orders), "dicts"
// and "files". The test of an order is kept per user and order; orderId "" is the user's free test,
// whose saved data copyLorranor hands to an order.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.BackendServer.ApiError;
import com.lanrivo.sdos.backend.BackendServer.Req;
import com.lanrivo.sdos.backend.BackendServer.Session;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The tinnitus-test, report and tracking endpoints of the backend replacement. */
public class TestApi {

    static final String[] STEPS = {"user", "lorranorMatching", "lorranorTest", "lorranorAssess"};
    private static final String KIND_ASSESS = "assess";
    private static final String KIND_FOLLOW = "follow";

    /** The test of one order (or the free test, order ""). */
    static class Record {
        boolean userDone;
        final List<JSONObject> matches = new ArrayList<>();
        JSONObject test;
    }

    private final BackendServer server;
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> sounds = new ArrayList<>();
    private final Map<String, JSONObject> surveys = new LinkedHashMap<>();
    private final List<String> assessSurveys = new ArrayList<>();
    private final Map<String, JSONArray> dicts = new LinkedHashMap<>();
    /** Users who sent the personal information of step 1 (it belongs to the user, not to one order). */
    private final java.util.Set<String> formUsers = new java.util.HashSet<>();
    /** "userId|orderId" -> the test. */
    private final Map<String, Record> records = new LinkedHashMap<>();
    /** Questionnaires handed to users: {id, userId, orderId, surveyId, kind, status, score, content, pushTimes, answers}. */
    private final Map<Long, JSONObject> mySurveys = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(50001);
    private static final Map<BackendServer, TestApi> OF_SERVER = new ConcurrentHashMap<>();

    TestApi(BackendServer server) {
        this.server = server;
        OF_SERVER.put(server, this);
        server.seeders.add(this::load);
        server.route("/mobile/user/unFinishOrderList.shtml", this::unfinishedOrders);
        server.route("/mobile/user/checkForLorranor.shtml", this::checkForLorranor);
        server.route("/mobile/user/copyLorranor.shtml", this::copyLorranor);
        server.route("/mobile/user/getLorranorForStatus.shtml", this::status);
        server.route("/mobile/user/getLorranorForUnfinished.shtml", this::unfinishedTests);
        server.route("/mobile/user/form.shtml", this::form);
        server.route("/mobile/portal/dictList.shtml", this::dictList);
        server.route("/mobile/user/getLorranorList.shtml", this::soundList);
        server.route("/mobile/user/getLorranorMatchingList.shtml", r -> matchList(r, false));
        server.route("/mobile/user/getLorranorMatchingListForLorranor.shtml", r -> matchList(r, true));
        server.route("/mobile/user/addLorranorMatchingList.shtml", this::addMatches);
        server.route("/mobile/user/deleteLorranorMatching.shtml", this::deleteMatch);
        server.route("/mobile/user/getLorranorTest.shtml", r -> hearingTest(r, false));
        server.route("/mobile/user/getLorranorTestForLorranor.shtml", r -> hearingTest(r, true));
        server.route("/mobile/user/addLorranorTestForInput.shtml", this::addTestForInput);
        server.route("/mobile/user/addLorranorTestForUpload.shtml", this::addTestForUpload);
        server.route("/mobile/user/deleteLorranorTest.shtml", this::deleteTest);
        server.route("/mobile/user/getLorranorAssessList.shtml", this::assessList);
        server.route("/mobile/user/getLorranorAssessForm.shtml", this::assessForm);
        server.route("/mobile/user/saveLorranorAssessAnswerList.shtml", r -> saveAnswers(r, KIND_ASSESS));
        server.route("/mobile/user/saveMySurveyAnswerList.shtml", r -> saveAnswers(r, KIND_FOLLOW));
        server.route("/mobile/user/checkLorranorAssessForLastUnFinish.shtml", this::lastUnfinished);
        server.route("/mobile/user/getAnswerList.shtml", this::answerList);
        server.route("/mobile/user/getOrderListForMyReport.shtml", this::reportOrders);
        server.route("/mobile/user/checkForReport.shtml", this::checkForReport);
        server.route("/mobile/user/isMemberService.shtml", this::isMemberService);
        server.route("/mobile/user/getOrderListForMyTracking.shtml", this::trackingOrders);
        server.route("/mobile/user/getMySurveyListForUnfinished.shtml", this::followUpsUnfinished);
        server.route("/mobile/user/getMySurveyListForUn.shtml", this::followUpsUnanswered);
        server.route("/mobile/user/getMySurveyListForHistory.shtml", this::followUpHistory);
        server.route("/mobile/user/getSurveyListForGraph.shtml", this::followUpGraph);
    }

    /** The test endpoints of this server. */
    public static TestApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    private synchronized void load(JSONObject seed) {
        JSONObject s = seed.getJSONObject("test");
        if (s == null) return;
        for (JSONObject o : objects(s.getJSONArray("orders"))) orders.put(o.getString("id"), o);
        sounds.addAll(objects(s.getJSONArray("sounds")));
        for (JSONObject sv : objects(s.getJSONArray("surveys"))) surveys.put(sv.getString("id"), sv);
        JSONArray assess = s.getJSONArray("assess");
        if (assess != null) assessSurveys.addAll(assess.toJavaList(String.class));
        JSONObject d = s.getJSONObject("dicts");
        if (d != null) for (String k : d.keySet()) dicts.put(k, d.getJSONArray(k));
        JSONObject files = s.getJSONObject("files");
        Path dir = java.nio.file.Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json"))
                .toAbsolutePath().getParent();
        if (files != null) for (String id : files.keySet()) server.files.put(id, dir.resolve(files.getString(id)));
        for (JSONObject rs : objects(s.getJSONArray("records"))) {
            JSONObject order = orders.get(rs.getString("orderId"));
            JSONObject user = order == null ? null : server.users.get(order.getString("userId"));
            if (user == null) continue;
            Record rec = record(user, order.getString("id"));
            rec.userDone = true;
            for (JSONObject m : objects(rs.getJSONArray("matches"))) {
                JSONObject c = (JSONObject) m.clone();
                c.put("id", String.valueOf(nextId.getAndIncrement()));
                c.put("order", order.getString("id"));
                c.put("user", user.getString("id"));
                rec.matches.add(c);
            }
            if (rs.getJSONObject("test") != null) {
                rec.test = (JSONObject) rs.getJSONObject("test").clone();
                rec.test.put("id", String.valueOf(nextId.getAndIncrement()));
                rec.test.put("isTest", "1");
            }
            JSONObject answers = rs.getJSONObject("answers");
            for (JSONObject my : mySurveysOf(user.getString("id"), order.getString("id"), KIND_ASSESS)) {
                if (answers != null && answers.getJSONObject(my.getString("surveyId")) != null) {
                    score(my, answers.getJSONObject(my.getString("surveyId")));
                }
            }
        }
        for (JSONObject f : objects(s.getJSONArray("followUps"))) {
            JSONObject order = orders.get(f.getString("orderId"));
            if (order == null) continue;
            JSONObject my = newMySurvey(order.getString("userId"), order.getString("id"), f.getString("surveyId"), KIND_FOLLOW);
            my.put("pushTimes", f.getString("pushTimes"));
            if (f.getString("feedback") != null) my.put("feedback", f.getString("feedback"));
            JSONObject answers = f.getJSONObject("answers");
            if (answers != null) score(my, answers);
        }
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    // ------------------------------------------------------------------ accessors for tests

    /** Pushes a follow-up questionnaire to the order (what the rehabilitation staff do, for tests); returns its id. */
    public synchronized long pushFollowUp(String orderId, String surveyId, String pushTimes) {
        JSONObject my = newMySurvey(orders.get(orderId).getString("userId"), orderId, surveyId, KIND_FOLLOW);
        my.put("pushTimes", pushTimes);
        return my.getLong("id");
    }

    /** A copy of the matches kept for this user's order ("" = free test). */
    public synchronized List<JSONObject> matchesOf(String userId, String orderId) {
        Record rec = records.get(userId + "|" + (orderId == null ? "" : orderId));
        return rec == null ? new ArrayList<>() : new ArrayList<>(rec.matches);
    }

    /** The hearing test kept for this user's order, or null. */
    public synchronized JSONObject hearingTestOf(String userId, String orderId) {
        Record rec = records.get(userId + "|" + (orderId == null ? "" : orderId));
        return rec == null || rec.test == null ? null : (JSONObject) rec.test.clone();
    }

    /** The questionnaire handed to a user under this id (a copy), or null. */
    public synchronized JSONObject mySurvey(long id) {
        JSONObject my = mySurveys.get(id);
        return my == null ? null : (JSONObject) my.clone();
    }

    /** Whether the test of this order is done (all four steps, or the free test copied in). */
    public synchronized boolean isFinished(String orderId) {
        JSONObject o = orders.get(orderId);
        return o != null && o.getBooleanValue("finished");
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject needUser(Req r) {
        Session s = server.needSession(r);
        JSONObject u = server.userOf(s);
        if (u == null) throw new ApiError(1, "请先登录");
        return u;
    }

    private static String orderKey(Req r) {
        String o = r.param("orderId");
        return o == null || "null".equals(o) ? "" : o;
    }

    /** The user's order with this id; "" stands for the free test. */
    private JSONObject ownOrder(JSONObject user, String orderId) {
        if (orderId.isEmpty()) return null;
        JSONObject o = orders.get(orderId);
        if (o == null || !user.getString("id").equals(o.getString("userId"))) throw new ApiError(1, "订单不存在");
        return o;
    }

    /** The test of the user's order, made with its impact questionnaires on first use. */
    private Record record(JSONObject user, String orderId) {
        ownOrder(user, orderId);
        String key = user.getString("id") + "|" + orderId;
        Record rec = records.get(key);
        if (rec == null) {
            rec = new Record();
            records.put(key, rec);
            for (String sid : assessSurveys) newMySurvey(user.getString("id"), orderId, sid, KIND_ASSESS);
        }
        return rec;
    }

    /** A test that can still be changed: an order whose test is done is closed. */
    private Record openRecord(JSONObject user, String orderId) {
        JSONObject o = ownOrder(user, orderId);
        if (o != null && o.getBooleanValue("finished")) throw new ApiError(1, "您的耳鸣在线测评已经完成，不能再修改!");
        return record(user, orderId);
    }

    private JSONObject newMySurvey(String userId, String orderId, String surveyId, String kind) {
        if (!surveys.containsKey(surveyId)) throw new IllegalStateException("no survey " + surveyId);
        JSONObject my = new JSONObject(true);
        my.put("id", nextId.getAndIncrement());
        my.put("userId", userId);
        my.put("orderId", orderId);
        my.put("surveyId", surveyId);
        my.put("kind", kind);
        my.put("status", "0");
        my.put("score", "");
        my.put("content", "");
        my.put("pushTimes", "1");
        mySurveys.put(my.getLong("id"), my);
        return my;
    }

    private List<JSONObject> mySurveysOf(String userId, String orderId, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject my : mySurveys.values()) {
            if (my.getString("userId").equals(userId) && my.getString("orderId").equals(orderId)
                    && my.getString("kind").equals(kind)) l.add(my);
        }
        return l;
    }

    /** The four step flags of a test: user, lorranorMatching, lorranorTest, lorranorAssess. */
    private boolean[] steps(String userId, String orderId) {
        Record rec = records.get(userId + "|" + orderId);
        if (rec == null) return new boolean[4];
        boolean assessed = true;
        for (JSONObject my : mySurveysOf(userId, orderId, KIND_ASSESS)) assessed &= "1".equals(my.getString("status"));
        return new boolean[] {rec.userDone || formUsers.contains(userId), !rec.matches.isEmpty(), rec.test != null, assessed};
    }

    private boolean complete(String userId, String orderId) {
        for (boolean b : steps(userId, orderId)) if (!b) return false;
        return true;
    }

    /** Closes the order's test once all four steps are done. */
    private void closeIfComplete(JSONObject user, String orderId) {
        JSONObject o = orderId.isEmpty() ? null : orders.get(orderId);
        if (o != null && complete(user.getString("id"), orderId)) o.put("finished", true);
    }

    /** The order as the app reads it (app.model.Order). */
    private static JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[] {"id", "name", "createDate", "payStyle", "price", "status", "type", "remarks"}) {
            if (o.containsKey(k)) v.put(k, o.getString(k));
        }
        return v;
    }

    /** The user's paid orders. */
    private List<JSONObject> ordersOf(JSONObject user) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (user.getString("id").equals(o.getString("userId")) && "1".equals(o.getString("status"))) l.add(o);
        }
        return l;
    }

    /** A questionnaire as the app reads it (SurveyAnswer / SurveyInfo); with its questions when asked. */
    private JSONObject surveyView(JSONObject my, boolean withQuestions) {
        JSONObject sv = surveys.get(my.getString("surveyId"));
        JSONObject survey = new JSONObject(true);
        survey.put("id", sv.getString("id"));
        survey.put("title", sv.getString("title"));
        survey.put("desc", sv.getString("desc"));
        survey.put("file", sv.getString("file"));
        if (withQuestions) {
            JSONArray qs = new JSONArray();
            for (JSONObject q : objects(sv.getJSONArray("questionList"))) {
                JSONObject qv = new JSONObject(true);
                qv.put("id", q.getLong("id"));
                qv.put("title", q.getString("title"));
                JSONArray opts = new JSONArray();
                for (JSONObject op : objects(q.getJSONArray("optionList"))) {
                    JSONObject ov = new JSONObject(true);
                    ov.put("id", op.getLong("id"));
                    ov.put("text", op.getString("text"));
                    opts.add(ov);
                }
                qv.put("optionList", opts);
                qs.add(qv);
            }
            survey.put("questionList", qs);
        }
        JSONObject v = new JSONObject(true);
        v.put("id", my.getLong("id"));
        v.put("survey", survey);
        v.put("score", my.getString("score"));
        v.put("status", my.getString("status"));
        v.put("pushTimes", my.getString("pushTimes"));
        v.put("content", my.getString("content"));
        v.put("surveyFile", sv.getString("file"));
        return v;
    }

    /**
     * Scores the answers {"q<questionId>": "<optionId>"} of a questionnaire: every question must be
     * answered with one of its options. The score is the sum of the chosen options' scores, or
     * "odd,even" (sums over the odd- and even-numbered questions) for a survey with scoreStyle "2";
     * the content is the text of the first level whose max the (total) score does not pass.
     */
    void score(JSONObject my, JSONObject answers) {
        JSONObject sv = surveys.get(my.getString("surveyId"));
        List<JSONObject> qs = objects(sv.getJSONArray("questionList"));
        int odd = 0, even = 0;
        JSONObject kept = new JSONObject(true);
        for (int i = 0; i < qs.size(); i++) {
            JSONObject q = qs.get(i);
            String chosen = answers.getString("q" + q.getLong("id"));
            if (chosen == null) throw new ApiError(1, "第" + (i + 1) + "题未作答");
            JSONObject option = null;
            for (JSONObject op : objects(q.getJSONArray("optionList"))) {
                if (op.getString("id").equals(chosen)) option = op;
            }
            if (option == null) throw new ApiError(1, "第" + (i + 1) + "题的选项无效");
            if (i % 2 == 0) odd += option.getIntValue("score"); else even += option.getIntValue("score");
            kept.put("q" + q.getLong("id"), chosen);
        }
        int total = odd + even;
        String content = "";
        for (JSONObject level : objects(sv.getJSONArray("levels"))) {
            if (total <= level.getIntValue("max")) { content = level.getString("text"); break; }
        }
        my.put("answers", kept);
        my.put("score", "2".equals(sv.getString("scoreStyle")) ? odd + "," + even : String.valueOf(total));
        my.put("content", content);
        my.put("status", "1");
    }

    private JSONObject ownMySurvey(JSONObject user, String idParam, String kind) {
        JSONObject my;
        try {
            my = mySurveys.get(Long.parseLong(idParam));
        } catch (NumberFormatException | NullPointerException e) {
            my = null;
        }
        if (my == null || !my.getString("userId").equals(user.getString("id"))
                || (kind != null && !kind.equals(my.getString("kind")))) {
            throw new ApiError(1, "问卷不存在");
        }
        return my;
    }

    // ------------------------------------------------------------------ the online test: orders, status

    /** Paid orders of the user whose test is not done yet. */
    private synchronized Object unfinishedOrders(Req r) {
        JSONObject user = needUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : ordersOf(user)) {
            if ("1".equals(o.getString("status")) && !o.getBooleanValue("finished")) a.add(orderView(o));
        }
        return a;
    }

    /** true when the user's free test is complete and can be handed to this unfinished order. */
    private synchronized Object checkForLorranor(Req r) {
        JSONObject user = needUser(r);
        JSONObject o = ownOrder(user, orderKey(r));
        return o != null && !o.getBooleanValue("finished") && complete(user.getString("id"), "");
    }

    /** Copies the complete free test into the order and closes the order's test. */
    private synchronized Object copyLorranor(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        JSONObject o = ownOrder(user, orderId);
        String uid = user.getString("id");
        if (o == null || o.getBooleanValue("finished") || !complete(uid, "")) return false;
        Record from = records.get(uid + "|");
        Record to = record(user, orderId);
        to.userDone = true;
        to.matches.clear();
        for (JSONObject m : from.matches) {
            JSONObject c = (JSONObject) m.clone();
            c.put("id", String.valueOf(nextId.getAndIncrement()));
            c.put("order", orderId);
            to.matches.add(c);
        }
        to.test = (JSONObject) from.test.clone();
        to.test.put("id", String.valueOf(nextId.getAndIncrement()));
        Map<String, JSONObject> answered = new LinkedHashMap<>();
        for (JSONObject my : mySurveysOf(uid, "", KIND_ASSESS)) answered.put(my.getString("surveyId"), my);
        for (JSONObject my : mySurveysOf(uid, orderId, KIND_ASSESS)) {
            JSONObject src = answered.get(my.getString("surveyId"));
            if (src == null) continue;
            for (String k : new String[] {"answers", "score", "content", "status"}) my.put(k, src.get(k));
        }
        o.put("finished", true);
        return true;
    }

    /** The four steps of the test, each {name, status 0/1}. */
    private synchronized Object status(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        record(user, orderId);
        boolean[] done = steps(user.getString("id"), orderId);
        JSONArray a = new JSONArray();
        for (int i = 0; i < STEPS.length; i++) {
            JSONObject s = new JSONObject(true);
            s.put("name", STEPS[i]);
            s.put("status", done[i] ? 1 : 0);
            a.add(s);
        }
        return a;
    }

    /** Unfinished test orders with the steps done and the impact questionnaires still open. */
    private synchronized Object unfinishedTests(Req r) {
        JSONObject user = needUser(r);
        String uid = user.getString("id");
        JSONArray a = new JSONArray();
        for (JSONObject o : ordersOf(user)) {
            if (!"1".equals(o.getString("status")) || o.getBooleanValue("finished")) continue;
            record(user, o.getString("id"));
            boolean[] done = steps(uid, o.getString("id"));
            JSONArray open = new JSONArray();
            for (JSONObject my : mySurveysOf(uid, o.getString("id"), KIND_ASSESS)) {
                if (!"1".equals(my.getString("status"))) open.add(surveyView(my, false));
            }
            JSONObject f = new JSONObject(true);
            f.put("order", orderView(o).toJSONString());
            f.put("mySurveyList", open.toJSONString());
            f.put("userFlag", done[0]);
            f.put("lorranorMatchingFlag", done[1]);
            f.put("lorranorTestFlag", done[2]);
            a.add(f);
        }
        return a;
    }

    // ------------------------------------------------------------------ step 1: personal information

    /** Saves the personal information of step 1 into the user's profile and marks the step done. */
    private synchronized Object form(Req r) {
        JSONObject user = needUser(r);
        Record rec = openRecord(user, orderKey(r));
        String name = r.param("name");
        String sex = r.param("sex");
        String birth = r.param("birth");
        if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请输入姓名");
        if (!"0".equals(sex) && !"1".equals(sex)) throw new ApiError(1, "请选择性别");
        if (birth == null || !birth.matches("-?\\d+")) throw new ApiError(1, "出生日期无效");
        String months = r.param("dizzinessMonths");
        synchronized (user) {
            user.put("name", name.trim());
            user.put("sex", sex);
            user.put("birth", birth);
            user.put("nLorranorAge", r.param("nLorranorAge"));
            user.put("musicLove", r.param("musicLove") == null ? "" : r.param("musicLove"));
            user.put("lorranor", "true".equals(r.param("lorranor")));
            user.put("dizziness", "true".equals(r.param("dizziness")));
            user.put("dizzinessMonths", months == null || months.isEmpty() ? "0" : months);
        }
        rec.userDone = true;
        formUsers.add(user.getString("id"));
        closeIfComplete(user, orderKey(r));
        return null;
    }

    private synchronized Object dictList(Req r) {
        server.needSession(r);
        JSONArray d = dicts.get(r.param("type"));
        return d == null ? new JSONArray() : d.clone();
    }

    // ------------------------------------------------------------------ step 2: tinnitus-sound matching

    /** The children of a node of the sound tree ("1" = the top level). */
    private synchronized Object soundList(Req r) {
        needUser(r);
        String parent = r.param("parentId") == null ? "1" : r.param("parentId");
        JSONArray a = new JSONArray();
        for (JSONObject s : sounds) {
            if (!parent.equals(s.getString("parentId"))) continue;
            JSONObject v = (JSONObject) s.clone();
            v.remove("parentId");
            a.add(v);
        }
        return a;
    }

    private synchronized Object matchList(Req r, boolean withFlag) {
        JSONObject user = needUser(r);
        Record rec = record(user, orderKey(r));
        JSONArray list = new JSONArray();
        for (JSONObject m : rec.matches) list.add(m.clone());
        if (!withFlag) return list;
        JSONObject v = new JSONObject(true);
        v.put("flag", list.isEmpty() ? "0" : "1");
        v.put("lorranorMatchingList", list);
        return v;
    }

    /**
     * Replaces the order's matches by the list sent (the app sends the kept ones with their ids and
     * the new ones without). A match names an ear and either a tone of the sound tree or a description.
     */
    private synchronized Object addMatches(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        Record rec = openRecord(user, orderId);
        JSONArray sent;
        try {
            sent = JSON.parseArray(r.param("lorranorMatchingJson"));
        } catch (JSONException e) {
            throw new ApiError(1, "匹配数据无效");
        }
        if (sent == null || sent.isEmpty()) throw new ApiError(1, "请先添加耳鸣音");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject m : objects(sent)) {
            String ear = m.getString("ear");
            if (ear == null || ear.isEmpty()) throw new ApiError(1, "请选择耳朵");
            boolean described = "1".equals(m.getString("isMatching"));
            if (described ? isBlank(m.getString("desc")) : isBlank(m.getString("tinnType"))) {
                throw new ApiError(1, "请选择耳鸣音或填写描述");
            }
            JSONObject c = new JSONObject(true);
            String id = m.getString("id");
            c.put("id", isBlank(id) ? String.valueOf(nextId.getAndIncrement()) : id);
            for (String k : new String[] {"ear", "tinnType", "toneFreq", "desc", "isMatching", "isTest"}) c.put(k, m.getString(k));
            c.put("order", orderId);
            c.put("user", user.getString("id"));
            kept.add(c);
        }
        rec.matches.clear();
        rec.matches.addAll(kept);
        closeIfComplete(user, orderId);
        return null;
    }

    private synchronized Object deleteMatch(Req r) {
        JSONObject user = needUser(r);
        Record rec = openRecord(user, orderKey(r));
        String id = r.param("lorranorMatchingId");
        if (!rec.matches.removeIf(m -> m.getString("id").equals(id))) throw new ApiError(1, "匹配记录不存在");
        return null;
    }

    // ------------------------------------------------------------------ step 3: hearing test

    private synchronized Object hearingTest(Req r, boolean withFlag) {
        JSONObject user = needUser(r);
        Record rec = record(user, orderKey(r));
        JSONObject t = rec.test == null ? null : (JSONObject) rec.test.clone();
        if (!withFlag) return t;
        JSONObject v = new JSONObject(true);
        v.put("flag", t == null ? "0" : "1");
        v.put("lorranorTest", t);
        return v;
    }

    /** Saves the eight thresholds (dB) per ear typed into the test page; type 1 = chart, 2 = sound test. */
    private synchronized Object addTestForInput(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        Record rec = openRecord(user, orderId);
        String type = r.param("type");
        if (!"1".equals(type) && !"2".equals(type)) throw new ApiError(1, "测试类型无效");
        JSONObject t = new JSONObject(true);
        t.put("id", String.valueOf(nextId.getAndIncrement()));
        t.put("type", type);
        t.put("isTest", "1");
        for (String ear : new String[] {"left_", "right_"}) {
            for (int i = 1; i <= 8; i++) {
                String v = r.param(ear + i);
                int db;
                try {
                    db = Integer.parseInt(v == null ? "" : v.trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(1, "请填写完整的听力数据");
                }
                if (db < -10 || db > 120) throw new ApiError(1, "听力数据应在-10到120之间");
                t.put(ear + i, String.valueOf(db));
            }
        }
        rec.test = t;
        closeIfComplete(user, orderId);
        return null;
    }

    /**
     * Takes the photo of an audiogram sent as multipart/form-data: a file part
     * "uploadImageForLorranor" and text parts orderId, token and contentType.
     */
    private synchronized Object addTestForUpload(Req r) throws IOException {
        Map<String, String> parts = new LinkedHashMap<>();
        String file = multipart(r.rawParams, parts);
        Session s = server.session(parts.get("token"));
        if (s == null) throw new ApiError(-1, BackendServer.INVALID_TOKEN);
        JSONObject user = server.userOf(s);
        if (user == null) throw new ApiError(1, "请先登录");
        String orderId = parts.getOrDefault("orderId", "");
        Record rec = openRecord(user, orderId);
        String type = parts.get("contentType");
        if (file == null || file.isEmpty() || type == null || !type.startsWith("image/")) {
            throw new ApiError(1, "请上传听力图图片");
        }
        String fileId = "hearing" + nextId.getAndIncrement();
        Path p = Files.createTempFile(fileId, "." + type.substring("image/".length()));
        p.toFile().deleteOnExit();
        Files.write(p, file.getBytes(StandardCharsets.ISO_8859_1));
        server.files.put(fileId, p);
        JSONObject t = new JSONObject(true);
        t.put("id", String.valueOf(nextId.getAndIncrement()));
        t.put("type", "0");
        t.put("isTest", "1");
        t.put("hearingFile", fileId);
        rec.test = t;
        closeIfComplete(user, orderId);
        return null;
    }

    /** Splits a multipart body into its text parts; returns the content of the file part. */
    static String multipart(String body, Map<String, String> parts) {
        if (body == null || !body.startsWith("--")) throw new ApiError(1, "请上传听力图图片");
        String boundary = body.substring(0, body.indexOf("\r\n"));
        String file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part.substring(0, head));
            if (!m.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            // the app ends the last text part with one more line break before the closing delimiter
            if (m.group(2) != null) file = value; else parts.put(m.group(1), value.replaceAll("(\r\n)+$", ""));
        }
        return file;
    }

    private synchronized Object deleteTest(Req r) {
        JSONObject user = needUser(r);
        Record rec = openRecord(user, orderKey(r));
        if (rec.test == null || !rec.test.getString("id").equals(r.param("lorranorTestId"))) {
            throw new ApiError(1, "听力测试不存在");
        }
        rec.test = null;
        return null;
    }

    // ------------------------------------------------------------------ step 4 and follow-ups: questionnaires

    /** The impact questionnaires of the order's test. */
    private synchronized Object assessList(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        record(user, orderId);
        JSONArray a = new JSONArray();
        for (JSONObject my : mySurveysOf(user.getString("id"), orderId, KIND_ASSESS)) a.add(surveyView(my, false));
        return a;
    }

    /** One questionnaire with its questions and options (and its score once answered). */
    private synchronized Object assessForm(Req r) {
        JSONObject user = needUser(r);
        return surveyView(ownMySurvey(user, r.param("mySurveyId"), null), true);
    }

    /** Scores and keeps the answers {"q<questionId>": "<optionId>"} of one questionnaire. */
    private synchronized Object saveAnswers(Req r, String kind) {
        JSONObject user = needUser(r);
        JSONObject my = ownMySurvey(user, r.param("mySurveyId"), kind);
        if (KIND_ASSESS.equals(kind)) openRecord(user, my.getString("orderId"));
        if ("2".equals(my.getString("status"))) throw new ApiError(1, "问卷已失效");
        JSONObject answers;
        try {
            answers = JSON.parseObject(r.param("paramsJson"));
        } catch (JSONException e) {
            answers = null;
        }
        if (answers == null) throw new ApiError(1, "答案无效");
        score(my, answers);
        if (KIND_ASSESS.equals(kind)) closeIfComplete(user, my.getString("orderId"));
        JSONObject sv = surveys.get(my.getString("surveyId"));
        JSONObject survey = new JSONObject(true);
        survey.put("id", sv.getString("id"));
        survey.put("title", sv.getString("title"));
        JSONObject v = new JSONObject(true);
        v.put("id", my.getLong("id"));
        v.put("survey", survey);
        v.put("score", my.getString("score"));
        v.put("scoreStyle", sv.getString("scoreStyle"));
        return v;
    }

    /** true when at most one impact questionnaire of the order is still unanswered. */
    private synchronized Object lastUnfinished(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        record(user, orderId);
        int open = 0;
        for (JSONObject my : mySurveysOf(user.getString("id"), orderId, KIND_ASSESS)) {
            if (!"1".equals(my.getString("status"))) open++;
        }
        return open <= 1;
    }

    /** The kept answers of a questionnaire: [{question: {id, text}, option: {id, text, score}}]. */
    private synchronized Object answerList(Req r) {
        JSONObject user = needUser(r);
        JSONObject my = ownMySurvey(user, r.param("mySurveyId"), null);
        JSONObject answers = my.getJSONObject("answers");
        JSONArray a = new JSONArray();
        if (answers == null) return a;
        for (JSONObject q : objects(surveys.get(my.getString("surveyId")).getJSONArray("questionList"))) {
            String chosen = answers.getString("q" + q.getLong("id"));
            for (JSONObject op : objects(q.getJSONArray("optionList"))) {
                if (!op.getString("id").equals(chosen)) continue;
                JSONObject qv = new JSONObject(true);
                qv.put("id", q.getLong("id"));
                qv.put("text", q.getString("title"));
                JSONObject item = new JSONObject(true);
                item.put("question", qv);
                item.put("option", op.clone());
                a.add(item);
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ reports

    /** Orders whose test has any data or is done. */
    private synchronized Object reportOrders(Req r) {
        JSONObject user = needUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : ordersOf(user)) {
            boolean[] done = steps(user.getString("id"), o.getString("id"));
            if (o.getBooleanValue("finished") || done[0] || done[1] || done[2] || done[3]) a.add(orderView(o));
        }
        return a;
    }

    /** true while the order's test can still be changed (the free test always can). */
    private synchronized Object checkForReport(Req r) {
        JSONObject user = needUser(r);
        JSONObject o = ownOrder(user, orderKey(r));
        return o == null || !o.getBooleanValue("finished");
    }

    /** true for a member (耳鸣训练学员): the member's free test shows in the reports. */
    private Object isMemberService(Req r) {
        JSONObject user = needUser(r);
        return "1".equals(user.getString("overdue"));
    }

    // ------------------------------------------------------------------ rehabilitation tracking

    private synchronized Object trackingOrders(Req r) {
        JSONObject user = needUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : ordersOf(user)) {
            if (!mySurveysOf(user.getString("id"), o.getString("id"), KIND_FOLLOW).isEmpty()) a.add(orderView(o));
        }
        return a;
    }

    /** The order's follow-up questionnaires not answered yet. */
    private synchronized Object followUpsUnfinished(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        ownOrder(user, orderId);
        JSONArray a = new JSONArray();
        for (JSONObject my : openFollowUps(user.getString("id"), orderId)) a.add(surveyView(my, false));
        return a;
    }

    /** The user's follow-up questionnaires of the order not answered yet. */
    private List<JSONObject> openFollowUps(String userId, String orderId) {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject my : mySurveysOf(userId, orderId, KIND_FOLLOW)) {
            if ("0".equals(my.getString("status"))) open.add(my);
        }
        return open;
    }

    /** How many follow-up questionnaires the user has not answered yet (the vertigo to-do count). */
    synchronized int openFollowUpCount(String userId) {
        JSONObject user = server.user(userId);
        int n = 0;
        for (JSONObject o : ordersOf(user)) n += openFollowUps(userId, o.getString("id")).size();
        return n;
    }

    /** Per order with follow-ups not answered yet: {order (JSON text), mySurveyList} of those questionnaires. */
    private synchronized Object followUpsUnanswered(Req r) {
        JSONObject user = needUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : ordersOf(user)) {
            List<JSONObject> open = openFollowUps(user.getString("id"), o.getString("id"));
            if (open.isEmpty()) continue;
            JSONArray list = new JSONArray();
            for (JSONObject my : open) list.add(surveyView(my, false));
            JSONObject v = new JSONObject(true);
            v.put("order", orderView(o).toJSONString());
            v.put("mySurveyList", list);
            a.add(v);
        }
        return a;
    }

    /** The order's pushes, oldest first: {pushTimes, mySurveyList, feedback {id, contentForUser}}. */
    private synchronized Object followUpHistory(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        ownOrder(user, orderId);
        Map<String, JSONObject> byPush = new LinkedHashMap<>();
        for (JSONObject my : mySurveysOf(user.getString("id"), orderId, KIND_FOLLOW)) {
            JSONObject push = byPush.computeIfAbsent(my.getString("pushTimes"), k -> {
                JSONObject p = new JSONObject(true);
                p.put("pushTimes", k);
                p.put("mySurveyList", new JSONArray());
                return p;
            });
            push.getJSONArray("mySurveyList").add(surveyView(my, false));
            if (my.getString("feedback") != null) {
                JSONObject fb = new JSONObject(true);
                fb.put("id", my.getLong("id"));
                fb.put("contentForUser", my.getString("feedback"));
                push.put("feedback", fb);
            }
        }
        return new JSONArray(new ArrayList<>(byPush.values()));
    }

    /** Per questionnaire of the order: {title, scoreStyle, mySurveyList of the answered pushes}. */
    private synchronized Object followUpGraph(Req r) {
        JSONObject user = needUser(r);
        String orderId = orderKey(r);
        ownOrder(user, orderId);
        Map<String, JSONObject> bySurvey = new LinkedHashMap<>();
        for (JSONObject my : mySurveysOf(user.getString("id"), orderId, KIND_FOLLOW)) {
            if (!"1".equals(my.getString("status"))) continue;
            JSONObject sv = surveys.get(my.getString("surveyId"));
            JSONObject g = bySurvey.computeIfAbsent(sv.getString("id"), k -> {
                JSONObject v = new JSONObject(true);
                v.put("title", sv.getString("title"));
                v.put("scoreStyle", sv.getString("scoreStyle") == null ? "1" : sv.getString("scoreStyle"));
                v.put("mySurveyList", new JSONArray());
                return v;
            });
            g.getJSONArray("mySurveyList").add(surveyView(my, false));
        }
        return new JSONArray(new ArrayList<>(bySurvey.values()));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
