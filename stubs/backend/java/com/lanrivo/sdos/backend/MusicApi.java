// Backend replacement, music area (tinnitus module): the user's purchased music packages (each
// owned by an order and listed once that order is paid, status "1"; a refunded or expired order
// says so in its remarks), the tracks of a
// package, all tracks the user owns, and the two VIP trial-music catalogues (JSON files the VIP
// pages fetch as they are, not in the envelope, at the paths of their fixed outside addresses,
// which the setting sdos.outsideApi points at this server).
//
// Seeded from the "music" section of the seed file: "packages" (id, userId, status, uploadDate,
// order {id, name, remarks, ...}, tracks [{id, name, file}]), "vipTabs" and "vipPackages" (tracks
// name their audio by file id), and "files" (the audio, relative to the seed file's folder).
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MusicApi {

    private static final Map<BackendServer, MusicApi> OF_SERVER = new java.util.concurrent.ConcurrentHashMap<>();

    private final BackendServer server;
    /** Music packages by id, each with its userId, order and tracks. */
    final Map<String, JSONObject> packages = new LinkedHashMap<>();
    private final JSONArray vipTabs = new JSONArray();
    private final JSONArray vipPackages = new JSONArray();

    MusicApi(BackendServer server) {
        this.server = server;
        OF_SERVER.put(server, this);
        server.route("/mobile/user/getMyMusicList.shtml", this::myMusicList);
        server.route("/mobile/user/getMyMusicListForUnDownload.shtml", this::myMusicListForUndownload);
        server.route("/mobile/user/getMusicList.shtml", this::musicList);
        server.route("/mobile/user/getAllMusicForMy.shtml", this::allMusicForMy);
        server.route("/freepre/sdosvipmusic.json", r -> new BackendServer.Bare(withUrls(vipTabs)));
        server.route("/freepre/vipmusicpackage.json", r -> new BackendServer.Bare(withUrls(vipPackages)));
        server.seeders.add(this::load);
    }

    /** The music endpoints of this server (for tests). */
    public static MusicApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    private void load(JSONObject seed) {
        JSONObject music = seed.getJSONObject("music");
        if (music == null) return;
        JSONArray pk = music.getJSONArray("packages");
        for (int i = 0; pk != null && i < pk.size(); i++) {
            JSONObject p = pk.getJSONObject(i);
            packages.put(p.getString("id"), p);
        }
        if (music.getJSONArray("vipTabs") != null) vipTabs.addAll(music.getJSONArray("vipTabs"));
        if (music.getJSONArray("vipPackages") != null) vipPackages.addAll(music.getJSONArray("vipPackages"));
        Path dir = Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent();
        JSONObject fileSeed = music.getJSONObject("files");
        if (fileSeed != null) {
            for (String id : fileSeed.keySet()) server.files.put(id, dir.resolve(fileSeed.getString(id)));
        }
    }

    /** A copy of the tabs (or packages) with each track's "file" turned into its "url". */
    private JSONArray withUrls(JSONArray list) {
        JSONArray out = (JSONArray) JSON.parse(list.toJSONString());
        for (int i = 0; i < out.size(); i++) {
            JSONArray tracks = out.getJSONObject(i).getJSONArray("musicList");
            for (int j = 0; tracks != null && j < tracks.size(); j++) {
                JSONObject m = tracks.getJSONObject(j);
                m.put("url", server.fileUrl((String) m.remove("file")));
            }
        }
        return out;
    }

    private String needUser(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        if (s.userId == null) throw new BackendServer.ApiError(-2, "请先登录");
        return s.userId;
    }

    private synchronized List<JSONObject> packagesOf(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : packages.values()) {
            if (userId.equals(p.getString("userId")) && "1".equals(p.getJSONObject("order").getString("status"))) out.add(p);
        }
        return out;
    }

    /** MyMusic: id, status, isDownLoad, uploadDate, and its order as a JSON string. */
    private static JSONObject myMusicView(JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("id", p.getString("id"));
        v.put("status", p.getString("status"));
        v.put("isDownLoad", p.getString("isDownLoad"));
        v.put("uploadDate", p.getString("uploadDate"));
        JSONObject order = p.getJSONObject("order");
        v.put("order", order == null ? null : order.toJSONString());
        return v;
    }

    /** One page of the user's music packages: {status "1", content [MyMusic]}. */
    private Object myMusicList(BackendServer.Req r) {
        List<JSONObject> mine = packagesOf(needUser(r));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = Math.max(0, (r.intParam("pageNo", 1) - 1) * size);
        JSONArray content = new JSONArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) content.add(myMusicView(mine.get(i)));
        JSONObject page = new JSONObject(true);
        page.put("status", "1");
        page.put("content", content);
        return page;
    }

    /** The user's packages not yet marked downloaded. */
    private Object myMusicListForUndownload(BackendServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : packagesOf(needUser(r))) {
            if (!"1".equals(p.getString("isDownLoad"))) out.add(myMusicView(p));
        }
        return out;
    }

    /** The tracks of one of the user's packages (MusicDownload: id, file, name, myMusic). */
    private Object musicList(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject p;
        synchronized (this) {
            p = packages.get(r.param("myMusicId"));
        }
        if (p == null || !packagesOf(userId).contains(p)) throw new BackendServer.ApiError(1, "音乐包不存在");
        JSONArray out = new JSONArray();
        JSONArray tracks = p.getJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.size(); i++) {
            JSONObject t = tracks.getJSONObject(i);
            JSONObject v = new JSONObject(true);
            v.put("id", t.getString("id"));
            v.put("file", t.getString("file"));
            v.put("name", t.getString("name"));
            v.put("myMusic", p.getString("id"));
            v.put("status", 0);
            out.add(v);
        }
        return out;
    }

    /** Every track the user owns, over all packages (MusicInfo: id, file, name). */
    private Object allMusicForMy(BackendServer.Req r) {
        List<JSONObject> mine = packagesOf(needUser(r));
        int size = Math.max(1, r.intParam("pageSize", 60));
        int from = Math.max(0, (r.intParam("pageNo", 1) - 1) * size);
        JSONArray all = new JSONArray();
        for (JSONObject p : mine) {
            JSONArray tracks = p.getJSONArray("tracks");
            for (int i = 0; tracks != null && i < tracks.size(); i++) {
                JSONObject t = tracks.getJSONObject(i);
                JSONObject v = new JSONObject(true);
                v.put("id", t.getString("id"));
                v.put("file", t.getString("file"));
                v.put("name", t.getString("name"));
                all.add(v);
            }
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }
}
