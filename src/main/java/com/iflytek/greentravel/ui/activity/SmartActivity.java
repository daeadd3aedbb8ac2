package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;

import com.iflytek.greentravel.ui.frag.SmartFrag;

/**
 * HomeActivity's Smart tab page: shows SmartFrag.
 */
public class SmartActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabPage(new SmartFrag());
	}

	@Override
	public String getObjTag() {
		return "SmartActivity";
	}
}
