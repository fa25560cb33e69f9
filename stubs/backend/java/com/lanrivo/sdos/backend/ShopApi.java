// Backend replacement, shop area (tinnitus module): the home page's adverts and audition music,
// the online shop (products by style, product details, gift coupons and rights, usable coupons),
// coupons to claim and use, receipt addresses, orders with their price computed from the product
// and the coupons, the UnionPay form of an order, the payment proxies' prepay answers (at the paths
// of their fixed outside addresses, which the setting sdos.outsideApi points at this server), the
// member benefits, the user's assistant and the modular (rehabilitation principle) pages.
//
// Seeded from the "shop" section of the seed file; its "files" map adds the section's static files
// (images, audio) to the server's files, relative to the seed file's folder.
package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop's endpoints and state. Products, coupons, adverts and pages come from the seed; coupon
 * records, addresses and orders are kept per user as the app creates them.
 */
public class ShopApi {
    /** An order's price never goes below this, however large its coupons (the app shows the same). */
    private static final BigDecimal MIN_PRICE = new BigDecimal("0.01");
    private static final String ORDER_UNPAID = "0";

    private final BackendServer server;

    final Map<String, JSONObject> products = new LinkedHashMap<>(); // read by MineApi (my orders)
    final Map<String, JSONObject> coupons = new LinkedHashMap<>(); // read by VertigoApi (my coupons)
    private final Map<String, JSONObject> rights = new LinkedHashMap<>();
    private final JSONArray adverts = new JSONArray();
    private final JSONArray auditionMusic = new JSONArray();
    private final JSONArray memberBenefits = new JSONArray();
    private final JSONArray modulars = new JSONArray();
    private final JSONArray assistants = new JSONArray();
    /** Coupon records (claimed coupons) by record id: id, couponId, userId, status "0"/"1", getDate, orderId. */
    final Map<String, JSONObject> couponRecords = new LinkedHashMap<>(); // read by VertigoApi, under this object's lock
    /** Receipt addresses by addrId, each with its userId. */
    private final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    /** Orders by id, each with its userId and productId. */
    final Map<String, JSONObject> orders = new LinkedHashMap<>(); // shared with MineApi (my orders), under this object's lock
    private int recordSeq = 1000;
    private long addrSeq = 100;
    private int orderSeq = 10000;

    ShopApi(BackendServer server) {
        this.server = server;
        server.seeders.add(this::load);
        server.route("/mobile/portal/advertList.shtml", this::advertList);
        server.route("/mobile/portal/getAuditionMusicList.shtml", this::auditionMusicList);
        server.route("/mobile/portal/onlineBuy.shtml", this::onlineBuy);
        server.route("/mobile/portal/productInfo.shtml", this::productInfo);
        server.route("/mobile/portal/getCouponListForProduct.shtml", this::giftCouponsForProduct);
        server.route("/mobile/portal/getMemberForProduct.shtml", this::giftRightForProduct);
        server.route("/mobile/portal/getUserableCouponListForProduct.shtml", this::usableCouponsForProduct);
        server.route("/mobile/portal/orderedList.shtml", this::memberBenefits);
        server.route("/mobile/portal/getModularList.shtml", this::modularList);
        server.route("/mobile/user/confirmProduct.shtml", this::confirmProduct);
        server.route("/mobile/user/getCouponList.shtml", this::claimableCoupons);
        server.route("/mobile/user/getCoupon.shtml", this::claimCoupon);
        server.route("/mobile/user/useMyCouponList.shtml", this::myCouponsForProduct);
        server.route("/mobile/user/getReceiptAddrList.shtml", this::addressList);
        server.route("/mobile/user/getReceiptAddr.shtml", this::address);
        server.route("/mobile/user/saveReceiptAddr.shtml", r -> saveAddress(r, false));
        server.route("/mobile/user/updateReceiptAddr.shtml", r -> saveAddress(r, true));
        server.route("/mobile/user/deleteReceiptAddr.shtml", this::deleteAddress);
        server.route("/mobile/user/setDefaultReceiptAddr.shtml", this::setDefaultAddress);
        server.route("/mobile/user/addOrderFor.shtml", this::addOrder);
        server.route("/mobile/user/getOrderInfo.shtml", this::orderInfo);
        server.route("/mobile/user/unionpay.shtml", this::unionPay);
        server.route("/mobile/user/getMyCustService.shtml", this::myCustService);
        server.route("/wxPayProxy", r -> prepay(r, true));
        server.route("/aliPayProxy", r -> prepay(r, false));
    }

    private synchronized void load(JSONObject seed) {
        JSONObject shop = seed.getJSONObject("shop");
        if (shop == null) return;
        putAll(products, shop.getJSONArray("products"), "id");
        putAll(coupons, shop.getJSONArray("coupons"), "id");
        putAll(rights, shop.getJSONArray("rights"), "id");
        addAll(adverts, shop.getJSONArray("adverts"));
        addAll(auditionMusic, shop.getJSONArray("auditionMusic"));
        addAll(memberBenefits, shop.getJSONArray("memberBenefits"));
        addAll(modulars, shop.getJSONArray("modulars"));
        addAll(assistants, shop.getJSONArray("assistants"));
        JSONArray addrSeed = shop.getJSONArray("addresses");
        for (int i = 0; addrSeed != null && i < addrSeed.size(); i++) {
            JSONObject a = (JSONObject) addrSeed.getJSONObject(i).clone();
            a.put("addrId", ++addrSeq);
            addresses.put(addrSeq, a);
        }
        JSONObject fileSeed = shop.getJSONObject("files");
        if (fileSeed != null) {
            Path dir = Paths.get(System.getProperty("sdos.backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent();
            for (String id : fileSeed.keySet()) server.files.put(id, dir.resolve(fileSeed.getString(id)));
        }
    }

    private static void putAll(Map<String, JSONObject> into, JSONArray items, String key) {
        for (int i = 0; items != null && i < items.size(); i++) {
            into.put(items.getJSONObject(i).getString(key), items.getJSONObject(i));
        }
    }

    private static void addAll(JSONArray into, JSONArray items) {
        if (items != null) into.addAll(items);
    }

    /** The logged-in user of the request's session; a session without one answers code -2. */
    private String needUser(BackendServer.Req r) {
        BackendServer.Session s = server.needSession(r);
        if (s.userId == null) throw new BackendServer.ApiError(-2, "请先登录");
        return s.userId;
    }

    private JSONObject needProduct(String id) {
        JSONObject p = id == null ? null : products.get(id);
        if (p == null) throw new BackendServer.ApiError(1, "商品不存在");
        return p;
    }

    /** Whether the coupon may be used on the product: an empty product list means any product. */
    private static boolean appliesTo(JSONObject coupon, String productId) {
        JSONArray only = coupon.getJSONArray("products");
        return only == null || only.isEmpty() || only.contains(productId);
    }

    /** The fields of a coupon the app reads (Coupon: id, name, price, isOverlay). */
    private static JSONObject couponView(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("name", c.getString("name"));
        o.put("price", c.getString("price"));
        o.put("isOverlay", c.getString("isOverlay"));
        return o;
    }

    // ------------------------------------------------------------------ home page

    private synchronized Object advertList(BackendServer.Req r) {
        server.needSession(r);
        return new JSONArray(new ArrayList<>(adverts));
    }

    private synchronized Object auditionMusicList(BackendServer.Req r) {
        server.needSession(r);
        return new JSONArray(new ArrayList<>(auditionMusic));
    }

    private synchronized Object memberBenefits(BackendServer.Req r) {
        server.needSession(r);
        return new JSONArray(new ArrayList<>(memberBenefits));
    }

    private synchronized Object modularList(BackendServer.Req r) {
        server.needSession(r);
        return new JSONArray(new ArrayList<>(modulars));
    }

    // ------------------------------------------------------------------ products

    /** Products of one style (1 courses, 2 goods, 3 membership, 4 advisers), in sort order. */
    private synchronized Object onlineBuy(BackendServer.Req r) {
        server.needSession(r);
        String style = r.param("style");
        JSONArray out = new JSONArray();
        for (JSONObject p : products.values()) {
            if (style != null && style.equals(p.getString("style"))) out.add(p);
        }
        out.sort((a, b) -> Integer.compare(((JSONObject) a).getIntValue("sortOrder"), ((JSONObject) b).getIntValue("sortOrder")));
        return out;
    }

    private synchronized Object productInfo(BackendServer.Req r) {
        server.needSession(r);
        return needProduct(r.param("id"));
    }

    /** The coupons given with the product, each as [couponId, couponName]. */
    private synchronized Object giftCouponsForProduct(BackendServer.Req r) {
        server.needSession(r);
        JSONObject p = needProduct(r.param("productId"));
        JSONArray out = new JSONArray();
        for (String id : split(p.getString("couponIds"))) {
            JSONObject c = coupons.get(id);
            if (c != null) {
                JSONArray row = new JSONArray();
                row.add(c.getString("id"));
                row.add(c.getString("name"));
                out.add(row);
            }
        }
        return out;
    }

    /** The right given with the product (a Coupon-shaped {id, name}), or no data when it has none. */
    private synchronized Object giftRightForProduct(BackendServer.Req r) {
        server.needSession(r);
        JSONObject p = needProduct(r.param("productId"));
        JSONObject right = p.getString("giftMember") == null ? null : rights.get(p.getString("giftMember"));
        if (right == null) return null;
        JSONObject o = new JSONObject(true);
        o.put("id", right.getString("id"));
        o.put("name", right.getString("name"));
        return o;
    }

    /** Every coupon that may be used on the product. */
    private synchronized Object usableCouponsForProduct(BackendServer.Req r) {
        server.needSession(r);
        String productId = needProduct(r.param("productId")).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject c : coupons.values()) {
            if (appliesTo(c, productId)) out.add(couponView(c));
        }
        return out;
    }

    /**
     * Checked before buying: "" lets the user go ahead; a text is a prompt the app asks the user to
     * confirm (here: the user already has an unpaid order for this product).
     */
    private synchronized Object confirmProduct(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject p = needProduct(r.param("productId"));
        for (JSONObject o : orders.values()) {
            if (userId.equals(o.getString("userId")) && p.getString("id").equals(o.getString("productId"))
                    && ORDER_UNPAID.equals(o.getString("status"))) {
                return "您已有一个未支付的「" + p.getString("name") + "」订单（订单号" + o.getString("id") + "），确定要再下一单吗？";
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ coupons

    boolean hasClaimed(String userId, String couponId) {
        for (JSONObject rec : couponRecords.values()) {
            if (userId.equals(rec.getString("userId")) && couponId.equals(rec.getString("couponId"))) return true;
        }
        return false;
    }

    /** Coupons the user may still claim for the product. */
    private synchronized Object claimableCoupons(BackendServer.Req r) {
        String userId = needUser(r);
        String productId = needProduct(r.param("productId")).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject c : coupons.values()) {
            if (c.getBooleanValue("claimable") && appliesTo(c, productId) && !hasClaimed(userId, c.getString("id"))) {
                out.add(couponView(c));
            }
        }
        return out;
    }

    /** Claims a coupon: the user gets an unused coupon record. Each coupon can be claimed once. */
    synchronized Object claimCoupon(BackendServer.Req r) { // also the vertigo saveMyCoupon
        String userId = needUser(r);
        JSONObject c = r.param("couponId") == null ? null : coupons.get(r.param("couponId"));
        if (c == null || !c.getBooleanValue("claimable")) throw new BackendServer.ApiError(1, "优惠券不存在");
        if (hasClaimed(userId, c.getString("id"))) throw new BackendServer.ApiError(1, "您已领取过该优惠券");
        JSONObject rec = new JSONObject(true);
        rec.put("id", "CR" + (++recordSeq));
        rec.put("couponId", c.getString("id"));
        rec.put("userId", userId);
        rec.put("status", "0");
        rec.put("getDate", String.valueOf(System.currentTimeMillis()));
        couponRecords.put(rec.getString("id"), rec);
        return null;
    }

    /** The user's unused coupon records that may be used on the product (CouponRecord, coupon as JSON text). */
    private synchronized Object myCouponsForProduct(BackendServer.Req r) {
        String userId = needUser(r);
        String productId = needProduct(r.param("productId")).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject rec : couponRecords.values()) {
            JSONObject c = coupons.get(rec.getString("couponId"));
            if (userId.equals(rec.getString("userId")) && "0".equals(rec.getString("status")) && appliesTo(c, productId)) {
                JSONObject o = new JSONObject(true);
                o.put("id", rec.getString("id"));
                o.put("coupon", JSON.toJSONString(couponView(c)));
                o.put("status", rec.getString("status"));
                o.put("getDate", rec.getString("getDate"));
                out.add(o);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ addresses

    private static JSONObject addressView(JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        o.remove("userId");
        return o;
    }

    private JSONObject needAddress(String userId, String addrId) {
        JSONObject a = null;
        try {
            a = addrId == null ? null : addresses.get(Long.valueOf(addrId));
        } catch (NumberFormatException e) {
            // not an id: no such address
        }
        if (a == null || !userId.equals(a.getString("userId"))) throw new BackendServer.ApiError(1, "收货地址不存在");
        return a;
    }

    private synchronized Object addressList(BackendServer.Req r) {
        String userId = needUser(r);
        JSONArray out = new JSONArray();
        for (JSONObject a : addresses.values()) {
            if (userId.equals(a.getString("userId"))) out.add(addressView(a));
        }
        return out;
    }

    private synchronized Object address(BackendServer.Req r) {
        return addressView(needAddress(needUser(r), r.param("addrId")));
    }

    /** Adds (or with update, changes) an address; a default one clears the others' default. */
    private synchronized Object saveAddress(BackendServer.Req r, boolean update) {
        String userId = needUser(r);
        JSONObject a = update ? needAddress(userId, r.param("addrId")) : new JSONObject(true);
        String name = r.param("name"), mobile = r.param("mobile"), area = r.param("area"), detail = r.param("detailAddr");
        if (isBlank(name)) throw new BackendServer.ApiError(1, "请输入收货人");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new BackendServer.ApiError(1, "请输入正确的手机号码");
        if (isBlank(area) || isBlank(detail)) throw new BackendServer.ApiError(1, "请填写完整的收货地址");
        boolean isDefault = "1".equals(r.param("isDefault"));
        if (!update) {
            a.put("addrId", ++addrSeq);
            a.put("userId", userId);
        }
        a.put("name", name);
        a.put("mobile", mobile);
        a.put("area", area);
        a.put("detailAddr", detail);
        a.put("zipCode", r.param("zipCode") == null ? "" : r.param("zipCode"));
        a.put("isDefault", isDefault ? 1 : 0);
        addresses.put(a.getLong("addrId"), a);
        if (isDefault) makeDefault(userId, a);
        return null;
    }

    private void makeDefault(String userId, JSONObject chosen) {
        for (JSONObject a : addresses.values()) {
            if (userId.equals(a.getString("userId"))) a.put("isDefault", a == chosen ? 1 : 0);
        }
    }

    private synchronized Object deleteAddress(BackendServer.Req r) {
        JSONObject a = needAddress(needUser(r), r.param("addrId"));
        addresses.remove(a.getLong("addrId"));
        return null;
    }

    private synchronized Object setDefaultAddress(BackendServer.Req r) {
        String userId = needUser(r);
        makeDefault(userId, needAddress(userId, r.param("addrId")));
        return null;
    }

    // ------------------------------------------------------------------ orders

    /**
     * The price of the product before coupons: a membership product (style 3, vertigo 8) costs its monthly
     * price times its months (memberValid), any other product its price.
     */
    static BigDecimal basePrice(JSONObject product) {
        BigDecimal price = new BigDecimal(product.getString("price"));
        String months = product.getString("memberValid");
        if (("3".equals(product.getString("style")) || "8".equals(product.getString("style"))) && months != null && months.matches("\\d+")) {
            price = price.multiply(new BigDecimal(months));
        }
        return price;
    }

    /**
     * A coupon record of the user, unused and valid for the product; its coupon is returned.
     */
    private JSONObject usableRecordCoupon(String userId, String recordId, String productId) {
        JSONObject rec = couponRecords.get(recordId);
        if (rec == null || !userId.equals(rec.getString("userId"))) throw new BackendServer.ApiError(1, "优惠券不存在");
        JSONObject c = coupons.get(rec.getString("couponId"));
        if (!"0".equals(rec.getString("status"))) throw new BackendServer.ApiError(1, "优惠券「" + c.getString("name") + "」已使用");
        if (!appliesTo(c, productId)) throw new BackendServer.ApiError(1, "优惠券「" + c.getString("name") + "」不适用于该商品");
        return c;
    }

    /**
     * Creates an unpaid order for the product. radioSelectId is the one coupon that cannot be
     * combined (isOverlay "0"), multiSelectIds ("id,id,") the ones that can; the price is the
     * product's price less every chosen coupon, at least 0.01. Goods (style 2, 7) need an address.
     */
    private synchronized Object addOrder(BackendServer.Req r) {
        String userId = needUser(r);
        JSONObject p = needProduct(r.param("productId"));
        String productId = p.getString("id");
        Set<String> recordIds = new LinkedHashSet<>();
        BigDecimal price = basePrice(p);
        String single = r.param("radioSelectId");
        if (!isBlank(single)) {
            price = price.subtract(new BigDecimal(usableRecordCoupon(userId, single, productId).getString("price")));
            recordIds.add(single);
        }
        for (String id : split(r.param("multiSelectIds"))) {
            JSONObject c = usableRecordCoupon(userId, id, productId);
            if ("0".equals(c.getString("isOverlay"))) {
                throw new BackendServer.ApiError(1, "优惠券「" + c.getString("name") + "」不能与其他优惠券叠加使用");
            }
            if (!recordIds.add(id)) throw new BackendServer.ApiError(1, "优惠券「" + c.getString("name") + "」重复使用");
            price = price.subtract(new BigDecimal(c.getString("price")));
        }
        JSONObject addr = null;
        if ("2".equals(p.getString("style")) || "7".equals(p.getString("style"))) { // goods: tinnitus 2, vertigo 7
            if (isBlank(r.param("addrId"))) throw new BackendServer.ApiError(1, "请选择收货地址");
            addr = needAddress(userId, r.param("addrId"));
        }
        if (price.compareTo(MIN_PRICE) < 0) price = MIN_PRICE;

        JSONObject o = new JSONObject(true);
        o.put("id", "SD" + (++orderSeq));
        o.put("name", p.getString("name"));
        o.put("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("status", ORDER_UNPAID);
        o.put("payStyle", r.param("payStyle"));
        o.put("createDate", String.valueOf(System.currentTimeMillis()));
        o.put("isDelivery", addr == null ? "0" : "1");
        o.put("myCouponIds", String.join(",", recordIds));
        o.put("type", p.getString("style"));
        o.put("userId", userId);
        o.put("productId", productId);
        if (addr != null) o.put("receiptAddr", addressView(addr));
        orders.put(o.getString("id"), o);
        for (String id : recordIds) {
            couponRecords.get(id).put("status", "1");
            couponRecords.get(id).put("orderId", o.getString("id"));
            couponRecords.get(id).put("useDate", o.getString("createDate"));
        }
        JSONObject info = orderView(o);
        info.put("product", JSON.toJSONString(p));
        if (addr != null) info.put("receiptAddr", JSON.toJSONString(addressView(addr)));
        return info;
    }

    /** An order as the app reads it: without userId and productId, and without music while unpaid. */
    static JSONObject orderView(JSONObject o) {
        JSONObject v = (JSONObject) o.clone();
        v.remove("userId");
        v.remove("productId");
        if (!"1".equals(v.getString("status"))) v.remove("myMusic");    // an unpaid order gives no music yet
        return v;
    }

    private JSONObject needOrder(String userId, String orderId) {
        JSONObject o = orderId == null ? null : orders.get(orderId);
        if (o == null || !userId.equals(o.getString("userId"))) throw new BackendServer.ApiError(1, "订单不存在");
        return o;
    }

    /** The order with its product (Order: id, name, price, status, payStyle, createDate, type, product, receiptAddr). */
    private synchronized Object orderInfo(BackendServer.Req r) {
        JSONObject o = needOrder(needUser(r), r.param("orderId"));
        JSONObject v = orderView(o);
        v.put("product", products.get(o.getString("productId")));
        return v;
    }

    /**
     * The UnionPay payment form of an unpaid order (an HTML page the app shows). UnionPay is a
     * billing service this replacement cannot reach: the form says so, and the order stays unpaid.
     */
    private synchronized Object unionPay(BackendServer.Req r) {
        JSONObject o = needOrder(needUser(r), r.param("orderId"));
        if (!ORDER_UNPAID.equals(o.getString("status"))) throw new BackendServer.ApiError(1, "订单已支付");
        return "<html><head><meta charset='utf-8'><title>银联在线支付</title></head><body>"
                + "<h3>银联在线支付</h3>"
                + "<form id='pay_form' method='post' action='about:blank'>"
                + "<input type='hidden' name='orderId' value='" + o.getString("id") + "'/>"
                + "<input type='hidden' name='txnAmt' value='" + o.getString("price") + "'/>"
                + "<p>订单号：" + o.getString("id") + "</p>"
                + "<p>商品：" + escape(o.getString("name")) + "</p>"
                + "<p>应付金额：" + o.getString("price") + "元</p>"
                + "<p id='pay_state'>银联支付服务暂不可用，订单未支付。</p>"
                + "</form></body></html>";
    }

    /**
     * The payment proxy's prepay answer for an order (a JSON body: WeChat's out_trade_no, Alipay's
     * outTradeNo), as a billing stand-in: an unpaid order gets what the app hands on to the WeChat or
     * Alipay SDK, unsigned (their stand-ins never pay); no order is ever made paid here.
     */
    private synchronized Object prepay(BackendServer.Req r, boolean wechat) {
        JSONObject body = JSON.parseObject(r.rawParams);
        JSONObject o = body == null ? null : orders.get(body.getString(wechat ? "out_trade_no" : "outTradeNo"));
        boolean unpaid = o != null && ORDER_UNPAID.equals(o.getString("status"));
        JSONObject a = new JSONObject(true);
        a.put("result_code", unpaid ? "SUCCESS" : "FAIL");
        if (!unpaid) {
            a.put("err_code_des", o == null ? "订单不存在" : "订单已支付");
        } else if (wechat) {
            a.put("prepay_id", "prepay-" + o.getString("id"));
            a.put("appId", "");
            a.put("partnerId", "");
            a.put("nonceStr", Long.toHexString(System.nanoTime()));
            a.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            a.put("packageValue", "Sign=WXPay");
            a.put("sign", "");
        } else {
            a.put("orderStr", "out_trade_no=" + o.getString("id") + "&total_amount=" + o.getString("price"));
        }
        return new BackendServer.Bare(a);
    }

    // ------------------------------------------------------------------ assistant

    /** The user's dedicated assistant (AdminInfo: id, admin = JSON text of name, wechat, qq, wxQrcode). */
    private synchronized Object myCustService(BackendServer.Req r) {
        String userId = needUser(r);
        if (assistants.isEmpty()) return null;
        JSONObject a = assistants.getJSONObject(Math.floorMod(userId.hashCode(), assistants.size()));
        JSONObject admin = new JSONObject(true);
        admin.put("name", a.getString("name"));
        admin.put("wechat", a.getString("wechat"));
        admin.put("qq", a.getString("qq"));
        admin.put("wxQrcode", a.getString("wxQrcode"));
        JSONObject info = new JSONObject(true);
        info.put("id", a.getLong("id"));
        info.put("admin", admin.toJSONString());
        return info;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "a,b," -> [a, b]; null or empty -> []. */
    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        if (ids == null) return out;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
