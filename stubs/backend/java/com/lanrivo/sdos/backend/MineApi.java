// Backend replacement, "mine" area (tinnitus module): my orders (paged, unpaid, delete), the doctors
// and their consultations (free count, asking, my questions, shared answers, delete), a doctor's QR
// code, the popular-science columns and their videos (/v2), and the VR trial videos.
//
// Seeded from the "mine" section of the seed file. Orders are the shop's: the ones ShopApi creates
// and the ones this class adds (seeded history, paid consultations) live in ShopApi's order map, so
// the shop's order detail and payment form serve them too.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "mine" tab's endpoints and state: doctors, consultations, science columns, videos and QR
 * codes come from the seed; consultations and consultation orders are added as the app asks.
 */
public class MineApi {
    private static final String ORDER_UNPAID = "0";

    private final BackendServer server;
    private final ShopApi shop;

    final Map<String, JSONObject> doctors = new LinkedHashMap<>(); // read by DoctorApi, under this object's lock
    /** Consultations by id: id, userId, doctorId, question, quetsionTime, answer, answerTime, isFree, isReply, orderId. */
    final Map<String, JSONObject> consultations = new LinkedHashMap<>(); // shared with DoctorApi (answering), under this object's lock
    private final JSONArray sciCols = new JSONArray();
    private final Map<String, JSONObject> sciVideos = new LinkedHashMap<>();
    private final JSONArray trialVideos = new JSONArray();
    /** Doctor user id -> file id of the doctor's QR code. */
    private final Map<String, String> qrCodes = new LinkedHashMap<>();
    /** Free consultations each user has, in all; the ones asked free are counted off. */
    private int freeConsults;
    private int consultSeq = 5000;
    private int orderSeq = 50000;

    MineApi(BackendServer server, ShopApi shop) {
        this.server = server;
        this.shop = shop;
        server.seeders.add(this::load);
        server.route("/mobile/user/getMyOrderList.shtml", this::myOrders);
        server.route("/mobile/user/getOrderListForUnpay.shtml", this::unpaidOrders);
        server.route("/mobile/user/delMyOrder.shtml", this::deleteOrder);
        server.route("/mobile/user/getMyTakenNum.shtml", this::unpaidCount);
        server.route("/mobile/user/getDoctorList.shtml", this::doctorList);
        server.route("/mobile/user/getDoctorInfo.shtml", this::doctorInfo);
        server.route("/mobile/user/getFreeConsultingCount.shtml", this::freeCount);
        server.route("/mobile/user/saveDoctorConsulting.shtml", this::saveConsulting);
        server.route("/mobile/user/getMyConsultingList.shtml", this::myConsultings);
        server.route("/mobile/user/getConsultingList.shtml", this::sharedConsultings);
        server.route("/mobile/user/delMyConsulting.shtml", this::deleteConsulting);
        server.route("/mobile/doctor/getMyQrcodeForDoctor.shtml", this::qrCode);
        server.route("/mobile/portal/getTrialVideoList.shtml", this::trialVideoList);
        server.route("/v2/sciCols", this::sciColList);
    }

    private void load(JSONObject seed) {
        JSONObject mine = seed.getJSONObject("mine");
        if (mine == null) return;
        synchronized (this) {
            freeConsults = mine.getIntValue("freeConsults");
            JSONArray items = mine.getJSONArray("doctors");
            for (int i = 0; items != null && i < items.size(); i++) doctors.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
            items = mine.getJSONArray("consultations");
            for (int i = 0; items != null && i < items.size(); i++) consultations.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
            items = mine.getJSONArray("sciVideos");
            for (int i = 0; items != null && i < items.size(); i++) sciVideos.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
            if (mine.getJSONArray("sciCols") != null) sciCols.addAll(mine.getJSONArray("sciCols"));
            if (mine.getJSONArray("trialVideos") != null) trialVideos.addAll(mine.getJSONArray("trialVideos"));
            JSONObject qr = mine.getJSONObject("qrCodes");
            if (qr != null) for (String k : qr.keySet()) qrCodes.put(k, qr.getString(k));
            JSONObject files = mine.getJSONObject("files");
            if (files != null) {
                java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent();
                for (String id : files.keySet()) server.files.put(id, dir.resolve(files.getString(id)));
            }
        }
        // a column's videos answer at /v2/sciCol/<id>/videos
        for (int i = 0; i < sciCols.size(); i++) {
            String colId = sciCols.getJSONObject(i).getString("id");
            server.route("/v2/sciCol/" + colId + "/videos", r -> sciColVideos(r, colId));
        }
        JSONArray orders = mine.getJSONArray("orders");
        synchronized (shop) {
            for (int i = 0; orders != null && i < orders.size(); i++) {
                JSONObject o = (JSONObject) orders.getJSONObject(i).clone();
                shop.orders.put(o.getString("id"), o);
            }
        }
    }

    /** The logged-in user of the request's session; a session without one answers code -2. */
    private String needUser(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        if (s.userId == null) throw new BackendServer.ApiError(-2, "请先登录");
        return s.userId;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ my orders

    /** The user's orders, newest first, as the app reads them (Order with product and doctor). */
    private List<JSONObject> ordersOf(String userId, boolean unpaidOnly) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (shop) {
            for (JSONObject o : shop.orders.values()) {
                if (!userId.equals(o.getString("userId"))) continue;
                if (unpaidOnly && !ORDER_UNPAID.equals(o.getString("status"))) continue;
                JSONObject v = ShopApi.orderView(o);
                v.put("product", shop.products.get(o.getString("productId")));
                if (o.getString("doctorId") != null) v.put("doctor", doctors.get(o.getString("doctorId")));
                out.add(0, v);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        return out;
    }

    private synchronized Object myOrders(BackendServer.Req r) {
        return BackendServer.page(ordersOf(needUser(r), false), r);
    }

    private synchronized Object unpaidOrders(BackendServer.Req r) {
        return new JSONArray(new ArrayList<>(ordersOf(needUser(r), true)));
    }

    private synchronized Object unpaidCount(BackendServer.Req r) {
        return String.valueOf(ordersOf(needUser(r), true).size());
    }

    /** Deletes one of the user's orders. */
    private Object deleteOrder(BackendServer.Req r) {
        String userId = needUser(r);
        synchronized (shop) {
            JSONObject o = r.param("orderId") == null ? null : shop.orders.get(r.param("orderId"));
            if (o == null || !userId.equals(o.getString("userId"))) throw new BackendServer.ApiError(1, "订单不存在");
            shop.orders.remove(o.getString("id"));
        }
        return null;
    }

    // ------------------------------------------------------------------ doctors and consultations

    /** Doctors whose name, hospital, department, title or speciality holds the search text, paged. */
    private synchronized Object doctorList(BackendServer.Req r) {
        needUser(r);
        String q = r.param("param") == null ? "" : r.param("param").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : doctors.values()) {
            String text = d.getString("name") + d.getString("hospital") + d.getString("dept") + d.getString("title") + d.getString("goodAt");
            if (q.isEmpty() || text.contains(q)) found.add(d);
        }
        return BackendServer.page(found, r);
    }

    private JSONObject needDoctor(String id) {
        JSONObject d = id == null ? null : doctors.get(id);
        if (d == null) throw new BackendServer.ApiError(1, "专家不存在");
        return d;
    }

    private synchronized Object doctorInfo(BackendServer.Req r) {
        needUser(r);
        return needDoctor(r.param("doctorId"));
    }

    /** Free consultations the user has left: the seeded allowance less the ones asked free. */
    private int freeLeft(String userId) {
        int used = 0;
        for (JSONObject c : consultations.values()) {
            if (userId.equals(c.getString("userId")) && "0".equals(c.getString("isFree"))) used++;
        }
        return Math.max(0, freeConsults - used);
    }

    private synchronized Object freeCount(BackendServer.Req r) {
        String userId = needUser(r);
        needDoctor(r.param("doctorId"));
        return freeLeft(userId);
    }

    /**
     * Asks a doctor a question. Free ("0") needs a free consultation left; paid ("1") creates an
     * unpaid order at the doctor's price, returned in the consultation for payment.
     */
    private synchronized Object saveConsulting(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject d = needDoctor(r.param("doctorId"));
        String question = r.param("question");
        if (isBlank(question)) throw new BackendServer.ApiError(1, "请输入咨询内容");
        boolean free = "0".equals(r.param("isFree"));
        if (!free && !"1".equals(r.param("isFree"))) throw new BackendServer.ApiError(1, "咨询方式不正确");
        if (free && freeLeft(userId) == 0) throw new BackendServer.ApiError(1, "您的免费咨询次数已用完");
        String now = String.valueOf(System.currentTimeMillis());
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(++consultSeq));
        c.put("userId", userId);
        c.put("doctorId", d.getString("id"));
        c.put("question", question.trim());
        c.put("quetsionTime", now);
        c.put("isFree", free ? "0" : "1");
        c.put("isReply", "0");
        if (!free) {
            JSONObject o = new JSONObject(true);
            o.put("id", "ZX" + (++orderSeq));
            o.put("name", "专家咨询-" + d.getString("name"));
            o.put("price", d.getString("consultPrice"));
            o.put("status", ORDER_UNPAID);
            o.put("createDate", now);
            o.put("type", "4");
            o.put("userId", userId);
            o.put("doctorId", d.getString("id"));
            synchronized (shop) { shop.orders.put(o.getString("id"), o); }
            c.put("orderId", o.getString("id"));
        }
        consultations.put(c.getString("id"), c);
        return consultationView(c);
    }

    /** OnlineConsultation as the app reads it: doctor as JSON text, order as an object. */
    private JSONObject consultationView(JSONObject c) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[] {"id", "question", "quetsionTime", "answer", "answerTime", "isFree", "isReply"}) v.put(k, c.getString(k));
        JSONObject d = doctors.get(c.getString("doctorId"));
        v.put("doctor", d == null ? null : d.toJSONString());
        JSONObject u = server.user(c.getString("userId")), asker = new JSONObject(true);
        asker.put("id", c.getString("userId"));
        asker.put("mobile", u == null ? c.getString("userMobile") : u.getString("mobile")); // a seeded asker may be no user here
        v.put("user", asker.toJSONString());
        if (c.getString("orderId") != null) {
            synchronized (shop) {
                JSONObject o = shop.orders.get(c.getString("orderId"));
                if (o != null) {
                    JSONObject ov = (JSONObject) o.clone();
                    ov.remove("userId");
                    v.put("order", ov);
                }
            }
        }
        return v;
    }

    private List<JSONObject> consultationsWhere(java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : consultations.values()) if (p.test(c)) out.add(0, consultationView(c));
        return out;
    }

    private synchronized Object myConsultings(BackendServer.Req r) {
        String userId = needUser(r);
        return BackendServer.page(consultationsWhere(c -> userId.equals(c.getString("userId"))), r);
    }

    /** The questions doctors have answered and that are shared with every user, newest first. */
    private synchronized Object sharedConsultings(BackendServer.Req r) {
        needUser(r);
        return BackendServer.page(consultationsWhere(c -> "1".equals(c.getString("isReply")) && c.getBooleanValue("shared")), r);
    }

    private synchronized Object deleteConsulting(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject c = r.param("consultingId") == null ? null : consultations.get(r.param("consultingId"));
        if (c == null || !userId.equals(c.getString("userId"))) throw new BackendServer.ApiError(1, "咨询不存在");
        consultations.remove(c.getString("id"));
        return null;
    }

    /** The QR code (a file id) of the logged-in doctor. */
    private synchronized Object qrCode(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject u = server.user(userId);
        if (u == null || !u.getBooleanValue("doctor") || qrCodes.get(userId) == null) throw new BackendServer.ApiError(1, "您还没有二维码");
        JSONObject o = new JSONObject(true);
        o.put("id", userId);
        o.put("qrCode", qrCodes.get(userId));
        return o;
    }

    // ------------------------------------------------------------------ science columns, videos

    /** Columns (Course, with their doctors) of a type ("0" tinnitus, "1" vertigo) and permission ("0" free, "1" members), paged by size/number. */
    private synchronized Object sciColList(BackendServer.Req r) {
        server.needSession(r);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < sciCols.size(); i++) {
            JSONObject c = sciCols.getJSONObject(i);
            if ((r.param("type") == null || r.param("type").equals(c.getString("type")))
                    && (r.param("permission") == null || r.param("permission").equals(c.getString("permission")))) {
                JSONObject v = (JSONObject) c.clone();
                v.remove("doctorIds");
                JSONArray colDoctors = new JSONArray();
                JSONArray ids = c.getJSONArray("doctorIds");
                for (int k = 0; ids != null && k < ids.size(); k++) {
                    if (doctors.get(ids.getString(k)) != null) colDoctors.add(doctors.get(ids.getString(k)));
                }
                v.put("doctors", colDoctors);
                found.add(v);
            }
        }
        int size = Math.max(1, r.intParam("size", 20));
        int from = (Math.max(1, r.intParam("number", 1)) - 1) * size;
        JSONObject out = new JSONObject(true);
        out.put("content", new JSONArray(new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())))));
        return out;
    }

    /**
     * The videos of a column (FileInfo). A members' column answers only members. The app reads this
     * reply as a bare JSON array (DataLogic.getSciColVideos), so it is sent without the envelope.
     */
    private synchronized Object sciColVideos(BackendServer.Req r, String colId) {
        String userId = needUser(r);
        JSONObject col = null;
        for (int i = 0; i < sciCols.size(); i++) if (colId.equals(sciCols.getJSONObject(i).getString("id"))) col = sciCols.getJSONObject(i);
        if ("1".equals(col.getString("permission")) && !"1".equals(String.valueOf(server.user(userId).get("overdue")))) {
            throw new BackendServer.ApiError(1, "该栏目仅对会员开放");
        }
        JSONArray out = new JSONArray();
        JSONArray ids = col.getJSONArray("videoIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject v = sciVideos.get(ids.getString(i));
            if (v != null) out.add(v);
        }
        return new BackendServer.Bare(out);
    }

    /** The VR demo (trial) videos: name, file, thumbnail, status, desc, tips; status 1 gives the file's whole address. */
    private synchronized Object trialVideoList(BackendServer.Req r) {
        server.needSession(r);
        JSONArray out = JSON.parseArray(trialVideos.toJSONString());
        for (int i = 0; i < out.size(); i++) {
            JSONObject v = out.getJSONObject(i);
            if (v.getIntValue("status") == 1) v.put("file", server.fileUrl(v.getString("file")));
        }
        return out;
    }
}
