package b;

import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's event reporter (an ad service: it only logs what it is
 * given).
 */
public class b_2 {
    /**
     * Reports a registration.
     */
    public static void b(String method, boolean success) {
        Log.d(k_2.TAG, "register method=" + method + " success=" + success);
    }

    /**
     * Reports a purchase.
     */
    public static void a(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean success, int amount) {
        Log.d(k_2.TAG, "purchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + success + " amount=" + amount);
    }
}
