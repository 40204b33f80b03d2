/*
 * Creates one shared cart database adapter when the application process starts, keeping it and the
 * application instance in static fields.
 */
package com.cytetor.payyou.helpinghands.AppController;

import android.app.Application;

import com.cytetor.payyou.helpinghands.db.MyDatabaseAdapter;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static MyDatabaseAdapter myDatabaseAdapter;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        myDatabaseAdapter=new MyDatabaseAdapter(mInstance);



    }



}
