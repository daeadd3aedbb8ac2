/*
 * Stand-in for the Baidu search SDK's MKSearch. It answers from a small POI data file, a JSON array
 * of {name, address, longitude, latitude}: stubs/data/poi.json, or the file that the system
 * property baidu.poi.file names. Answers come on the main thread through the MKSearchListener.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener mListener = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	private static ArrayList<MKPoiInfo> readPois() {
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		try {
			String path = System.getProperty("baidu.poi.file", "stubs/data/poi.json");
			JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				MKPoiInfo poi = new MKPoiInfo();
				poi.name = obj.getString("name");
				poi.address = obj.getString("address");
				poi.pt = new GeoPoint((int) (obj.getDouble("latitude") * 1E6), (int) (obj.getDouble("longitude") * 1E6));
				pois.add(poi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pois;
	}

	/**
	 * The POIs whose name or address contains the key, inside the box from the lower left to the
	 * upper right corner; a null result when there are none.
	 */
	public int poiSearchInbounds(String key, GeoPoint ptLB, GeoPoint ptRT) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo poi : readPois()) {
			if ((poi.name.contains(key) || poi.address.contains(key))
					&& poi.pt.getLatitudeE6() >= ptLB.getLatitudeE6() && poi.pt.getLatitudeE6() <= ptRT.getLatitudeE6()
					&& poi.pt.getLongitudeE6() >= ptLB.getLongitudeE6() && poi.pt.getLongitudeE6() <= ptRT.getLongitudeE6()) {
				found.add(poi);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty()) {
					mListener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
				} else {
					mListener.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
		return 0;
	}

	/**
	 * The names that contain the key.
	 */
	public int suggestionSearch(String key) {
		final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();
		for (MKPoiInfo poi : readPois()) {
			if (poi.name.contains(key)) {
				MKSuggestionInfo suggestion = new MKSuggestionInfo();
				suggestion.key = poi.name;
				suggestions.add(suggestion);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetSuggestionResult(new MKSuggestionResult(suggestions), 0);
			}
		});
		return 0;
	}
}
