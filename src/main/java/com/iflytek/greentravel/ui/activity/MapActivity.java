package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;

import com.iflytek.greentravel.ui.frag.MapFrag;

/**
 * HomeActivity's Map tab page: shows MapFrag.
 */
public class MapActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabPage(new MapFrag());
	}

	@Override
	public String getObjTag() {
		return "MapActivity";
	}
}
