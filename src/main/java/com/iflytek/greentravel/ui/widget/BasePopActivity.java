package com.iflytek.greentravel.ui.widget;

import android.app.Activity;

/**
 * Base of the pop-up screens opened over the home screen: login, favourites, search and about.
 */
public class BasePopActivity extends Activity {
}
