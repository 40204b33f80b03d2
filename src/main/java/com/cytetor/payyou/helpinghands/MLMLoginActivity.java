/*
 * Shows one button that opens MLMMainActivity and closes this screen, so back from that screen
 * does not come here. The action bar's up arrow behaves like the back key.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class MLMLoginActivity extends AppCompatActivity {

    Button login_mlm_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlmlogin);

        // for title and back and icon
        getSupportActionBar().setTitle("MLM Login");
        // Needs a theme with an action bar, or this call fails on a null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        login_mlm_button=findViewById(R.id.login_mlm_button);
        login_mlm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MLMLoginActivity.this, MLMMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    //for back, top tool bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Sends up through the normal back handling, so both leave the screen the same way.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
