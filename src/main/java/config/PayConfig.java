package config;

import app.config.AppConstants;

/**
 * Payment settings: the address at which the app's server receives the payment providers'
 * notices of a paid order.
 */
public class PayConfig {
    public static String notifyUrl = AppConstants.SERVERIP + "/user/payNotify.shtml";
}
