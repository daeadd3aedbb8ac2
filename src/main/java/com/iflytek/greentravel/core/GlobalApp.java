/*
 * Holds state for the whole process that screens share: the map engine, the network flag, the
 * logged-in account, which screen sent the user to the map, the chosen query item, and the last
 * and temporary locations. At start-up it sets the static instance, initializes the map engine,
 * installs the crash handler, restores the saved account from preferences and reads the package
 * version. saveLoginStatus is the one setter that also writes to preferences; the other setters
 * only change memory.
 */
package com.iflytek.greentravel.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.BMapManager;
import com.iflytek.common.util.LogUtil;
import com.iflytek.common.util.PreferencesUtil;

public class GlobalApp extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static GlobalApp mInstance = null;
	public BMapManager mBMapManager = null;
	/**
	 * Starts as true; getIsNeting re-checks the network before it returns the flag.
	 */
	public boolean isNeting = true;
	/**
	 * An empty string means no user is logged in, which is what isLogin tests.
	 */
	private String userAccount = "";
	private int mapFrom = Consts.MAP_FROM_NORMAL;
	private QryItemInfo qryItemInfo;
	private LocationInfo lastLocation;
	private LocationInfo tempLocation;
	private int versionCode;
	private String versionName;

	public static GlobalApp getInstance() {
		return mInstance;
	}

	public boolean getIsNeting() {
		ConnectionChangeReceiver.checkNetState(this.getApplicationContext());
		return isNeting;
	}
	
	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getMapFrom() {
		return mapFrom;
	}

	public void setMapFrom(int mapFrom) {
		this.mapFrom = mapFrom;
	}

	public QryItemInfo getQryItemInfo() {
		return qryItemInfo;
	}

	public void setQryItemInfo(QryItemInfo qryItemInfo) {
		this.qryItemInfo = qryItemInfo;
	}

	public LocationInfo getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(LocationInfo lastLocation) {
		this.lastLocation = lastLocation;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Updates the in-memory account and commits it under PRE_KEY_USER_ACCOUNT, so init restores it
	 * on the next start.
	 */
	public void saveLoginStatus(String account) {
		setUserAccount(account);
		PreferencesUtil pre = new PreferencesUtil(this,
				Consts.PREFERENCES_FILE_NAME);
		pre.save(Consts.PRE_KEY_USER_ACCOUNT, account);
		pre.commit();
	}

	public LocationInfo getTempLocation() {
		return tempLocation;
	}

	public void setTempLocation(LocationInfo tempLocation) {
		this.tempLocation = tempLocation;
	}

	@Override
	public void onTerminate() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The map engine is initialized before the crash handler and the saved account are set up.
		initEngineManager(this);
		init();
	}
	

	private void init() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this.getApplicationContext());
		PreferencesUtil pre = new PreferencesUtil(this,
				Consts.PREFERENCES_FILE_NAME);
		String userAccount = pre.getValue(Consts.PRE_KEY_USER_ACCOUNT);
		setUserAccount(userAccount);
		
		 PackageManager pm=getPackageManager();
		
		try {
			PackageInfo packageInfo=pm.getPackageInfo(getPackageName(),0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			LogUtil.i("xxji", "versionCode"+versionCode+"versionName"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Creates the manager only once, but calls init with the key on every call.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		mBMapManager.init(BizMgr.BAIDU_KEY, null);
	}

	/**
	 * Returns true for any account other than the empty string.
	 */
	public Boolean isLogin() {
		return !userAccount.equals("");
	}
}
