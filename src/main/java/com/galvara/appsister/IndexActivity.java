package com.galvara.appsister;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The landing screen that the drawer menus open for their home item and for the items that have no
 * screen of their own.
 */
public class IndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
    }
}
