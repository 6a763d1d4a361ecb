package com.synerel.vosapp.supplychain.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent for activities. onCreate only delegates to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {

    private long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
