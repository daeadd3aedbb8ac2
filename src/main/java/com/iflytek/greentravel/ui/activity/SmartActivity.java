package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;

import com.iflytek.greentravel.ui.frag.SmartFrag;

/**
 * HomeActivity's Smart tab page: shows SmartFrag.
 */
public class SmartActivity extends BaseActivity {
	private SmartFrag mSmartFrag = new SmartFrag();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmartFrag.onFirstView();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, mSmartFrag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSmartFrag.getView() != null) {
			mSmartFrag.onReview();
		}
	}

	@Override
	public String getObjTag() {
		return "SmartActivity";
	}
}
