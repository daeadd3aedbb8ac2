/*
 * Runs the home screen as a tab host with two tabs, one for SmartActivity and one for MapActivity,
 * under a custom bottom bar of three buttons that pick the tab and show which button is selected.
 * onCreate must build the buttons before the tabs exist, and must add the tabs before onClickMenu
 * runs, because onClickMenu uses both. The options menu starts an update check, sharing, the about
 * page or exit. Pressing back twice within two seconds exits the app. The static instance lets
 * other code reach this activity, for example to call gotoMap.
 */
package com.iflytek.greentravel.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.iflytek.common.AppMgr;
import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.util.UpdateUtil;

public class HomeActivity extends TabActivity {

	/**
	 * Set to the newest HomeActivity in onCreate and never cleared here, so getInstance returns
	 * null until the first onCreate.
	 */
	private static HomeActivity instance = null;

	private TabHost mTabHost;

	/**
	 * Holds the time of the last back press that showed the exit toast; starting at 0 means the
	 * first press always shows the toast.
	 */
	private long mExitTime = 0;
	private Button btnSmart = null;
	private Button btnMap = null;
	private Button btnPerson = null;
	private UpdateUtil mUpdateUtil = null;

	public static HomeActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.setContentView(R.layout.home);

		this.initView();

		// TabActivity's getTabHost needs the home layout to hold the framework's tabhost view, so
		// setContentView must come first.
		mTabHost = getTabHost();// 获取TabHost对象

		TabHost.TabSpec spec1 = mTabHost.newTabSpec("Smart") // 创建新的标签页，并设置其标签
				.setIndicator("Smart")
				.setContent(new Intent(this, SmartActivity.class));
		mTabHost.addTab(spec1);// 加入相应的标签页

		TabHost.TabSpec spec2 = mTabHost.newTabSpec("Map").setIndicator("Map")
				.setContent(new Intent(this, MapActivity.class));
		mTabHost.addTab(spec2);

		// 设置默认显示的标签页为第二个
		mTabHost.setCurrentTab(1);

		// The tab index set just above is overridden here: onClickMenu moves to tab 0, so Smart
		// ends up shown and highlighted.
		onClickMenu(btnSmart);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.meun_update:
				// mUpdateUtil is created in initView during onCreate, so it is set before any menu
				// item can be chosen.
				mUpdateUtil.submit();
				break;
			case R.id.meun_share:
				BizMgr.share(HomeActivity.this,
						getString(R.string.menu_share_title),
						getString(R.string.menu_share_content));
				break;
			case R.id.meun_about:
				BizMgr.gotoAbout(this);
				break;
			case R.id.meun_exit:
				AppMgr.exit(this);
				break;

		}
		// Every item, matched or not, still goes on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: mExitTime is 0 and back is pressed at 10000 ms. 10000 > 2000, so a toast shows,
		// mExitTime becomes 10000 and the key is consumed. A second press at 11500 gives 1500, so
		// AppMgr.exit runs and the event then falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两次返回退出
			if (System.currentTimeMillis() - mExitTime > 2000) {
				MsgUtil.ToastShort(this, R.string.msg_exit_click_again);

				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				AppMgr.exit(this);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("life", "HomeActivity onActivityResult");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存界面状态
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with StatService.onPause below so each visible period of this screen is reported.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	/**
	 * Attaches one shared listener to all three bottom buttons and builds the UpdateUtil used by
	 * the update menu item. Its callback shows a toast when there is no update or the network
	 * fails.
	 */
	private void initView() {
		btnSmart = (Button) findViewById(R.id.btn_smart);
		btnMap = (Button) findViewById(R.id.btn_map);
		btnPerson = (Button) findViewById(R.id.btn_person);

		btnSmart.setOnClickListener(listener);
		btnMap.setOnClickListener(listener);
		btnPerson.setOnClickListener(listener);

		mUpdateUtil = new UpdateUtil(this);
		mUpdateUtil.setOnUpdateCallback(new UpdateUtil.IUpdateCallback() {

			@Override
			public void onNoUpdate() {
				mUpdateUtil.toastNoUpdate();
			}

			@Override
			public void onCancelUpdate() {

			}

			@Override
			public void onNetErr() {
				MsgUtil.ToastShort(HomeActivity.this, "网络连接失败");
			}
		});

	}

	/**
	 * Returns all three buttons to the normal background and icon, so that after onClickMenu only
	 * the pressed one looks selected.
	 */
	private void resetMenu() {
		btnSmart.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnSmart, R.drawable.smart_normal_icon);
		btnMap.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnMap, R.drawable.map_normal_icon);
		btnPerson.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnPerson, R.drawable.person_normal_icon);

	}

	/**
	 * v must be one of the bottom buttons, since it is cast to Button. Smart selects tab 0 and Map
	 * selects tab 1, and the pressed icon is then drawn on top of the button.
	 */
	private void onClickMenu(View v) {
		resetMenu();
		Button menu = (Button) v;
		menu.setBackgroundResource(R.drawable.navigate_selected_repeat_bg);
		int resId = 0;

		switch (v.getId()) {
			case R.id.btn_smart:
				mTabHost.setCurrentTab(0);
				resId = R.drawable.smart_press_icon;
				break;
			case R.id.btn_map:
				mTabHost.setCurrentTab(1);
				resId = R.drawable.map_press_icon;
				break;
			case R.id.btn_person:
				resId = R.drawable.person_press_icon;
				break;

		}

		setDrawTop(menu, resId);

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onClickMenu(v);

		}

	};

	/**
	 * Places the drawable above the button text at its intrinsic size and clears the left, right
	 * and bottom drawables.
	 */
	private void setDrawTop(Button view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(resId), null, null);
	}

	/**
	 * Has the same effect as tapping the map button, for callers that hold the instance from
	 * getInstance.
	 */
	public void gotoMap() {
		onClickMenu(btnMap);
	}

	public void test(View view) {

	}

	public void gotoSearch(View view) {
		Intent intent = new Intent(this, QryActivity.class);
		// onActivityResult here only logs the result.
		this.startActivityForResult(intent, BizMgr.REQUEST_KEY_SEARCH);
	}

}
