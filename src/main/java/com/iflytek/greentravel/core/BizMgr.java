/*
 * Gathers static helpers shared by the screens: the default map point and the city's bounding box,
 * conversions between degrees and the map SDK's integer microdegree points, a configured location
 * client, and intents that open the login, about, favourites and share screens. Everything is
 * static, so callers pass in the Activity or Context to launch from. The favourites screen is
 * started for a result under REQUEST_KEY_FAV, which the home screen's onActivityResult then
 * matches.
 */
package com.iflytek.greentravel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.greentravel.ui.activity.AboutActivity;
import com.iflytek.greentravel.ui.activity.FavActivity;
import com.iflytek.greentravel.ui.activity.LoginActivity;

public class BizMgr {
	/**
	 * Arguments are longitude first, then latitude, as LocationInfo's double constructor expects;
	 * the point lies inside the box that getInitBound returns.
	 */
	public final static LocationInfo Default_Point = new LocationInfo(118.379630, 31.336216);
	/**
	 * Passed to BMapManager.init when GlobalApp starts the map engine.
	 */
	public static final String BAIDU_KEY = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Request codes for startActivityForResult, which the home screens' onActivityResult compare.
	 */
	public final static int REQUEST_KEY_SEARCH = 1;
	public final static int REQUEST_KEY_FAV = 2;
	
	public static GlobalApp getApp(Activity activity) {
		return (GlobalApp)activity.getApplication();
	}
	
	public static void gotoLogin(Context appContext) {
		Intent intent = new Intent(appContext, LoginActivity.class);
		appContext.startActivity(intent);
	}
	
	public static void gotoAbout(Context appContext) {
		Intent intent = new Intent(appContext, AboutActivity.class);
		appContext.startActivity(intent);
	}
	
	/**
	 * GeoPoint takes latitude first, in integer microdegrees; the cast truncates, so longitude
	 * 118.379630 becomes 118379630.
	 */
	public static GeoPoint getGeoPoint(double longitude, double latitude) {
		return new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
	}

	/**
	 * Turns a microdegree value back into degrees, e.g. 31336216 gives 31.336216.
	 */
	public static double E6toPoint(double e6) {
		return e6 / 1E6;
	}
	
	public static void gotoFav(Activity activity) {
		Intent intentFav = new Intent(activity,
				FavActivity.class);
		activity.startActivityForResult(intentFav, REQUEST_KEY_FAV);
	}
	
	public static LocationClient getLocationClient(Context appContext) {
		// Asks for bd09ll coordinates, zero points of interest and network-first priority, with
		// GPS turned on.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");  //设置坐标类型
		option.setPoiNumber(0);    //兴趣点数量
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		return new LocationClient(appContext, option);
	}
	
/**
 * 该城市座标范围
 */
	public static LocationAreaInfo getInitBound(){
		// Longitude 118.330776 to 118.529697 and latitude 31.242368 to 31.498397; Default_Point
		// falls inside both ranges.
		LocationAreaInfo locationAreaInfo = new LocationAreaInfo();
		locationAreaInfo.setMinLongitude(118.330776);
		locationAreaInfo.setMaxLongitude(118.529697);
		locationAreaInfo.setMinLatitude(31.242368);
		locationAreaInfo.setMaxLatitude(31.498397);
		return locationAreaInfo;
	}
	
	public static void share(Context mContext,String subject, String content){
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    	intent.putExtra(Intent.EXTRA_TEXT, content);
    	// The subject also serves as the title of the app chooser.
    	mContext.startActivity(Intent.createChooser(intent, subject));
    }
}
