/*
 * Hosts three tab fragments, SmartFrag, MapFrag and PersonFrag, inside R.id.container and switches
 * them from three bottom buttons. A button click goes through onClickMenu, which restyles the
 * buttons and calls change. change builds each fragment once through getInstance, adds it on first
 * use, then hides or shows fragments so only the chosen one is visible. mCurrentFragment is the
 * shared state that onResume and change drive the ITabContent callbacks (onFirstView, onReview,
 * onHide) from, so every tab fragment must implement ITabContent. After the smart tab is shown, a
 * background task preloads the map tab hidden, and a search or favourites result returning
 * RESULT_OK switches to the map tab.
 */
package com.iflytek.greentravel.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.iflytek.common.AppMgr;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.ui.ITabContent;
import com.iflytek.greentravel.ui.frag.MapFrag;
import com.iflytek.greentravel.ui.frag.PersonFrag;
import com.iflytek.greentravel.ui.frag.SmartFrag;
import com.iflytek.greentravel.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends FragmentActivity {
	/** 当前页面标记 */
	private Fragment mCurrentFragment=null;
	/**如果连续点来2次则退出*/
	private long mExitTime = 0;
	/** tab页面缓存 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/** 获取当前 */
	public Fragment GetCurrentFragment() {
		// Null until initView's first click; switches made with justInit set never change it, so
		// the preloaded map tab does not become current.
		return mCurrentFragment;
	}

	/** 子页面类型枚举 */
	private class TabType {
		/** 语音返程 */
		private static final int Smart = 0;
		/** 在线电子地图 */
		private static final int Map = 1;
		/** 用户配置 */
		private static final int Person = 3;
	}

	/** 标准tab缓存 */
	private HashMap<Integer, Fragment> mFragmentCache = new HashMap<Integer, Fragment>();

	/**
	 * resetMenu and onClickMenu use all three buttons, so initView must assign them before any
	 * click.
	 */
	private Button btnSmart = null;
	private Button btnMap = null;
	private Button btnPerson = null;
	/**
	 * Created in initView; the update menu item calls submit on it, and its callback reports no
	 * update, or a network failure, as a toast.
	 */
	private UpdateUtil mUpdateUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("xxji", "Main onCreate" + savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.m_main);
		// initView gets whether this is a fresh start, but builds the tabs from scratch either
		// way.
		initView(savedInstanceState == null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each item is handled here and the call still goes on to super afterwards, so the base
		// class sees every selection.
		switch (item.getItemId()) {
		case R.id.meun_update:
			mUpdateUtil.submit();
			break;
		case R.id.meun_share:
			BizMgr.share(this, getString(R.string.menu_share_title),
					getString(R.string.menu_share_content));
			break;
		case R.id.meun_about:
			BizMgr.gotoAbout(this);
			break;
		case R.id.meun_exit:
			AppMgr.exit(this);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		// The shared map manager from GlobalApp runs only while this activity is in the
		// foreground; onPause stops it.
		GlobalApp.getInstance().mBMapManager.start();
		LogUtil.i("xxji", "MainActivity onResume");
		// Lets the visible tab refresh itself each time the activity returns; the cast needs the
		// fragment to implement ITabContent.
		if (mCurrentFragment != null) {
			((ITabContent) mCurrentFragment).onReview();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtil.i("xxji", "MainActivity onPause");
		GlobalApp.getInstance().mBMapManager.stop();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first back press always toasts and records the time.
			// For example, a press at t followed by one at t+1500 ms calls AppMgr.exit, while a
			// second press at t+2500 ms only toasts again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MsgUtil.ToastShort(this, R.string.msg_exit_click_again);
				mExitTime = System.currentTimeMillis();
				// Consumes the first press, so the default back handling does not finish the
				// activity.
				return true;
			} else {
				AppMgr.exit(this);
			}
		}
		// Other keys, and the second back press after AppMgr.exit, reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化页面控件
	 * 
	 * @param isfirst
	 *            是否需要初始化fragment
	 */
	private void initView(boolean isfirst) {
		// 绑定菜单事件
		btnSmart = (Button) findViewById(R.id.btn_smart);
		btnMap = (Button) findViewById(R.id.btn_map);
		btnPerson = (Button) findViewById(R.id.btn_person);
		
		// All three buttons share one listener that forwards to onClickMenu.
		btnSmart.setOnClickListener(listener);
		btnMap.setOnClickListener(listener);
		btnPerson.setOnClickListener(listener);
		// 创建页面缓存，因需要匹配页面放置位后退的fragment，不使用framment自带的任务堆栈句柄，因任务堆栈句柄将丢失
		mFragments = new ArrayList<Fragment>();
		mCurrentFragment = null;
		// Cleared together with mFragments so that getInstance and change start with no tabs; the
		// simulated click that follows then makes the smart tab current and visible.
		mFragmentCache = new HashMap<Integer, Fragment>();
		// 初始化当前page
		listener.onClick(btnSmart);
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
				MsgUtil.ToastShort(MainActivity.this, "网络连接失败");
			}
		});
		
		// work is empty; once the task completes, onTaskComplete adds the map tab with justInit
		// set, so it is added and gets onFirstView but stays hidden behind the current tab.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			@Override
			public void work() throws Exception {
				

			}
			@Override
			public void onTaskComplete() {
				change(TabType.Map, MapFrag.class, true);
			}
			@Override
			public void onError(Exception ex) {
				
			}
		});
	}

	/** 点击事件 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onClickMenu(v);
		}
	};

	/** 重置按钮状态（事件移出效果） */
	private void resetMenu() {
		// Restores every button to the normal background and icon; onClickMenu then marks only the
		// clicked one.
		btnSmart.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnSmart, R.drawable.smart_normal_icon);
		btnMap.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnMap, R.drawable.map_normal_icon);
		btnPerson.setBackgroundResource(R.drawable.navigate_repeat_bg);
		setDrawTop(btnPerson, R.drawable.person_normal_icon);
	}

	/** 主菜单按下 */
	private void onClickMenu(View v) {
		resetMenu();
		// v is expected to be one of the three tab buttons; any other id still gets the selected
		// background but switches nothing.
		Button menu = (Button) v;
		menu.setBackgroundResource(R.drawable.navigate_selected_repeat_bg);
		switch (v.getId()) {
		case R.id.btn_smart:
			change(TabType.Smart, SmartFrag.class);
			setDrawTop(menu, R.drawable.smart_press_icon);
			break;
		case R.id.btn_map:
			change(TabType.Map, MapFrag.class);
			setDrawTop(menu, R.drawable.map_press_icon);
			break;
		case R.id.btn_person:
			change(TabType.Person, PersonFrag.class);
			setDrawTop(menu, R.drawable.person_press_icon);
			break;
		default:
			break;
		}
	}

	/** 设置摘顶部绘制样式 */
	private void setDrawTop(Button view, int resId) {
		// Puts the icon above the button text, with no drawable on the other sides.
		view.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(resId), null, null);
	}

	/** 获取实例 */
	private Fragment getInstance(Integer type, Class<?> instance) {
		// 生成一个fragment
		if (!mFragmentCache.containsKey(type)) {
			// The first request for a type builds the fragment by reflection through its
			// no-argument constructor, and later requests return the cached object. If
			// construction throws, nothing is cached and null is returned.
			try {
				mFragmentCache.put(type, (Fragment) instance.newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return mFragmentCache.get(type);
	}

	/**
	 * 切换fragment
	 * 
	 * @param type
	 *            切换到的窗体
	 */
	private void change(Integer type, Class<?> instance) {
		change(type, instance, false);
	}

	/**
	 * 切换fragment
	 * 
	 * @param type
	 *            切换到的窗体
	 * @param justInit
	 *            是否只初始化需要对页面进行隐藏操作
	 */
	private void change(Integer type, Class<?> instance, Boolean justInit) {

		// There are three cases. A new tab is added to the container and gets onFirstView. For a
		// tab already added, onReview goes to mCurrentFragment, which is the target when justInit
		// is false but the old current tab when it is true. Unless justInit is set, all tabs are
		// then hidden and the target shown.
		Fragment fragment = getInstance(type, instance);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!justInit) {
			// Set before the add or review step so that onReview below reaches the tab being
			// switched to.
			mCurrentFragment = fragment;
		}
		// 如果当前需要切换的page在缓存中找不到，则先将page填加进入
		if (!mFragments.contains(fragment)) {
			mFragments.add(fragment);
			// Tabs tracked in mFragments are never removed, so later switches only hide and show
			// them.
			fragmentManager.beginTransaction().add(R.id.container, fragment)
					.commit();
			((ITabContent) fragment).onFirstView();
		} else {
			// 如果当前page 已经在容器中则直接显示该page
			if (mCurrentFragment != null) {
				((ITabContent) mCurrentFragment).onReview();
			}
		}
		// With justInit set, a newly preloaded tab is hidden unless it is the current one, so the
		// visible tab does not change.
		if (!justInit) {
			// 界面切换一定每次都循环隐藏显示界面，隐藏特定的page
			FragmentTransaction tran = fragmentManager.beginTransaction();
			// Every tracked fragment is hidden, the target included, and every other one receives
			// onHide. The target is then shown in a separate transaction.
			for (Fragment item : mFragments) {
				if (item != fragment) {
					((ITabContent) item).onHide();
				}
				tran.hide(item);
			}
			// Hide and show are committed as two transactions, queued in this order, so the target
			// ends up visible.
			tran.commit();
			// 显示用户自定义的当前界面
			fragmentManager.beginTransaction().show(fragment).commit();
		} else if (fragment != mCurrentFragment) {
			// 只初始化的page添加后隐藏
			fragmentManager.beginTransaction().hide(fragment).commit();
		}
	}

	/*
	 * DEBUG
	 */
	public void test(View view) {

	}
	
	/**
	 * Writes nothing to outState and does not call super, so no fragment state is kept across
	 * recreation; onCreate rebuilds every tab through initView.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("xxji", "MainActivity onActivityResult");
		// The search started by gotoSearch or the favourites with RESULT_OK switch to the map tab.
		if (requestCode == BizMgr.REQUEST_KEY_SEARCH) {
			if (resultCode == RESULT_OK) {
				gotoMap();
			}
		} else if (requestCode == BizMgr.REQUEST_KEY_FAV) {
			if (resultCode == RESULT_OK) {
				gotoMap();
			}
		}
	}

	/**
	 * 跳转至Map
	 */
	public void gotoMap() {
		// Acts exactly like tapping the map button, restyling the buttons and switching tabs.
		onClickMenu(btnMap);
	}

	/**
	 * 跳转至Search
	 */
	public void gotoSearch(View view) {
		// Opens QryActivity for a result; a chosen place comes back with RESULT_OK under
		// REQUEST_KEY_SEARCH, and onActivityResult then shows the map tab.
		Intent intent = new Intent(this, QryActivity.class);
		startActivityForResult(intent, BizMgr.REQUEST_KEY_SEARCH);
	}
}
