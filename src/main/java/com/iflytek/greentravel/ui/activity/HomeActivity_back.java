/*
 * Runs the home screen as three fragments (smart, map, person) that live together in
 * R.id.container and are shown or hidden instead of replaced. A bottom button goes through
 * onClickMenu, which restyles the bar and calls changeToFrag. changeToFrag tells each fragment,
 * through ITabContent, whether it is leaving (onHide), shown for the first time (onFirstView) or
 * shown again (onReview). mStackFragments records which fragments are already in the container.
 * initFirstView selects Smart and, through AsyncUtil, adds the map fragment hidden. A search or
 * favourites result with RESULT_OK switches to the map.
 */
package com.iflytek.greentravel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.iflytek.common.AppMgr;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.ui.ITabContent;
import com.iflytek.greentravel.ui.frag.MapFrag;
import com.iflytek.greentravel.ui.frag.PersonFrag;
import com.iflytek.greentravel.ui.frag.SmartFrag;
import com.iflytek.greentravel.util.UpdateUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity_back extends FragmentActivity {
	/**
	 * Stays null until the first changeToFrag. After that it is always one of the FragsUtil
	 * fragments.
	 */
	private Fragment mCurrentFragment = null;
	/**
	 * Fragments already added to R.id.container. changeToFrag adds only those not listed here.
	 */
	private List<Fragment> mStackFragments = new ArrayList<Fragment>();

	private long mExitTime = 0;
	private Button btnSmart = null;
	private Button btnMap = null;
	private Button btnPerson = null;
	
	private UpdateUtil mUpdateUtil = null;


	/**
	 * Guards initFirstView so its selection and map preload run once per activity instance.
	 */
	private boolean requiredInitView = true;

	public Fragment GetCurrentFragment() {
		return mCurrentFragment;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m_main);

		this.initView();
		this.initFirstView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		// Every fragment that becomes mCurrentFragment must implement ITabContent. This cast and
		// those in changeToFrag rely on it.
		if (mCurrentFragment != null) {
			((ITabContent) mCurrentFragment).onHide();
		}
		// onHide is sent to the visible fragment before the superclass stops the activity.
		super.onStop();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.meun_update:
				
				mUpdateUtil.submit();				
				break;
			case R.id.meun_share:
				BizMgr.share(HomeActivity_back.this,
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
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void initFirstView() {
		if (requiredInitView) {
			requiredInitView = false;

			// This goes through onClickMenu to changeToFrag(mSmartFrag). Nothing is current yet,
			// so Smart is added to the container and gets onFirstView.
			listener.onClick(btnSmart);
			
			// 延迟预加载地图页并先隐藏
			AsyncUtil.invoke(new AsyncUtil.SyncTask() {

				@Override
				public void work() throws Exception {
					// Adds the map fragment and hides it in a separate transaction. It is listed
					// in mStackFragments so that, once this has run, choosing the map takes
					// changeToFrag's show-and-onReview path instead of adding it again.
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction()
							.add(R.id.container, mFragsUtil.mMapFrag)
							.commit();
					fm.beginTransaction().hide(mFragsUtil.mMapFrag).commit();
					mStackFragments.add(mFragsUtil.mMapFrag);
				}

				@Override
				public void onTaskComplete() {
				}

				@Override
				public void onError(Exception ex) {

				}
			}, 10);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same two-second double-press rule as HomeActivity: the first press shows a
		// toast and stores the time, and a second press within 2000 ms exits.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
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
		LogUtil.i("dev", "MainActivity onActivityResult");
		// The search started by gotoSearch or the favourites with RESULT_OK switch to the map.
		if (requestCode == BizMgr.REQUEST_KEY_SEARCH) {
			if (resultCode == Activity.RESULT_OK) {
			gotoMap();
			}
		}else if (requestCode == BizMgr.REQUEST_KEY_FAV) {
			if (resultCode == Activity.RESULT_OK) {
				gotoMap();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存界面状态
	}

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
				MsgUtil.ToastShort(HomeActivity_back.this, "网络连接失败");				
			}
		});

	}

	/**
	 * Choosing the current fragment returns at once with no callbacks. Example: Smart is current
	 * and Map is chosen for the first time. Smart is hidden and gets onHide, Map is added and
	 * shown and gets onFirstView, and Map becomes current. Choosing Smart again hides Map (Map
	 * gets onHide) and shows Smart with onReview. commit only schedules each transaction, so the
	 * ITabContent callbacks run before the fragment manager applies them.
	 */
	private void changeToFrag(Fragment fragment) {
		FragmentManager fragmentManager = this
				.getSupportFragmentManager();
		if (mCurrentFragment != null) {
			if (mCurrentFragment == fragment)
				return;
			fragmentManager.beginTransaction().hide(mCurrentFragment).commit();
			((ITabContent) mCurrentFragment).onHide();
		}
		
		// 首次显示时先加入容器
		if (!mStackFragments.contains(fragment)) {
			mStackFragments.add(fragment);
			fragmentManager.beginTransaction().add(R.id.container, fragment).commit();
			fragmentManager.beginTransaction().hide(fragment).commit();
			fragmentManager.beginTransaction().show(fragment).commit();
			
			((ITabContent) fragment).onFirstView();
		} else {
			fragmentManager.beginTransaction().show(fragment).commit();
			((ITabContent) fragment).onReview();
		}

		mCurrentFragment = fragment;
		
	}

	

	/**
	 * Creates exactly one instance of each fragment and reuses it for every switch. changeToFrag,
	 * mStackFragments and gotoMap compare these instances by identity.
	 */
	public class FragsUtil {

		public SmartFrag mSmartFrag = null;
		public MapFrag mMapFrag = null;
		public PersonFrag mPersonFrag = null;

		public FragsUtil() {
			mSmartFrag = new SmartFrag();
			mMapFrag = new MapFrag();
			mPersonFrag = new PersonFrag();
		}
	}

	/**
	 * Returns all three buttons to the normal background and icon before onClickMenu highlights
	 * the chosen one.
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
	 * v must be one of the three bottom buttons. Each id maps to its fragment and its pressed
	 * icon, and the fragment switch happens before the icon is drawn.
	 */
	private void onClickMenu(View v) {
		resetMenu();
		Button menu = (Button) v;
		menu.setBackgroundResource(R.drawable.navigate_selected_repeat_bg);
		int resId = 0;
		switch (v.getId()) {
			case R.id.btn_smart:
				changeToFrag(mFragsUtil.mSmartFrag);
				resId = R.drawable.smart_press_icon;
				break;
			case R.id.btn_map:
				changeToFrag(mFragsUtil.mMapFrag);
				resId = R.drawable.map_press_icon;
				break;
			case R.id.btn_person:
				changeToFrag(mFragsUtil.mPersonFrag);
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
	 * Although this is declared after listener, every field initializer runs when the activity is
	 * constructed, so it is set before onCreate calls onClickMenu.
	 */
	private FragsUtil mFragsUtil = new FragsUtil();

	/**
	 * Places the drawable above the button text at its intrinsic size and clears the other sides.
	 */
	private void setDrawTop(Button view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
				.getDrawable(resId), null, null);
	}

	public void gotoMap() {	
		// Read before switching, because onClickMenu changes mCurrentFragment. If the map is
		// already current, changeToFrag returns early without onReview, so it is called here
		// instead.
		boolean isOpenMap = mCurrentFragment == mFragsUtil.mMapFrag;
		onClickMenu(btnMap);
		if(isOpenMap){
			mFragsUtil.mMapFrag.onReview();
		}
	}

	public void test(View view) {

	}

	/**
	 * The result comes back to onActivityResult, which switches to the map on RESULT_OK.
	 */
	public void gotoSearch(View view) {
		Intent intent = new Intent(this, QryActivity.class);
		this.startActivityForResult(intent, BizMgr.REQUEST_KEY_SEARCH);
	}

}
