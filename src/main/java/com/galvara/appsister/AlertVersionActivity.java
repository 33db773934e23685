package com.galvara.appsister;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown instead of the app when the version check answers that this version is outdated.
 */
public class AlertVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_version);
    }
}
