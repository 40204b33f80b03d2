package paymentgateway;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the online payment gateway: it declines every payment; only a test's own call to
 * setApproving(true) makes it approve. Nothing is charged.
 */
public final class PaymentGateway {

    public interface Callback {
        void onResult(boolean approved);
    }

    private static volatile boolean approving;

    private PaymentGateway() {
    }

    public static void setApproving(boolean value) {
        approving = value;
    }

    public static void pay(String orderId, String amount, final Callback callback) {
        final boolean approved = approving;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(approved);
            }
        });
    }
}
