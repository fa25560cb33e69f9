package com.lanrivo.sdos.backend;

/**
 * Test-side only: marks an order paid on the backend replacement, as the billing service would
 * after a real payment (the billing stand-ins never pay).
 */
public final class PaidOrders {
    private PaidOrders() {
    }

    public static void markPaid(BackendServer server, String orderId) {
        ShopApi shop = VertigoApi.of(server).shop;
        synchronized (shop) {
            shop.orders.get(orderId).put("status", "1");
        }
    }
}
