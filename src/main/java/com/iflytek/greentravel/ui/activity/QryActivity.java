/*
 * Searches for places inside a fixed bounding box with the Baidu map search API and hands the
 * chosen place back to its caller. onCreate creates a private BMapManager and an MKSearch bound to
 * onMkSearchListener, and every search reply arrives through that listener. Typing requests
 * suggestions, whose keys fill the text box's dropdown. The search key, the search button or
 * picking a suggestion runs a POI search, whose results fill the list. Tapping a result stores it
 * in GlobalApp, marks the map source as a query and finishes with RESULT_OK.
 */
package com.iflytek.greentravel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.common.AppMgr;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.Consts;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.core.LocationAreaInfo;
import com.iflytek.greentravel.core.LocationInfo;
import com.iflytek.greentravel.core.QryItemInfo;
import com.iflytek.greentravel.ui.adapter.QryResultListAdapter;
import com.iflytek.greentravel.ui.widget.BasePopActivity;

import java.util.ArrayList;
import java.util.List;

public class QryActivity extends BasePopActivity {

	AutoCompleteTextView txtSearchKey = null;
	Button btnSearch = null;

	/**
	 * Bound to mBMapMan and onMkSearchListener in onCreate; searches started on it are answered
	 * through that listener.
	 */
	MKSearch mMKSearch = null;
	// 百度地图管理器
	private BMapManager mBMapMan = null;

	// 地图位置边界范围
	private LocationAreaInfo mArea = null;

	// 查询结果
	private List<QryItemInfo> mQryResult = new ArrayList<QryItemInfo>();
	private QryResultListAdapter mQryResultListAdapter = null;
	private ListView lstQryResult = null;

	// 联想查询
	public List<String> mSuggests = new ArrayList<String>();
	public ArrayAdapter<String> mSuggestsAdapter = null;

	// 全局变量
	private GlobalApp mGlobalApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A manager owned by this activity, separate from GlobalApp's and destroyed in onDestroy;
		// it is initialised before MKSearch.init uses it.
		mBMapMan = new BMapManager(this);
		mBMapMan.init(BizMgr.BAIDU_KEY, null);
		mMKSearch = new MKSearch();
		mMKSearch.init(mBMapMan, onMkSearchListener);

		// Read once here and used as the box for every POI search.
		mArea = BizMgr.getInitBound();

		mGlobalApp = BizMgr.getApp(this);

		setContentView(R.layout.act_qry);
		initView(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		// 释放本页面创建的地图管理器
		mBMapMan.destroy();
		super.onDestroy();
	}

	private void initView(Activity activity) {
		txtSearchKey = (AutoCompleteTextView) findViewById(R.id.txt_search);
		txtSearchKey
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							onSearch();
						}
						// Returns true for every editor action, not only search, so the text view
						// consumes them all.
						return true;
					}
				});

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearch();

			}
		});

		mQryResultListAdapter = new QryResultListAdapter(this, mQryResult);
		lstQryResult = (ListView) findViewById(R.id.lst_qry_result);
		lstQryResult.setAdapter(mQryResultListAdapter);
		lstQryResult.setOnItemClickListener(onResultItemClickListener);
	}

	/**
	 * Picking a suggestion searches with the text now in the box, and every text change requests
	 * new suggestions.
	 */
	private void initSuggest() {
		txtSearchKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				onSearch();
			}
		});

		txtSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onSuggest();
			}
		});
	}

	private void initData() {
		initSuggest();
	}

	/**
	 * 查询结果点击：记录选中项并返回
	 */
	private AdapterView.OnItemClickListener onResultItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position indexes mQryResult directly, because the adapter was built over this same
			// list.
			QryItemInfo item = mQryResult.get(position);
			mGlobalApp.setMapFrom(Consts.MAP_FROM_QUERY);
			mGlobalApp.setQryItemInfo(item);
			// MainActivity treats RESULT_OK from this request as the cue to switch to the map tab.
			setResult(RESULT_OK);
			finish();
		}
	};

	private void onSearch() {
		String searchKey = txtSearchKey.getEditableText().toString();
		// Degrees are scaled to the integer microdegrees GeoPoint takes, truncating: a minimum
		// latitude of 31.8254712 becomes 31825471. The two points are the bottom-left and
		// top-right corners.
		GeoPoint ptLB = new GeoPoint((int) (mArea.getMinLatitude() * 1E6),
				(int) (mArea.getMinLongitude() * 1E6));
		GeoPoint ptRT = new GeoPoint((int) (mArea.getMaxLatitude() * 1E6),
				(int) (mArea.getMaxLongitude() * 1E6));
		// Old results are cleared first because onGetPoiResult only appends.
		if (mQryResult.size() > 0) {
			mQryResult.clear();
			mQryResultListAdapter.notifyDataSetChanged();
		}
		mMKSearch.poiSearchInbounds(searchKey, ptLB, ptRT);
	}

	private void onSuggest() {

		String searchKey = txtSearchKey.getEditableText().toString();
		mMKSearch.suggestionSearch(searchKey);
	}

	private MKSearchListener onMkSearchListener = new MKSearchListener() {

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int arg1) {
			// Keys are deduplicated in arrival order, so keys A, B, A give A, B; a null result or
			// list leaves the previous suggestions in place.
			if (result == null) {
				return;
			}

			ArrayList<MKSuggestionInfo> suggests = result.getAllSuggestions();
			if (suggests == null) {
				return;
			}
			mSuggests.clear();
			for (MKSuggestionInfo mkSuggestionInfo : suggests) {
				if (!mSuggests.contains(mkSuggestionInfo.key)) {
					mSuggests.add(mkSuggestionInfo.key);
				}
			}
			mSuggestsAdapter = new ArrayAdapter<String>(QryActivity.this,
					R.layout.item_suggest, mSuggests);
			txtSearchKey.setAdapter(mSuggestsAdapter);
			mSuggestsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int arg2) {
			if (result == null) {
				// A null result shows a no-result toast, while a null POI list returns silently,
				// leaving the list that onSearch emptied.
				MsgUtil.ToastShort(QryActivity.this, R.string.qry_no_result);
				return;
			}

			ArrayList<MKPoiInfo> poiInfos = result.getAllPoi();
			if (poiInfos == null) {
				return;
			}

			GeoPoint p;
			LocationInfo loc;
			for (MKPoiInfo poiInfo : poiInfos) {
				p = poiInfo.pt;
				// LocationInfo takes longitude first, then latitude, both still in microdegrees.
				loc = new LocationInfo(p.getLongitudeE6(), p.getLatitudeE6());
				mQryResult.add(new QryItemInfo(poiInfo.name, poiInfo.address,
						loc));
			}

			mQryResultListAdapter.notifyDataSetChanged();
			// The keyboard is hidden only when the list has something to tap.
			if (mQryResult.size() > 0) {
				AppMgr.hideInputMethod(txtSearchKey);
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

		}
	};
}
