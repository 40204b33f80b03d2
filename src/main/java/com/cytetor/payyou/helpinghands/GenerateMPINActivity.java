/*
 * Shows the MPIN layout; setMPIN only displays a toast.
 */
package com.cytetor.payyou.helpinghands;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class GenerateMPINActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_mpin);

    }
    /**
     * Takes a View so a layout click can call it; it stores nothing.
     */
    public void setMPIN(View v)
    {
        Toast.makeText(this,"Suceess Page come",Toast.LENGTH_SHORT).show();
    }
}
