/*
 * Shows a list of menu entries from the "more" string array and opens a screen chosen by the
 * tapped entry's position. Positions 0 to 8 each start one activity, except position 2, which
 * opens a share chooser with an invitation link; any other position does nothing. The up arrow
 * behaves like back.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytetor.payyou.helpinghands.Adapter.Arrayadapterlist;

public class MLMMainActivity extends AppCompatActivity{

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlm_main);

        listView = findViewById(R.id.moreList);

        // for title and back and icon
        getSupportActionBar().setTitle("MLM");
        // Needs a theme with an action bar, or this call fails on a null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Item order comes from this resource. The switch below maps positions, not texts, so
        // reordering the array changes which screen each entry opens.
        String[] more = getResources().getStringArray(R.array.more);
        // Arrayadapterlist gets this activity and the loaded strings, and the list shows whatever
        // rows it builds from them.
        Arrayadapterlist arrayadapterlist1 = new Arrayadapterlist(MLMMainActivity.this, more);
        listView.setAdapter(arrayadapterlist1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position in the adapter, counted from 0.
                switch (i) {
                    case 0:
                        Intent intent = new Intent(MLMMainActivity.this, GenerateMPINActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(MLMMainActivity.this, RewordActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        // An implicit send intent. The chooser lets the user pick any app that
                        // accepts plain text, with the link as the body and "Pay You" as the
                        // subject.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getInvitationMessage());
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pay You");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "refer Friends"));

                        break;

                    case 3:
                        Intent intent3 = new Intent(MLMMainActivity.this, MyTeamActivity.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intenta = new Intent(MLMMainActivity.this, UpgradeActivity.class);
                        startActivity(intenta);
                        break;
                    case 5:
                        Intent intentb = new Intent(MLMMainActivity.this, BankDetailActivity.class);
                        startActivity(intentb);
                        break;
                    case 6:
                        Intent intentc = new Intent(MLMMainActivity.this, TRanstionsActivity.class);
                        startActivity(intentc);
                        break;
                    case 7:
                        Intent intentd = new Intent(MLMMainActivity.this, MonthlyBussinessActivity.class);
                        startActivity(intentd);
                        break;
                    case 8:
                        Intent intente = new Intent(MLMMainActivity.this, PassbookActivity.class);
                        startActivity(intente);
                        break;

                }
            }
        });


    }

    /**
     * Holds the last message built; only getInvitationMessage writes it.
     */
    String invitationId;

    /**
     * Returns the same store link on every call, with a fixed referrer value appended, so nothing
     * about the current user goes into it.
     */
    private String getInvitationMessage() {
        invitationId = "https://play.google.com/store/apps/details?id=com.myschool.sample.myapplication&referrer=" + "utm_source=" + 11111;
        return invitationId;
    }


    //for back, top tool bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up reuses the back handling, so it returns to the screen that opened this one.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
