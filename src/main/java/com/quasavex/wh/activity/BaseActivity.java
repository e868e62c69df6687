package com.quasavex.wh.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that need no action bar field; each sets its own content view.
 */
public class BaseActivity extends FragmentActivity {
}
