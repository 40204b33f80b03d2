/*
 * Shows the orderid and totalAmount extras under the title from screenTitle, and its home button
 * returns to MainActivity. Subclasses change only the title, by overriding screenTitle; a missing
 * extra shows as null.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/** Confirmation after a cart order; Transdone reuses it for payments. */
public class Orderdone extends AppCompatActivity {

    protected String screenTitle() {
        return "Order placed";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        getSupportActionBar().setTitle(screenTitle());

        ((TextView) findViewById(R.id.done_order_id)).setText("Order Id : " + getIntent().getStringExtra("orderid"));
        ((TextView) findViewById(R.id.done_amount)).setText("Amount : ₹" + getIntent().getStringExtra("totalAmount"));
        findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Orderdone.this, MainActivity.class);
                // CLEAR_TOP closes any screens above an existing MainActivity in the task and
                // brings it forward, and finish then drops this screen too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
