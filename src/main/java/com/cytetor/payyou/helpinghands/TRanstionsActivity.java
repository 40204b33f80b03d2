/*
 * Shows the transactions menu: five buttons, each of which opens OrderStatementActivity, plus an
 * up arrow in the action bar that goes back. The activity registers itself as the click listener
 * for every button and tells them apart by view id in onClick.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class TRanstionsActivity extends AppCompatActivity implements View.OnClickListener{

    Button shoppringOrder,moneyTransfer,cashbackReports,bookingStatement,earningReports;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transtions);

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        getSupportActionBar().setTitle("Transactions");
        // The up arrow reports as android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        shoppringOrder=findViewById(R.id.shopping_order);
        moneyTransfer=findViewById(R.id.money_transfer);
        cashbackReports=findViewById(R.id.cashback_report);
        bookingStatement=findViewById(R.id.booking_statement);
        earningReports=findViewById(R.id.earning_reports);

        shoppringOrder.setOnClickListener(this);
        moneyTransfer.setOnClickListener(this);
        cashbackReports.setOnClickListener(this);
        bookingStatement.setOnClickListener(this);
        earningReports.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id==android.R.id.home){
            // Returning true marks the item as handled; any other item goes to the default
            // handling.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public (View) signature fits an android:onClick attribute in a layout; it opens the same
     * screen as the buttons.
     */
    public void orderStatement(View view) {
        Intent intent=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // Every case starts the same OrderStatementActivity with no extras, so the target screen
        // cannot tell which button was pressed.
        switch (view.getId())
        {
            case R.id.shopping_order:
                Intent intent=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
                startActivity(intent);
                break;
            case R.id.money_transfer:
                Intent in=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
                startActivity(in);
                break;
            case R.id.cashback_report:
                Intent inte=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
                startActivity(inte);
                break;
            case R.id.booking_statement:
                Intent intet=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
                startActivity(intet);
                break;
            case R.id.earning_reports:
                Intent intete=new Intent(TRanstionsActivity.this, OrderStatementActivity.class);
                startActivity(intete);
                break;

        }
    }
}
