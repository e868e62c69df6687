/*
 * Gives every action-bar screen one shared protected field for its ActionBarFragment; the field
 * stays null until the subclass assigns it in onCreate.
 */
package com.quasavex.wh.activity;

import android.support.v4.app.FragmentActivity;

import com.quasavex.wh.fragment.ActionBarFragment;

/**
 * Base of the screens with an action bar fragment. Each subclass sets its content view and then
 * looks the fragment up by R.id.action_bar_fragment itself.
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected ActionBarFragment mActionBarFragment;
}
