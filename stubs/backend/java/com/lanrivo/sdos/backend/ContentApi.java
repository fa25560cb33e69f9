// Backend replacement, content area: the CMS pages the app shows by page id (getPage) and the
// notice articles a push notification leads to (getArticleList, paged, for a signed-in user).
//
// Seed section "content": "pages" (PageInfo objects keyed by pageId; a pageUrl "redirect:/path" is
// loaded by the app from the server itself), "articles" (Article objects; the list is sent newest
// first) and "files" (file id -> path relative to the seed's folder, served under /static/file/).
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.backend.BackendServer.ApiError;
import com.lanrivo.sdos.backend.BackendServer.Req;
import com.lanrivo.sdos.backend.BackendServer.Session;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The content endpoints of the backend replacement: pages and notice articles. */
public class ContentApi {

    /** getArticleList's code for a session without a signed-in user (the app then logs out). */
    static final int NOT_LOGGED_IN = -2;

    private final BackendServer server;
    private final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    private final List<JSONObject> articles = new ArrayList<>();

    ContentApi(BackendServer server) {
        this.server = server;
        server.seeders.add(this::load);
        server.route("/mobile/portal/getPage.shtml", this::getPage);
        server.route("/mobile/user/getArticleList.shtml", this::getArticleList);
    }

    private void load(JSONObject seed) {
        JSONObject content = seed.getJSONObject("content");
        if (content == null) return;
        JSONArray pageSeed = content.getJSONArray("pages");
        for (int i = 0; pageSeed != null && i < pageSeed.size(); i++) {
            JSONObject p = pageSeed.getJSONObject(i);
            pages.put(p.getString("pageId"), p);
        }
        JSONArray articleSeed = content.getJSONArray("articles");
        synchronized (articles) {
            for (int i = 0; articleSeed != null && i < articleSeed.size(); i++) {
                articles.add(articleSeed.getJSONObject(i));
            }
            articles.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createDate")).reversed());
        }
        JSONObject fileSeed = content.getJSONObject("files");
        Path dir = Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent();
        for (String id : fileSeed == null ? new ArrayList<String>() : fileSeed.keySet()) {
            server.files.put(id, dir.resolve(fileSeed.getString(id)));
        }
    }

    /** pageId -> the page; an unknown id answers result false. */
    private Object getPage(Req r) {
        server.needSession(r);
        JSONObject page = pages.get(String.valueOf(r.param("pageId")));
        if (page == null) throw new ApiError(1, "页面不存在");
        return new JSONObject(new java.util.LinkedHashMap<>(page));
    }

    /** pageNo (from 1) and pageSize (default 10) of the notice list; code -2 when nobody is signed in. */
    private Object getArticleList(Req r) {
        Session s = server.needSession(r);
        if (server.userOf(s) == null) throw new ApiError(NOT_LOGGED_IN, "请先登录");
        int pageNo = number(r.param("pageNo"), 1);
        int pageSize = number(r.param("pageSize"), 10);
        if (pageNo < 1 || pageSize < 1) throw new ApiError(1, "分页参数错误");
        JSONArray out = new JSONArray();
        synchronized (articles) {
            long from = (long) (pageNo - 1) * pageSize;
            for (long i = from; i < articles.size() && i < from + pageSize; i++) {
                out.add(new JSONObject(new java.util.LinkedHashMap<>(articles.get((int) i))));
            }
        }
        return out;
    }

    private static int number(String v, int fallback) {
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(1, "分页参数错误");
        }
    }
}
