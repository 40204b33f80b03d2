/*
 * Base for fixed-text pages. Each subclass's no-argument constructor passes a title and a string
 * resource id, and onCreate shows them in the shared info layout with an Up arrow that closes the
 * page.
 */
package com.cytetor.payyou.helpinghands;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/** Shared plain page with a title and one text. */
public abstract class InfoActivity extends AppCompatActivity {

    private final String title;
    private final int textId;

    /**
     * Runs when the system instantiates the subclass, before onCreate reads these values.
     */
    protected InfoActivity(String title, int textId) {
        this.title = title;
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.info_text)).setText(textId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
