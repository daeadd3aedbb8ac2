/*
 * Base activity that logs each lifecycle event, hands key and menu events to its parent activity,
 * and can host one tab page fragment that it notifies on first view and on each resume. It starts
 * the search screen for a result, and when the search or favourites screen returns RESULT_OK it
 * tells the home screen to show the map.
 */
package com.iflytek.greentravel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.ui.ITabContent;

public class BaseActivity extends FragmentActivity {
	/** The tab page fragment this activity shows, if any; it is told of every later resume. */
	private ITabContent mTabPage = null;

	/**
	 * onFirstView runs before the fragment is added, so at that point the page has no view yet.
	 */
	protected <T extends Fragment & ITabContent> void showTabPage(T page) {
		mTabPage = page;
		page.onFirstView();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		printLog("onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		printLog("onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		printLog("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		printLog("onResume");
		super.onResume();
		// The view check skips onReview until the fragment's view exists, such as on a resume that
		// comes before the fragment has been laid out.
		if (mTabPage != null && ((Fragment) mTabPage).getView() != null) {
			mTabPage.onReview();
		}
	}

	@Override
	protected void onStart() {
		printLog("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		printLog("onStop");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		printLog("onKeyDown");
		// Key and menu handling is passed to getParent(), so this activity has to be embedded in a
		// parent activity.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return getParent().onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		printLog("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// When the search or the favourites return RESULT_OK, the home screen switches to the map.
		if (requestCode == BizMgr.REQUEST_KEY_SEARCH) {
			if (resultCode == RESULT_OK) {
				HomeActivity.getInstance().gotoMap();
			}
		} else if (requestCode == BizMgr.REQUEST_KEY_FAV) {
			if (resultCode == RESULT_OK) {
				HomeActivity.getInstance().gotoMap();
			}
		}
	}

	/**
	 * Tag that printLog uses; subclasses can override it to tell their logs apart.
	 */
	public String getObjTag() {
		return "BaseActivity";
	}

	/**
	 * Logs each event twice: once under the class's own tag and once under "life", so the
	 * lifecycles of all screens can be filtered together.
	 */
	public void printLog(String eventName) {
		Log.i(getObjTag(), getObjTag() + "----------------------------"
				+ eventName);
		Log.i("life", getObjTag() + "----------------------------" + eventName);
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the result comes back to onActivityResult
	 * under REQUEST_KEY_SEARCH.
	 */
	public void gotoSearch(View view) {
		Intent intentSearch = new Intent(this, QryActivity.class);
		startActivityForResult(intentSearch, BizMgr.REQUEST_KEY_SEARCH);
	}
}
