/*
 * Lets the user pay either by scanning a QR code with the camera or by typing or picking a
 * contact's number. Both routes open MerchantPay with the text under the "emailid" extra. The
 * "merchant" extra is "yes" when the text came from a scan and "no" when it came from the typed
 * field. The camera is started in onCreate and onResume when permission is held, and stopped in
 * onPause and after each successful read. Tapping the field's drawable launches the contact picker
 * with request code 1. onActivityResult then looks up that contact's phone rows and copies a
 * mobile-type number into the field.
 */
package com.cytetor.payyou.helpinghands;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * Registers itself as the reader view's listener in onCreate, so the reader view calls
 * onQRCodeRead below whenever it decodes a code.
 */
public class PayActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

    Toolbar toolbar;
    private QRCodeReaderView qrCodeReaderView;
    /**
     * Holds both the typed or picked number and the decoded QR text; its drawable tap opens the
     * contact picker.
     */
    CustomEditText showMobileNumber;
    Button pay_Proceed;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Pay to PayYou");

         qrCodeReaderView = findViewById(R.id.qrdecoderview);
         qrCodeReaderView.setOnQRCodeReadListener(this);
         qrCodeReaderView.setQRDecodingEnabled(true);
         // Autofocus is triggered again every 2000 ms, that is every 2 seconds, while the camera
         // runs.
         qrCodeReaderView.setAutofocusInterval(2000L);
         qrCodeReaderView.setTorchEnabled(true);
         qrCodeReaderView.startCamera();
         qrCodeReaderView.setBackCamera();

         showMobileNumber=findViewById(R.id.enterMobileNumber);
         pay_Proceed=findViewById(R.id.pay_proceed);
         pay_Proceed.setVisibility(View.VISIBLE);

        // The tapped drawable's position is ignored, so a tap on any drawable of the field starts
        // the same contact-pick flow.
        showMobileNumber.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                PackageManager pm = getPackageManager();
                Log.d("conatcts","contact clicked");
                // The grant is checked for this app's own package name; only when granted does the
                // picker open.
                if (pm.checkPermission(Manifest.permission.READ_CONTACTS,
                        "com.cytetor.payyou.helpinghands")==PackageManager.PERMISSION_GRANTED){
                    //access the contact
                    Log.d("conatcts","Permission granted");
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    // If no app can handle ACTION_PICK for contacts, nothing is started, which
                    // avoids an ActivityNotFoundException.
                    if(i.resolveActivity(getPackageManager())!=null)
                    {
                        // Request code 1 routes the picked contact to case 1 of onActivityResult.
                        startActivityForResult(i,1);
                    }
                }
                else
                {
                    Log.d("conatcts","Permission not granted");
                    // The picker is not launched from this branch, so it opens only on a later tap
                    // once the permission is held.
                    ActivityCompat.requestPermissions(PayActivity.this,new String[] {Manifest.permission.READ_CONTACTS},1);
                }
            }
        });

        // A plain tap on the field only re-shows the proceed button and logs the current text; it
        // does not navigate.
        showMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_Proceed.setVisibility(View.VISIBLE);
                Log.d("number", showMobileNumber.getText().toString().trim());

            }
        });
        //Check for permission of the camera
        if ((getPackageManager()).checkPermission(Manifest.permission.CAMERA,"com.cytetor.payyou.helpinghands")==PackageManager.PERMISSION_GRANTED)
        {
            qrCodeReaderView.startCamera();                 //start the camera
        }
        else
        {
            // Request code 2 marks the camera permission request, separate from the contacts
            // request code 1.
            ActivityCompat.requestPermissions(PayActivity.this,new String[] {Manifest.permission.CAMERA},2);
        }

          // Proceed sends the trimmed field text: for example "  98765 " becomes "98765". Blank or
          // whitespace-only text shows the "Please Enter Number" toast instead of navigating.
          pay_Proceed.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  pay_Proceed.setVisibility(View.VISIBLE);
                  String name=showMobileNumber.getText().toString().trim();
                  Log.d("number",name);
                  if(!name.isEmpty()) {
                      Intent intent = new Intent(PayActivity.this, MerchantPay.class);
                      // The same "emailid" key is used by the QR path, so MerchantPay receives
                      // either a number or scanned text under it; "merchant" tells the two apart.
                      intent.putExtra("emailid", name);
                      intent.putExtra("merchant", "no");
                      startActivity(intent);

                  }else{
                  showToast();
                  }
                  
              }
          });

    }


    @Override
    public void onActivityResult (int requestCode , int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch(requestCode){
            case 1:
                // A cancelled pick falls through, leaving the field unchanged.
                if (resultCode==AppCompatActivity.RESULT_OK)
                {
                    Log.d("ContactsH","ResOK");
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        String number = "";
                        ContentResolver cr = getContentResolver();
                        // The picked contact's _ID is the key used to find its phone rows in the
                        // Phone table.
                        String cId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // Selects every phone row whose CONTACT_ID equals the picked contact's id.
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + cId, null, null);
                        // Each phone row is visited, but only TYPE_MOBILE rows write to the field.
                        // With two mobile numbers the last one wins; with none, the field keeps
                        // its old text.
                        while (pCur.moveToNext()) {
                            number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            switch(type)
                            {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    Log.d("ContactsH",number);
                                    showMobileNumber.setText(number);
                                    pay_Proceed.setVisibility(View.VISIBLE);
                                    break;

                                default:break;
                            }
                        }
                        // Both cursors are closed once reading is done; the outer one is closed
                        // even when it had no row.
                        pCur.close();
                    }
                    cursor.close();
                }
                break;

            case 2:
                  // Rebinds the reader view and applies the same settings as onCreate: listener,
                  // decoding, 2000 ms autofocus, torch and back camera.
                  qrCodeReaderView = findViewById(R.id.qrdecoderview);
                  qrCodeReaderView.setOnQRCodeReadListener(this);
                  qrCodeReaderView.setQRDecodingEnabled(true);
                  qrCodeReaderView.setAutofocusInterval(2000L);
                  qrCodeReaderView.setTorchEnabled(true);
                  qrCodeReaderView.startCamera();
                  qrCodeReaderView.setBackCamera();
                 break;

            default:break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked again on each resume because onPause stops the camera and
        // permission may have changed while away.
        if ((this.getPackageManager()).checkPermission(Manifest.permission.CAMERA,"com.cytetor.payyou.helpinghands")==PackageManager.PERMISSION_GRANTED) {
            qrCodeReaderView.startCamera();                 //start the camera
        }
        else
        {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA},2);
        }
        qrCodeReaderView.startCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Home finishes the activity; the superclass result is still returned.
        if (id== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQRCodeRead(String email_id, PointF[] pointF) {
        showMobileNumber.setText(email_id);
          qrCodeReaderView.stopCamera();
        Intent intent=new Intent(PayActivity.this,MerchantPay.class);
        intent.putExtra("emailid",email_id);
        intent.putExtra("merchant","yes");
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is not in the foreground; onResume starts it
        // again.
        qrCodeReaderView.stopCamera();

    }

    /**
     * Shown when Proceed is pressed with an empty field.
     */
    public void showToast() {
        int duration = Toast.LENGTH_LONG;
        Toast.makeText(PayActivity.this, "Please Enter Number", duration).show();
    }
}
