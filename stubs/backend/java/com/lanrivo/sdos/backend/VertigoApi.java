// Backend replacement, vertigo area: the vertigo membership (dizzMember), the to-do counts and
// reminders of the vertigo main screen, and the "my coupons" lists by state with claiming.
//
// Products, coupons, coupon records and orders are the shop's (ShopApi); the membership comes from
// the user's paid membership orders (style 8); the "vertigo" seed section's "couponRecords" are
// coupons users already hold.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The vertigo module's own endpoints; the shop's state is read through the ShopApi given.
 */
public class VertigoApi {
    private static final String MEMBER_STYLE = "8";
    private static final String ORDER_PAID = "1";
    /** An SMS reminder goes out when the membership has this many days or fewer left. */
    private static final int SMS_DAYS = 3;
    private static final Map<BackendServer, VertigoApi> OF_SERVER = new ConcurrentHashMap<>();

    private final BackendServer server;
    final ShopApi shop;

    VertigoApi(BackendServer server, ShopApi shop) {
        this.server = server;
        this.shop = shop;
        OF_SERVER.put(server, this);
        server.seeders.add(this::load);
        server.route("/v2/user/dizzMember", this::dizzMember);
        server.route("/mobile/user/getMyTakenCount.shtml", this::takenCount);
        server.route("/mobile/user/remindMember.shtml", this::remindMember);
        server.route("/mobile/user/remindSms.shtml", this::remindSms);
        server.route("/mobile/user/getUseMyCouponList.shtml", r -> myCoupons(r, State.UNUSED));
        server.route("/mobile/user/getDisableMyCouponList.shtml", r -> myCoupons(r, State.USED));
        server.route("/mobile/user/getExpireMyCouponList.shtml", r -> myCoupons(r, State.EXPIRED));
        server.route("/mobile/user/getNoCouponList.shtml", this::unclaimedCoupons);
        server.route("/mobile/user/saveMyCoupon.shtml", shop::claimCoupon);
    }

    /** The vertigo endpoints of this server (for tests). */
    public static VertigoApi of(BackendServer server) {
        return OF_SERVER.get(server);
    }

    private void load(JSONObject seed) {
        JSONObject vertigo = seed.getJSONObject("vertigo");
        if (vertigo == null) return;
        JSONArray records = vertigo.getJSONArray("couponRecords");
        synchronized (shop) {
            for (int i = 0; records != null && i < records.size(); i++) {
                JSONObject rec = (JSONObject) records.getJSONObject(i).clone();
                shop.couponRecords.put(rec.getString("id"), rec);
            }
        }
    }

    private String needUser(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        if (s.userId == null) throw new BackendServer.ApiError(-2, "请先登录");
        return s.userId;
    }

    private static LocalDate dateOf(String millis) {
        return Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The last day of the user's vertigo membership, or null when never a member: each paid
     * membership order adds its months (from the later of its date and the end so far).
     */
    LocalDate memberUntil(String userId) {
        LocalDate until = null;
        synchronized (shop) {
            for (JSONObject o : shop.orders.values()) {
                JSONObject p = shop.products.get(o.getString("productId"));
                if (!userId.equals(o.getString("userId")) || !ORDER_PAID.equals(o.getString("status"))
                        || p == null || !MEMBER_STYLE.equals(p.getString("style"))) continue;
                LocalDate from = dateOf(o.getString("createDate"));
                if (until != null && until.isAfter(from)) from = until;
                String months = p.getString("memberValid");
                until = from.plusMonths(months != null && months.matches("\\d+") ? Integer.parseInt(months) : 1);
            }
        }
        return until;
    }

    /** ExpiryInfo {expired, effDate}: expired is true for a user who is not (or no longer) a member. */
    private Object dizzMember(BackendServer.Req r) {
        LocalDate until = memberUntil(needUser(r));
        JSONObject o = new JSONObject(true);
        o.put("expired", until == null || until.isBefore(LocalDate.now()));
        o.put("effDate", until == null ? "" : until.toString());
        return o;
    }

    /** Days of membership left (0 or less: none). */
    private int daysLeft(String userId) {
        LocalDate until = memberUntil(userId);
        return until == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), until);
    }

    private Object remindMember(BackendServer.Req r) {
        return daysLeft(needUser(r));
    }

    /** Whether an SMS reminder about the membership's end has gone out (a member with few days left). */
    private Object remindSms(BackendServer.Req r) {
        int days = daysLeft(needUser(r));
        return days > 0 && days <= SMS_DAYS;
    }

    /** UnreadCount: the to-do counts (profile unfinished, unpaid orders, the videos' and follow-ups' from their areas). */
    private Object takenCount(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject user = server.user(userId);
        int unpaid = 0;
        synchronized (shop) {
            for (JSONObject o : shop.orders.values()) {
                if (userId.equals(o.getString("userId")) && "0".equals(o.getString("status"))) unpaid++;
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("userInfoUnfinishedCount", user == null || isBlank(user.getString("name")) ? "1" : "0");
        c.put("orderForUnpayCount", String.valueOf(unpaid));
        int[] videos = VideoApi.of(server).todoCounts(userId);
        c.put("unClockInDizzVideoCount", String.valueOf(videos[0]));
        c.put("unDownloadDizzVideoCount", String.valueOf(videos[1]));
        c.put("mySurveyForUnCount", String.valueOf(TestApi.of(server).openFollowUpCount(userId)));
        return c;
    }

    // ------------------------------------------------------------------ my coupons

    private enum State { UNUSED, USED, EXPIRED }

    private static boolean isExpired(JSONObject coupon) {
        String eff = coupon.getString("effDate");
        return eff != null && !eff.isEmpty() && Long.parseLong(eff) < System.currentTimeMillis();
    }

    /** CouponInfo {id, appointId, name, price, effDate, product (JSON text of the one product, or "")}. */
    private JSONObject couponInfo(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("appointId", c.getString("appointId") == null ? "" : c.getString("appointId"));
        o.put("name", c.getString("name"));
        o.put("price", c.getString("price"));
        o.put("effDate", c.getString("effDate"));
        JSONArray only = c.getJSONArray("products");
        JSONObject p = only != null && only.size() == 1 ? shop.products.get(only.getString(0)) : null;
        o.put("product", p == null ? "" : p.toJSONString());
        return o;
    }

    /** The user's coupon records in one state, as CouponOrder {id, coupon (JSON text), status, getDate, useDate, order}. */
    private Object myCoupons(BackendServer.Req r, State state) {
        String userId = needUser(r);
        JSONArray out = new JSONArray();
        synchronized (shop) {
            for (JSONObject rec : shop.couponRecords.values()) {
                JSONObject c = shop.coupons.get(rec.getString("couponId"));
                if (!userId.equals(rec.getString("userId")) || c == null) continue;
                boolean used = "1".equals(rec.getString("status"));
                State s = used ? State.USED : isExpired(c) ? State.EXPIRED : State.UNUSED;
                if (s != state) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", rec.getString("id"));
                o.put("coupon", JSON.toJSONString(couponInfo(c)));
                o.put("status", rec.getString("status"));
                o.put("getDate", rec.getString("getDate"));
                o.put("useDate", rec.getString("useDate"));
                if (used) {
                    JSONObject order = new JSONObject(true);
                    order.put("id", rec.getString("orderId"));
                    o.put("order", order);
                }
                out.add(o);
            }
        }
        return out;
    }

    /** Coupons the user may still claim (claimable, not yet claimed, not expired), as CouponInfo. */
    private Object unclaimedCoupons(BackendServer.Req r) {
        String userId = needUser(r);
        JSONArray out = new JSONArray();
        synchronized (shop) {
            for (JSONObject c : shop.coupons.values()) {
                if (c.getBooleanValue("claimable") && !isExpired(c) && !shop.hasClaimed(userId, c.getString("id"))) {
                    out.add(couponInfo(c));
                }
            }
        }
        return out;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
