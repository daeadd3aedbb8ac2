package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;

import com.iflytek.greentravel.ui.frag.MapFrag;

/**
 * HomeActivity's Map tab page: shows MapFrag.
 */
public class MapActivity extends BaseActivity {
	private MapFrag mMapFrag = new MapFrag();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapFrag.onFirstView();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, mMapFrag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapFrag.getView() != null) {
			mMapFrag.onReview();
		}
	}

	@Override
	public String getObjTag() {
		return "MapActivity";
	}
}
