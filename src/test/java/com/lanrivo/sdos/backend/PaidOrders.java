package com.lanrivo.sdos.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Test-side only: paid state on the backend replacement, as the billing service would leave it
 * after a real payment (the billing stand-ins never pay, and the seed holds nothing paid), and a
 * product's price.
 */
public final class PaidOrders {
    private static int seq = 90000;

    private PaidOrders() {
    }

    /** Marks the order with this id paid, whichever area holds it (shop, test, video or music order). */
    public static void markPaid(BackendServer server, String orderId) {
        ShopApi shop = VertigoApi.of(server).shop;
        synchronized (shop) {
            if (shop.orders.containsKey(orderId)) shop.orders.get(orderId).put("status", "1");
        }
        TestApi test = TestApi.of(server);
        synchronized (test) {
            if (test.orders.containsKey(orderId)) test.orders.get(orderId).put("status", "1");
        }
        VideoApi video = VideoApi.of(server);
        synchronized (video) {
            if (video.orders.containsKey(orderId)) video.orders.get(orderId).put("status", "1");
        }
        MusicApi music = MusicApi.of(server);
        synchronized (music) {
            for (JSONObject p : music.packages.values()) {
                if (orderId.equals(p.getJSONObject("order").getString("id"))) p.getJSONObject("order").put("status", "1");
            }
        }
    }

    /** Sets a shop product's price (null: the product comes without one); returns the price it had. */
    public static String productPrice(BackendServer server, String productId, String price) {
        ShopApi shop = VertigoApi.of(server).shop;
        synchronized (shop) {
            return (String) shop.products.get(productId).put("price", price);
        }
    }

    /** A paid tinnitus test order of the user (what paying for a course leaves); returns its id. */
    public static String testOrder(BackendServer server, String userId, String name) {
        TestApi test = TestApi.of(server);
        JSONObject o = new JSONObject(true);
        o.put("id", "T" + (++seq));
        o.put("userId", userId);
        o.put("name", name);
        o.put("createDate", String.valueOf(System.currentTimeMillis()));
        o.put("price", "199");
        o.put("status", "1");
        o.put("type", "1");
        synchronized (test) {
            test.orders.put(o.getString("id"), o);
        }
        return o.getString("id");
    }

    /** A paid video order of the user with this mobile, with the training package's videos; returns its id. */
    public static String videoOrder(BackendServer server, String mobile, String packageId, String remarks) {
        String userId = AccountApi.of(server).userByMobile(mobile).getString("id");
        String id = "VO" + (++seq);
        VideoApi video = VideoApi.of(server);
        synchronized (video) {
            video.addOrder(id, userId, packageId, System.currentTimeMillis(), remarks, "1");
        }
        return id;
    }
}
