/*
 * Runs one gateway payment each time the screen is created. Subclasses give the title, the
 * confirmation screen and, if needed, a different amount source. onCreate shows the amount and
 * calls the gateway with the orderid extra. The callback either opens the confirmation screen or
 * toasts a failure, and it closes this screen in both cases.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import paymentgateway.PaymentGateway;

/** Shared online payment flow: shows the amount, asks the gateway, opens the done screen on approval. */
public abstract class OnlinePayActivity extends AppCompatActivity {

    private final String title;
    private final Class<?> doneScreen;

    protected OnlinePayActivity(String title, Class<?> doneScreen) {
        this.title = title;
        this.doneScreen = doneScreen;
    }

    /**
     * By default reads the txnAmount string extra; Checksum overrides this.
     */
    protected String amount() {
        return getIntent().getStringExtra("txnAmount");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);
        getSupportActionBar().setTitle(title);

        final String orderId = getIntent().getStringExtra("orderid");
        // A missing amount is shown as ₹null and is passed to the gateway as null.
        final String amount = amount();
        ((TextView) findViewById(R.id.pay_amount)).setText("Amount : ₹" + amount);
        ((TextView) findViewById(R.id.pay_status)).setText(R.string.pay_waiting);

        PaymentGateway.pay(orderId, amount, new PaymentGateway.Callback() {
            @Override
            public void onResult(boolean approved) {
                if (approved) {
                    Intent intent = new Intent(OnlinePayActivity.this, doneScreen);
                    // These are the extra keys that Orderdone reads.
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("totalAmount", amount);
                    startActivity(intent);
                } else {
                    Toast.makeText(OnlinePayActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();
                }
                // Finishing here means Back from the confirmation screen skips the payment screen.
                finish();
            }
        });
    }
}
