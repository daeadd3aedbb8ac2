package com.iflytek.greentravel.core;

public class Consts {
	public static final String PREFERENCES_FILE_NAME = "gt";
	public static final String PRE_KEY_USER_ACCOUNT = "USER_ACCOUNT";
	
	public static final String KEY_QRY_ITEM = "KEY_QRY_ITEM";
	
	/**
	 * Values for GlobalApp.setMapFrom that record which screen sent the user to the map. GlobalApp
	 * starts at MAP_FROM_NORMAL.
	 */
	public static final int MAP_FROM_NORMAL = 0;
	public static final int MAP_FROM_SMART = 1;
	public static final int MAP_FROM_QUERY = 2;
	public static final int MAP_FROM_FAV = 3;
}
