// Backend replacement, vertigo training videos: the paid video orders of a user (a training
// package), the videos of each order to download, the daily clock-in of a played video, the
// un-clocked and not yet played orders, and all the user's videos.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The training-video endpoints, seeded from the "video" section: the videos (id, name, file,
 * thumbnail), the training packages (id, name, videos) and the video orders (id, userId,
 * packageId, createDate, remarks, status "1" paid). Each order holds one "my video" per video of
 * the package (a numeric id), which keeps the days it was clocked in; only paid orders are listed.
 */
public class VideoApi {
    private static final Map<BackendServer, VideoApi> OF_SERVER = new ConcurrentHashMap<>();

    private final BackendServer server;
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, JSONObject> packages = new LinkedHashMap<>();
    /** Video orders by id: id, userId, packageId, name, createDate, remarks, status. */
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The users' videos by id: id, orderId, videoId, userId, createDate, lastPlayedDate, days (clocked-in days). */
    private final Map<Long, JSONObject> myVideos = new LinkedHashMap<>();
    private long myVideoSeq = 7000;

    VideoApi(BackendServer server) {
        this.server = server;
        OF_SERVER.put(server, this);
        server.seeders.add(this::load);
        server.route("/mobile/user/getOrderListForVideo.shtml", this::videoOrders);
        server.route("/mobile/user/getOrderListForUnDownloadVideo.shtml", this::unplayedOrders);
        server.route("/mobile/user/getMyVideoListByOrder.shtml", this::videosOfOrder);
        server.route("/mobile/user/videoClockIn.shtml", this::clockIn);
        server.route("/mobile/user/getOrderListForNotClockInVideo.shtml", this::unclockedOrders);
        server.route("/mobile/user/getAllMyVideoList.shtml", this::allMyVideos);
    }

    private synchronized void load(JSONObject seed) {
        JSONObject video = seed.getJSONObject("video");
        if (video == null) return;
        JSONArray items = video.getJSONArray("videos");
        for (int i = 0; items != null && i < items.size(); i++) videos.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
        items = video.getJSONArray("packages");
        for (int i = 0; items != null && i < items.size(); i++) packages.put(items.getJSONObject(i).getString("id"), items.getJSONObject(i));
        items = video.getJSONArray("orders");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject o = items.getJSONObject(i);
            addOrder(o.getString("id"), o.getString("userId"), o.getString("packageId"), o.getLongValue("createDate"), o.getString("remarks"), o.getString("status"));
        }
        JSONObject files = video.getJSONObject("files");
        if (files != null) {
            java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent();
            for (String id : files.keySet()) server.files.put(id, dir.resolve(files.getString(id)));
        }
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The video endpoints of this server. */
    public static VideoApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    /** The vertigo to-do counts of a user's videos: {not clocked in today, never played}, refunded orders aside for the first. */
    synchronized int[] todoCounts(String userId) {
        int[] n = new int[2];
        for (JSONObject o : ordersOf(userId)) {
            for (JSONObject v : videosOf(o.getString("id"))) {
                if (!o.getString("remarks").contains("退款") && !clockedToday(v)) n[0]++;
                if (v.getLongValue("lastPlayedDate") == 0) n[1]++;
            }
        }
        return n;
    }

    /** The days (yyyy-MM-dd) a user's video was clocked in, in order. */
    public synchronized List<String> clockInDays(long myVideoId) {
        JSONObject v = myVideos.get(myVideoId);
        return v == null ? new ArrayList<>() : v.getJSONArray("days").toJavaList(String.class);
    }

    void addOrder(String id, String userId, String packageId, long createDate, String remarks, String status) {
        JSONObject p = packages.get(packageId);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("userId", userId);
        o.put("packageId", packageId);
        o.put("name", p.getString("name"));
        o.put("createDate", createDate);
        o.put("remarks", remarks == null ? "" : remarks);
        o.put("status", status);
        orders.put(id, o);
        for (Object videoId : p.getJSONArray("videos")) {
            JSONObject v = new JSONObject(true);
            v.put("id", ++myVideoSeq);
            v.put("orderId", id);
            v.put("videoId", videoId);
            v.put("userId", userId);
            v.put("createDate", createDate);
            v.put("lastPlayedDate", 0L);
            v.put("days", new JSONArray());
            myVideos.put(myVideoSeq, v);
        }
    }

    // ------------------------------------------------------------------ helpers

    private String needUser(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        if (s.userId == null) throw new BackendServer.ApiError(-2, "请先登录");
        return s.userId;
    }

    private List<JSONObject> ordersOf(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (userId.equals(o.getString("userId")) && "1".equals(o.getString("status"))) out.add(o);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        return out;
    }

    private List<JSONObject> videosOf(String orderId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : myVideos.values()) if (orderId.equals(v.getString("orderId"))) out.add(v);
        return out;
    }

    /** Order2 as the app reads it: id, name, createDate, status, remarks. */
    private static JSONObject order2(JSONObject o) {
        JSONObject out = new JSONObject(true);
        out.put("id", o.getString("id"));
        out.put("name", o.getString("name"));
        out.put("createDate", o.getLongValue("createDate"));
        out.put("status", o.getString("status"));
        out.put("remarks", o.getString("remarks"));
        return out;
    }

    /** The video itself: id, name, file, thumbnail. */
    private JSONObject videoInfo(JSONObject my) {
        JSONObject v = videos.get(my.getString("videoId"));
        JSONObject out = new JSONObject(true);
        out.put("id", v.getIntValue("id"));
        out.put("name", v.getString("name"));
        out.put("file", v.getString("file"));
        out.put("thumbnail", v.getString("thumbnail"));
        out.put("status", 0);
        return out;
    }

    private static String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    private static boolean clockedToday(JSONObject my) {
        return my.getJSONArray("days").contains(today());
    }

    // ------------------------------------------------------------------ endpoints

    /** OrderPage {status "1", content: [Order2]}, a page of the user's video orders, newest first. */
    private synchronized Object videoOrders(BackendServer.Req r) {
        List<JSONObject> all = ordersOf(needUser(r));
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 10));
        JSONArray content = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) content.add(order2(all.get(i)));
        JSONObject page = new JSONObject(true);
        page.put("status", "1");
        page.put("content", content);
        return page;
    }

    /** [Order2]: the orders with a video that was never played (so never downloaded and watched). */
    private synchronized Object unplayedOrders(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject o : ordersOf(needUser(r))) {
            for (JSONObject v : videosOf(o.getString("id"))) {
                if (v.getLongValue("lastPlayedDate") == 0) {
                    out.add(order2(o));
                    break;
                }
            }
        }
        return out;
    }

    /** [DownloadRecord {id, order {id, name}, video {id, name, file, thumbnail, status}}] of one of the user's orders. */
    private synchronized Object videosOfOrder(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject o = orders.get(r.param("orderId"));
        if (o == null || !ordersOf(userId).contains(o)) throw new BackendServer.ApiError(1, "订单不存在");
        JSONArray out = new JSONArray();
        for (JSONObject v : videosOf(o.getString("id"))) {
            JSONObject rec = new JSONObject(true);
            rec.put("id", v.getLongValue("id"));
            rec.put("createDate", v.getLongValue("createDate"));
            JSONObject ref = new JSONObject(true);
            ref.put("id", o.getString("id"));
            ref.put("name", o.getString("name"));
            rec.put("order", ref);
            rec.put("video", videoInfo(v));
            out.add(rec);
        }
        return out;
    }

    /** Clocks in the user's video for the day of playedDate (once a day); a refunded order can't. */
    private synchronized Object clockIn(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject v;
        long played;
        try {
            v = myVideos.get(Long.parseLong(r.param("myVideoId")));
            played = Long.parseLong(r.param("playedDate"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(1, "参数错误");
        }
        if (v == null || !ordersOf(userId).contains(orders.get(v.getString("orderId")))) throw new BackendServer.ApiError(1, "视频不存在");
        if (orders.get(v.getString("orderId")).getString("remarks").contains("退款")) throw new BackendServer.ApiError(1, "订单已退款");
        String day = Instant.ofEpochMilli(played).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        if (!v.getJSONArray("days").contains(day)) v.getJSONArray("days").add(day);
        v.put("lastPlayedDate", Math.max(played, v.getLongValue("lastPlayedDate")));
        return null;
    }

    /** [VideoOrderList {order, myVideos}]: the orders with a video not clocked in today, with all their videos. */
    private synchronized Object unclockedOrders(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject o : ordersOf(needUser(r))) {
            if (o.getString("remarks").contains("退款")) continue;
            List<JSONObject> vs = videosOf(o.getString("id"));
            if (vs.stream().allMatch(VideoApi::clockedToday)) continue;
            JSONArray mine = new JSONArray();
            for (JSONObject v : vs) mine.add(myVideo(v, o));
            JSONObject item = new JSONObject(true);
            item.put("order", order2(o));
            item.put("myVideos", mine);
            out.add(item);
        }
        return out;
    }

    /** [VideoRecord {id, createDate, lastPlayedDate, order, video}]: a page of all the user's videos. */
    private synchronized Object allMyVideos(BackendServer.Req r) {
        String userId = needUser(r);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : ordersOf(userId)) for (JSONObject v : videosOf(o.getString("id"))) all.add(myVideo(v, o));
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 10));
        return JSON.toJSON(all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize)));
    }

    private JSONObject myVideo(JSONObject v, JSONObject o) {
        JSONObject out = new JSONObject(true);
        out.put("id", v.getLongValue("id"));
        out.put("createDate", v.getLongValue("createDate"));
        out.put("lastPlayedDate", v.getLongValue("lastPlayedDate"));
        JSONObject ref = new JSONObject(true);
        ref.put("id", o.getString("id"));
        out.put("order", ref);
        out.put("video", videoInfo(v));
        return out;
    }
}
