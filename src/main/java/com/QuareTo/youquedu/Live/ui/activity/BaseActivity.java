package com.QuareTo.youquedu.Live.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the course screens.
 */
public class BaseActivity extends AppCompatActivity {
}
