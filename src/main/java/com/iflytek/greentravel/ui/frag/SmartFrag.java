/*
 * Lists bike park ports near the user's position and keeps the on-screen list and favourite flags
 * in step with the server. A position comes either from the stored last location in initData or
 * from a location fix that reaches onReceiveLocation after startLocation. Both paths set
 * mLocationInfo and call loadNearParkPort, which fetches ports within LastDistance through
 * IBikeAccess and widens the radius until enough results come back. Results land in
 * mParkPortInfos, the one list the adapter renders, and bindData redraws it. onFirstView has to be
 * called before onCreateView for the first search to start there.
 */
package com.iflytek.greentravel.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.Consts;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.core.LocationInfo;
import com.iflytek.greentravel.ui.ITabContent;
import com.iflytek.greentravel.ui.adapter.SmartListAdapter;
import com.iflytek.greentravel.ui.widget.LoginUtil;
import com.iflytek.greentravel.ui.widget.RTPullListView;
import com.iflytek.greentravel.util.AssistUtil;
import com.iflytek.greentravel.util.DistanceUtil;
import com.iflytek.greentravel.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能诱导
 */
public class SmartFrag extends BaseFrag implements ITabContent{

	/**
	 * Automatic widening stops once LastDistance reaches DEFAULT_DISTANCE_MAX. With these values a
	 * first load searches 1000, and only if it finds fewer than five, 2000; a manual widen to 3000
	 * then gets no further automatic step.
	 */
	private static int DEFAULT_DISTANCE = 1000;
	private static int DEFAULT_DISTANCE_SEED = 1000;
	private static int DEFAULT_DISTANCE_MAX = 2000;
	private RTPullListView mPullListView = null;
	private Context mContext = null;
	private GlobalApp mGlobalApp = null;
	private IBikeAccess mBikeAccess = AccessFactory.getBikeAccess();
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<ParkPortInfo> mParkPortInfos = new ArrayList<ParkPortInfo>();
	private LocationClient mLocationClient = null;
	private View btnLocation = null;
	private Button btnReloadNear = null;
	private View nearNothing = null;
	/**
	 * Position for the next search; null means no search is pending, and loadNearParkPort then
	 * returns at once.
	 */
	private LocationInfo mLocationInfo = null;
	private LoadingUtil mLoadingUtil = null;
	private DistanceUtil mDistanceUtil = null;
	private SmartListAdapter mSmartListAdapter = null;
	/**
	 * Radius passed to getNearParkPort. It starts at DEFAULT_DISTANCE and only ever grows, by
	 * DEFAULT_DISTANCE_SEED per step (1000, 2000, 3000, ...). It is never reset, so later loads
	 * start from the widened radius.
	 */
	private int LastDistance = DEFAULT_DISTANCE;

	private LoginUtil mLoginUtil = null;	
	/**
	 * Registered once on the shared client in startLocation; each fix is saved in GlobalApp and
	 * starts a new search.
	 */
	private BDLocationListener onLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation poi) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocationInfo = new LocationInfo(location.getLongitude(), location.getLatitude());
			mGlobalApp.setLastLocation(mLocationInfo);
			loadNearParkPort();
			// One fix per request: the client is stopped after the first fix, and startLocation
			// starts it again.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	};
	
	/**
	 * Expects the clicked view to be a CheckBox whose tag holds its ParkPortInfo; the checked
	 * state after the click picks mark or remove.
	 */
	private View.OnClickListener onFavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox chk = (CheckBox) v;
			ParkPortInfo item = (ParkPortInfo) chk.getTag();
			handleFav(item, chk.isChecked());
		}
	};
	/**
	 * onCreateView calls initData only when onFirstView has already set this.
	 */
	private boolean isFirstView = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = inflater.getContext();
		mDistanceUtil = new DistanceUtil(mContext);
		mGlobalApp = BizMgr.getApp(getActivity());
		View view = inflater.inflate(R.layout.frag_smart, container, false);
		initView(view);
		if(isFirstView){
			initData();
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onReview() {
		refreshUserState();
		handleFav();
		printLog("onReview");

	}

	@Override
	public void onHide() {
		printLog("onHide");
	}

	@Override
	public String toString() {
		return "SmartFrag";
	}

	@Override
	public void onDestroy() {
		// Stops location updates so no fix reaches the listener after the fragment is gone.
		if (mLocationClient != null) mLocationClient.stop();
		super.onDestroy();
	}
	
	private void initView(View view) {
		mLoadingUtil = new LoadingUtil(view);
		mLoginUtil = new LoginUtil(view, getActivity());
		btnLocation = view.findViewById(R.id.btn_location);
		btnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		
		mPullListView = (RTPullListView) view.findViewById(R.id.lstParkPort);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a pull-to-refresh header at position 0
				ParkPortInfo parkPortInfo = mParkPortInfos.get(position - 1);
				mGlobalApp.setTempLocation(new LocationInfo(parkPortInfo.getLongitude(), parkPortInfo.getLatitude()));
				mGlobalApp.setMapFrom(Consts.MAP_FROM_SMART);
			}
		});
		
		// The header is closed at once; the list reloads only when the new fix arrives in
		// onReceiveLocation.
		mPullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPullListView.onRefreshComplete();
				startLocation();
			}
		});
		
		btnReloadNear = (Button) view.findViewById(R.id.btn_reload_near);
		btnReloadNear.setVisibility(View.GONE);
		btnReloadNear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Widens the radius by one step on each press, e.g. from 2000 to 3000, then asks
				// for a fresh fix.
				LastDistance += DEFAULT_DISTANCE_SEED;
				startLocation();
			}
		});
		
		nearNothing = view.findViewById(R.id.txt_near_nothing);
		nearNothing.setVisibility(View.GONE); 
	}

	private void refreshUserState() {
		String userAccount = mGlobalApp.getUserAccount();
		mLoginUtil.setUserAccount(userAccount);
	}

	/**
	 * Uses the saved last location if there is one, otherwise warns about GPS and falls back to
	 * BizMgr.Default_Point, then searches.
	 */
	private void initData() {
		refreshUserState();
		LocationInfo lastLocationInfo = mGlobalApp.getLastLocation();
		if (lastLocationInfo != null) {
			mLocationInfo = lastLocationInfo;
		} else {
			MsgUtil.ToastLong(getActivity(), R.string.msg_gps_error);
			mLocationInfo = BizMgr.Default_Point;
		}
		loadNearParkPort();
	}
	
	/**
	 * The client is created and the listener registered only once; if the client is already
	 * running, requestLocation asks for another fix instead of starting it again.
	 */
	private void startLocation() {
		AssistUtil.ToastLocation(getActivity(), R.string.msg_location);
		if (mLocationClient == null) {
			mLocationClient = BizMgr.getLocationClient(getActivity().getApplicationContext());
			mLocationClient.registerLocationListener(onLocationListener);
		}
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			mLocationClient.requestLocation();
		}
	}

	/**
	 * Needs a non-null mLocationInfo; loadNearParkPort checks that before calling.
	 */
	private Boolean validArea() {
		return BizMgr.getInitBound().isContain(mLocationInfo.getLongitude(), mLocationInfo.getLatitude());
	}
	
	/**
	 * The first call creates the adapter over mParkPortInfos; later calls only notify it of
	 * changes. Both close any open pull-to-refresh header.
	 */
	private void bindData() {
		if(mSmartListAdapter == null){
			mSmartListAdapter = new SmartListAdapter(mContext, mParkPortInfos, onFavClickListener);
			mPullListView.setAdapter(mSmartListAdapter);
		}else{
			mSmartListAdapter.notifyDataSetChanged();
		}
		mPullListView.onRefreshComplete();
	}

	/**
	 * isFav is the checkbox state after the click. On success the item's flag takes that state;
	 * on failure the list is redrawn with the item's old flag.
	 */
	private void handleFav(final ParkPortInfo item, final boolean isFav) {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			@Override
			public void work() throws Exception {
				try {
					// Unchecking removes the port by a one-element id list; checking marks it as a
					// favourite for the current account.
					if (!isFav) {
						List<String> ids = new ArrayList<String>();
						ids.add(item.getId());
						mBikeAccess.removeFavParkPort(ids, mGlobalApp.getUserAccount());
					} else {
						mBikeAccess.markFavParkPort(mGlobalApp.getUserAccount(), item);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}

			@Override
			public void onTaskComplete() {
				item.setIsFavorite(isFav);
				bindData();
			}

			@Override
			public void onError(Exception ex) {
				bindData();
			}
		});
	}

	/**
	 * Passes the whole current list to handleFavPark only for a logged-in user. The list is
	 * rebound afterwards even when nobody is logged in, and errors are ignored.
	 */
	private void handleFav() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			@Override
			public void work() throws Exception {
				if (mGlobalApp.isLogin()) {
					mBikeAccess.handleFavPark(mParkPortInfos, mGlobalApp.getUserAccount());
				}
			}

			@Override
			public void onTaskComplete() {
				bindData();
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	private void loadNearParkPort() {
		if (mLocationInfo == null) return;
		// A position outside the initial bound is replaced by the default point, so the search
		// still runs.
		if (!validArea()) {
			MsgUtil.ToastLong(getActivity(), R.string.msg_out_of_range);
			mLocationInfo = BizMgr.Default_Point;
		}
		mLoadingUtil.loading(String.format(getString(R.string.msg_near_park), mDistanceUtil.getDesc(LastDistance)));
		// The old results are cleared and the list rebound before the request, so stale ports are
		// not shown while loading.
		mParkPortInfos.clear();
		bindData();
		btnReloadNear.setVisibility(View.GONE);
		nearNothing.setVisibility(View.GONE); 
		AsyncUtil.invoke(new AsyncUtil.SyncTask() { 
			// Written in work and read in onTaskComplete.
			List<ParkPortInfo> result = null;

			@Override
			public void work() throws Exception {
				result = mBikeAccess.getNearParkPort(mLocationInfo, LastDistance);
			}

			@Override
			public void onTaskComplete() {
				mLoadingUtil.hide();
				mParkPortInfos.clear();
				mParkPortInfos.addAll(result);
				// At least five results are needed, or the radius has reached DEFAULT_DISTANCE_MAX.
				// mLocationInfo stays set on the retry path so the recursive call passes the null
				// check; it is cleared once the search ends.
				if(mParkPortInfos.size() >= 5 || LastDistance >= DEFAULT_DISTANCE_MAX){
					mLocationInfo = null;
					bindData();
					// Runs after the final bind, so the new results get their favourite flags and
					// are drawn again.
					handleFav();
					// too few at the maximum radius: offer a manual widen
					btnReloadNear.setVisibility(mParkPortInfos.size() < 5 ? View.VISIBLE : View.GONE);
					nearNothing.setVisibility(mParkPortInfos.isEmpty() ? View.VISIBLE : View.GONE);
				}else{
					// too few park ports found, widen the search radius and retry
					LastDistance += DEFAULT_DISTANCE_SEED;
					loadNearParkPort();
				}
			}

			@Override
			public void onError(Exception ex) {
				// The list stays empty, and the reload button and empty text stay hidden;
				// mLocationInfo keeps its value.
				mLoadingUtil.hide();
				MsgUtil.ToastShort(getActivity(), ex.getMessage());
				ex.printStackTrace();
			}
		});
	}

	@Override
	public void onFirstView() {
		printLog("onFirstView");
		// Only sets the flag; the data load happens in onCreateView.
		isFirstView = true;
	}

	@Override
	public String getObjTag() {
		return "SmartFrag";
	}
}
