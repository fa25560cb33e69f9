package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Blocks the music of an order that was refunded or has expired: the order's remarks tell it,
 * and the state is remembered per order id ("musicOrderBlock" preferences) so that downloads and
 * playback of its tracks can be refused later.
 */
public class MusicOrderBlockUtils {
    private static final String PREFS = "musicOrderBlock";

    /**
     * Whether the remarks mark the order as refunded or expired.
     */
    public static boolean isBlocked(String remarks) {
        if (TextUtils.isEmpty(remarks)) {
            return false;
        }
        return remarks.contains("退款") || remarks.contains("过期");
    }

    /**
     * Records the order's state from its current remarks and returns it (true = blocked).
     */
    public static boolean updateBlockState(String orderId, String remarks) {
        boolean blocked = isBlocked(remarks);
        SharedPreferences sp = prefs();
        if (sp != null && !TextUtils.isEmpty(orderId)) {
            if (blocked) {
                sp.edit().putBoolean(orderId, true).apply();
            } else {
                sp.edit().remove(orderId).apply();
            }
        }
        return blocked;
    }

    /**
     * Whether the order was last recorded as blocked.
     */
    public static boolean isRefundBlocked(String orderId) {
        SharedPreferences sp = prefs();
        return sp != null && !TextUtils.isEmpty(orderId) && sp.getBoolean(orderId, false);
    }

    public static String getBlockMessage(String remarks) {
        if (remarks != null && remarks.contains("过期")) {
            return "该订单已过期，无法查看音乐";
        }
        return "该订单已退款，无法查看音乐";
    }

    public static String getPlayBlockMessage() {
        return "该音乐所属订单已退款或过期，无法播放";
    }

    private static SharedPreferences prefs() {
        Context context = AppUtils.getAppApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
