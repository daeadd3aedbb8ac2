/*
 * Shows a map tab with bike stations. The map starts at a default point and can be recentred on a
 * location fix, on a chosen station or favourite, or on a search result. The global map-from flag
 * decides which recentring runs, either in onReview or in the location callback, and it is reset
 * to -1 once used. Each map move or animation calls loadAreaParkPort, which refills mParkPortInfos
 * for the visible area and redraws it through markPoint. Tapping a marker either zooms into a
 * group or opens a detail popup, and the popup's favourite checkbox calls handleFav. onCreateView
 * must run first, because initView sets every view field the other methods use.
 */
package com.iflytek.greentravel.ui.frag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.LogUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.Consts;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.core.LocationAreaInfo;
import com.iflytek.greentravel.core.LocationInfo;
import com.iflytek.greentravel.core.QryItemInfo;
import com.iflytek.greentravel.ui.ITabContent;
import com.iflytek.greentravel.ui.widget.LoginUtil;
import com.iflytek.greentravel.ui.widget.ParkDetailUtil;
import com.iflytek.greentravel.ui.widget.ParkItemizedOverlay;
import com.iflytek.greentravel.util.AssistUtil;

import java.util.ArrayList;
import java.util.List;

public class MapFrag extends BaseFrag implements ITabContent{

	private MapView mMapView = null;
	private MapController mMapController = null;
	private LocationClient mLocationClient = null;
	private int DEFAULT_ZOOM_LEVEL = 18;
	/**
	 * zoomToPartPoint zooms to this level minus 2, which is level 17.
	 */
	private int Max_Zoom_Level = 19;
	/**
	 * Stations currently drawn. The same list object is given to the ParkItemizedOverlay
	 * constructor, so it is cleared and refilled in place and never reassigned.
	 */
	private List<ParkPortInfo> mParkPortInfos = new ArrayList<ParkPortInfo>();
	private IBikeAccess mBikeAccess = AccessFactory.getBikeAccess();
	private LocationInfo mLocationInfo = null;
	private GlobalApp mGlobalApp = null;
	private View btnLocation = null;
	private MyLocationOverlay mLocationOverlay = null;
	private ParkItemizedOverlay mParkItemizedOverlay = null;
	/**
	 * Handle of the pending area load. It is non-null while a load is queued, cleared when the
	 * load completes, and cancelled when a new load starts or a touch ends.
	 */
	private AsyncUtil mLoadAreaCallback = null;
	private AsyncUtil mLoadStatusCallback = null;
	private View mloading = null;
	private ParkDetailUtil mParkDetailUtil = null;
	private LoginUtil mLoginUtil = null;
	private Boolean mMapIsOk = true;
	/**
	 * Handles each location fix by storing it as the app's last location and drawing it on the
	 * location overlay.
	 */
	private BDLocationListener onLocationListener = new BDLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation location) {
			// LocationInfo takes longitude first, then latitude.
			mLocationInfo = new LocationInfo(location.getLongitude(), location.getLatitude());
			mGlobalApp.setLastLocation(mLocationInfo);
			mMapView.refresh();
			markLocation();
			// MAP_FROM_NORMAL is set by the location button; resetting it to -1 means only that
			// request recenters the map and reloads ports.
			if(mGlobalApp.getMapFrom()==Consts.MAP_FROM_NORMAL){
				gotoLocation();
				mGlobalApp.setMapFrom(-1);
				loadAreaParkPort();
			}
			// Stops after one fix; startLocation starts the client again or requests a new fix.
			if(mLocationClient.isStarted()){
				mLocationClient.stop();
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation poi) {}
		
	};
	@Override
	public String getObjTag(){
		return "MapFrag";
	}
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mGlobalApp is set here, before initView, and every listener that reads it runs after
		// this.
		mGlobalApp = BizMgr.getApp(getActivity());
		View view = inflater.inflate(R.layout.frag_map, container,false);
		initView(view);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
    /** 
     * 在Activity执行destory时执行 
     */
    public void onDestroy(){
        // The location client exists only if startLocation has run, hence the null check.
        mMapView.destroy();
        if(mLocationClient!=null){
        	mLocationClient.stop();
        }
        super.onDestroy();
    }
    
    /** 
     * 在Activity执行resume时执行 
     */
    public void  onResume(){
        super.onResume();
    }
    
    /** 
     * 在Activity执行pause时执行 
     */
     public void  onPause(){
         super.onPause();
     }
     
     /** 
      * 在Activity执行stop时执行 
      */
     public void  onStop(){
         super.onStop();
     }
     
     /**
      * Called on a plain map click, so tapping outside a marker closes the station popup.
      */
     private void removeParkDetail(){
    	 mMapView.removeView(mParkDetailUtil.getView());
     }
     
	/**
	 * Shows what the user came to the map for: a Smart row's or a favourite's station, or a
	 * search result, and that area's stations.
	 */
	@Override
	public void onReview() {
		refreshUserState();
		switch (mGlobalApp.getMapFrom()) {
		case Consts.MAP_FROM_SMART:
		case Consts.MAP_FROM_FAV:
			gotoTempLocation();
			mGlobalApp.setMapFrom(-1);
			loadAreaParkPort();
			break;
		// gotoQryItemLocation resets the map-from flag itself, so this case does not reset it.
		case Consts.MAP_FROM_QUERY:
			gotoQryItemLocation();
			loadAreaParkPort();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHide() {
		printLog("onHide");
	}
	
	private void switchMapState(Boolean isOk){
		if(!isOk.equals(mMapIsOk)){
			if(isOk){
				mMapView.setVisibility(View.VISIBLE);
				mMapView.onResume();
			}else{
				mMapView.setVisibility(View.INVISIBLE);
				mMapView.onPause();
			}
			mMapIsOk = isOk;
		}
	}
	
	/**
	 * Pushes the current account into the login widget each time the tab is shown again.
	 */
	private void refreshUserState(){
		
		String userAccount=mGlobalApp.getUserAccount();
		mLoginUtil.setUserAccount(userAccount);
	}
	
	/**
	 * Creates the client and registers the listener only once. Later calls start the client again,
	 * because the listener stops it after every fix, or ask a running client for a new fix.
	 */
	private void startLocation(){
		if(mLocationClient==null){
			mLocationClient = BizMgr.getLocationClient(getActivity().getApplicationContext());
			mLocationClient.registerLocationListener(onLocationListener);
		}
		
		if(!mLocationClient.isStarted()){
			mLocationClient.start();
		}else{
			mLocationClient.requestLocation();
		}	
	}
	
	/**
	 * Reads mLocationInfo without a null check. It is called only from the listener, right after
	 * that field is assigned.
	 */
	private void markLocation(){
		LocationData locData = new LocationData();
		locData.latitude = mLocationInfo.getLatitude();
		locData.longitude = mLocationInfo.getLongitude();
		locData.direction = 2.0f;
		mLocationOverlay.setData(locData);
		mMapView.refresh();
	}
	
	private void gotoLocation(){
		// GeoPoint takes latitude first, in millionths of a degree. For example, 31.82 becomes
		// 31820000.
		mMapController.setCenter(new GeoPoint((int)(mLocationInfo.getLatitude() * 1E6), (int)(mLocationInfo.getLongitude() * 1E6)));
	}
	
	private void gotoTempLocation(){
		LocationInfo location = mGlobalApp.getTempLocation();
		// BizMgr.getGeoPoint takes longitude first, the reverse of the GeoPoint constructor. The
		// temp location is read without a null check.
		mMapController.setCenter(BizMgr.getGeoPoint(location.getLongitude(), location.getLatitude()));
	}
	
	private void gotoQryItemLocation(){
		QryItemInfo itemInfo = mGlobalApp.getQryItemInfo();
		LocationInfo locationInfo = itemInfo.Location;
		mMapController.setCenter(BizMgr.getGeoPoint(locationInfo.getLongitude(), locationInfo.getLatitude()));
		mGlobalApp.setMapFrom(-1);
	}
	
	/**
	 * Below zoom level 12 no request is made: the list is emptied and markPoint redraws, leaving
	 * only a search marker if one exists. At level 12 and above, the stations inside the visible
	 * bounds are fetched.
	 */
	private void loadAreaParkPort(){
		try{
			if (mMapView.getZoomLevel() < 12) {
				mParkPortInfos.clear();
				markPoint();
			} else {
				if (mLoadAreaCallback != null) {
					// A newer request replaces the pending one, and the spinner is reset before it
					// is shown again.
					mLoadAreaCallback.cancel();
					hideLoading();
				}
				showLoading();
				mLoadAreaCallback = AsyncUtil
						.invoke(new AsyncUtil.SyncTask() {
							List<ParkPortInfo> resultInfos = null;

							@Override
							public void work() throws Exception {
								// getLongitudeArea may poll with sleeps until the map projection
								// can convert pixels.
								resultInfos = mBikeAccess
										.getAreaParkPort(getLongitudeArea());
							}

							@Override
							public void onTaskComplete() {
								hideLoading();
								// The list is refilled in place because the overlay holds this
								// same list object.
								mParkPortInfos.clear();
								mParkPortInfos.addAll(resultInfos);
								markPoint();
								mLoadAreaCallback = null;
							}

							@Override
							public void onError(Exception ex) {
								// On error the old markers stay, and mLoadAreaCallback stays set
								// until the next load cancels it.
								hideLoading();
								ex.printStackTrace();
							}
						});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private View.OnClickListener onFavClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The checkbox's tag carries its station, and its new checked state is the favourite
			// state being requested.
			CheckBox chk = (CheckBox) v;
			ParkPortInfo item = (ParkPortInfo) chk.getTag();
			handleFav(item, chk.isChecked());
		}
	};
	
	/**
	 * Removal sends a one-element id list; marking sends the whole station. On success the
	 * station's flag takes the requested state. On failure it is set to the opposite state, so the
	 * popup refresh reverts the checkbox.
	 */
	private void handleFav(final ParkPortInfo item,final boolean isFav){
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			@Override
			public void work() throws Exception {
				try{
					if(!isFav){
						List<String> ids = new ArrayList<String>();
						ids.add(item.getId());
						mBikeAccess.removeFavParkPort(ids, mGlobalApp.getUserAccount());
					}else{
						mBikeAccess.markFavParkPort(mGlobalApp.getUserAccount(),item);
					}			
				}catch(Exception e){
					e.printStackTrace();
					// Rethrowing is what routes the failure to onError, where the checkbox is
					// reverted.
					throw e;
				}
			}

			@Override
			public void onTaskComplete() {
				item.setIsFavorite(isFav);
				mParkDetailUtil.refresh();
			}

			@Override
			public void onError(Exception ex) {
				item.setIsFavorite(!isFav);
				mParkDetailUtil.refresh();
				ex.printStackTrace();
			}

		});
	}
	
	private void initView(View view){
		mLoginUtil = new LoginUtil(view, getActivity());
		mMapView = (MapView)view.findViewById(R.id.mapView);
		// mMapView must be found before initMapView, which uses it immediately.
		initMapView();
		mParkDetailUtil = new ParkDetailUtil(getActivity(), onFavClickListener);
		mloading = view.findViewById(R.id.pro_bar_conContinue);
		mloading.setVisibility(View.GONE);
		btnLocation = view.findViewById(R.id.btn_location);
		btnLocation.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AssistUtil.ToastLocation(getActivity(),R.string.msg_location_wait);
				// The flag is set before locating so that only this fix recentres the map and
				// reloads stations in the listener.
				mGlobalApp.setMapFrom(Consts.MAP_FROM_NORMAL);
				startLocation();
			}
		});
	}
	
	private void initMapView(){
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(false);
		mMapView.buildDrawingCache(false);
		mMapView.setDrawingCacheEnabled(false);
		// The map stays at BizMgr.Default_Point until a location fix or a chosen target recentres
		// it.
		mMapController.setCenter(BizMgr.getGeoPoint(BizMgr.Default_Point.getLongitude(), BizMgr.Default_Point.getLatitude()));
		mMapView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				removeParkDetail();
			}			
		});
		// Both a finished pan and a finished animation, such as the animateTo in zoomToPartPoint,
		// reload the stations for the new area.
		mMapView.regMapViewListener(GlobalApp.getInstance().mBMapManager, new MKMapViewListener(){

			@Override
			public void onMapMoveFinish() {
				loadAreaParkPort();
			}

			@Override
			public void onClickMapPoi(MapPoi arg0) {	
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmap) {		
			}

			@Override
			public void onMapAnimationFinish() {
				loadAreaParkPort();
			}
			
		});
		
		
		// The location overlay is added once here. The station overlay is added later, by
		// markPoint, the first time it draws.
		mLocationOverlay= new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// cancel pending loads when the finger is lifted
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(mLoadAreaCallback!=null){
						mLoadAreaCallback.cancel();
					}
					if(mLoadStatusCallback!=null){
						mLoadStatusCallback.cancel();
					}
				}
					
				// Returning false leaves the touch to the map, so panning and zooming still work.
				return false;
			}
		});
	}
	
	
	/**
	 * Draws the group icon into a new bitmap with desc in black, size 20, centred horizontally.
	 * The baseline sits textSize/3 (about 6.7 px) below the middle to roughly centre the text
	 * vertically. For example, with w=60 and a text width of 20, the text starts at x=20.
	 */
	private Drawable getParkGroupIco(String desc){
		Drawable groupIconDrawable = getResources().getDrawable(R.drawable.icon_park_group);
		groupIconDrawable.setBounds(0, 0, groupIconDrawable.getIntrinsicWidth(), groupIconDrawable.getIntrinsicHeight());
		
		Paint defaultPaint = new Paint();
		defaultPaint.setColor(Color.BLACK);
		defaultPaint.setStrokeWidth(2);  
		defaultPaint.setTextSize(20); 
		
		int w = groupIconDrawable.getIntrinsicWidth();
		int h = groupIconDrawable.getIntrinsicHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);		
		Canvas canvas = new Canvas(bitmap);		
		groupIconDrawable.setBounds(0, 0, w,h);
		groupIconDrawable.draw(canvas);
		canvas.drawText(desc,(w-getTextWidth(defaultPaint,desc))/2,h/2+defaultPaint.getTextSize()/3, defaultPaint);
		canvas.save();
		return new BitmapDrawable(getResources(),bitmap);
	}
	
	/**
	 * The label is bikes/ports. A negative bike count shows "?/?" with the free icon, zero bikes
	 * uses the full icon, a count equal to the ports uses the normal icon, and anything else uses
	 * the free icon. For example, 3 bikes and 10 ports gives "3/10" on the free icon. When bold is
	 * set, the text is red fake-bold.
	 */
	private Drawable getParkIco(int count,int bicycleCount,boolean bold){
		String lblString = bicycleCount+"/"+count;
		Drawable iconDrawable = null;
		if(bicycleCount<0){
			lblString="?/?";
			iconDrawable = getResources().getDrawable(R.drawable.icon_gcoding_park_free);
		}else if(bicycleCount==0){
			iconDrawable = getResources().getDrawable(R.drawable.icon_gcoding_park_full);
		}else{
			if(bicycleCount==count){
				iconDrawable = getResources().getDrawable(R.drawable.icon_gcoding_park_normal);
			}else{
				iconDrawable = getResources().getDrawable(R.drawable.icon_gcoding_park_free);
			}
		}
		iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		
		Paint defaultPaint = new Paint();
		defaultPaint.setColor(Color.rgb(74, 74, 74));
		defaultPaint.setStrokeWidth(2);  
		defaultPaint.setTextSize(20);  
		if(bold){
			defaultPaint.setColor(Color.RED);
		}
		defaultPaint.setFlags(bold?Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG:Paint.ANTI_ALIAS_FLAG);
		
		int w = iconDrawable.getIntrinsicWidth();
		int h = iconDrawable.getIntrinsicHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);		
		Canvas canvas = new Canvas(bitmap);		
		iconDrawable.setBounds(0, 0, w,h);
		iconDrawable.draw(canvas);
		
		// The text is right-aligned 2 px from the right edge, with its baseline at the vertical
		// middle.
		canvas.drawText(lblString,w-getTextWidth(defaultPaint,lblString)-2,h/2, defaultPaint);
		
		canvas.save();
		return new BitmapDrawable(getResources(),bitmap);
	}
	
/**
 * Sums the per-character advance widths from Paint.getTextWidths to get the drawn width of str.
 */
private float getTextWidth(Paint paint, String str) {  
    float[] widths = new float[str.length()];
    paint.getTextWidths(str,widths);
    float iRet = 0;  
    for (float width : widths) {  
        iRet += width;
    }  
    return iRet;  
} 
	
	/**
	 * Runs handleFavPark for the current account before the popup appears, and only then displays
	 * the station. If the task fails, no popup is shown.
	 */
	private void showDetail(final ParkPortInfo parkPortInfo){	
		// 后台线程用副本，界面线程刷新区域时会清空并重填列表
		final List<ParkPortInfo> parkPortInfos = new ArrayList<ParkPortInfo>(mParkPortInfos);
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			@Override
			public void work() throws Exception {
				mBikeAccess.handleFavPark(parkPortInfos, mGlobalApp.getUserAccount());
			}

			@Override
			public void onTaskComplete() {
				GeoPoint geoPoint = BizMgr.getGeoPoint(parkPortInfo.getLongitude(),parkPortInfo.getLatitude());
				int w = (int)getResources().getDimension(R.dimen.park_detial_w);
				int h = (int)getResources().getDimension(R.dimen.park_detial_h);
				mParkDetailUtil.display(parkPortInfo);
				
				View view = mParkDetailUtil.getView();
				// The popup is sized from dimension resources and anchored by its bottom centre at
				// the station's point.
				MapView.LayoutParams layoutParams = new MapView.LayoutParams(w, h, geoPoint, MapView.LayoutParams.BOTTOM_CENTER);
				// A single popup view is reused. Android throws if a view that already has a
				// parent is added again, so it is removed first.
				mMapView.removeView(view);
				mMapView.addView(view, layoutParams);
			}

			@Override
			public void onError(Exception ex) {				
			}});
			
	}
	
	/**
	 * Zooms to level 17 and animates to the group. When the animation finishes, the listener
	 * reloads the area so the group's stations appear.
	 */
	private void zoomToPartPoint(ParkPortInfo parkPortInfo){
		mMapController.setZoom(Max_Zoom_Level-2);
		mMapController.animateTo(new GeoPoint((int)(parkPortInfo.getLatitude() * 1E6), (int)(parkPortInfo.getLongitude() * 1E6)));
	}
	
	private ParkItemizedOverlay.Callback onParkClickCallback = new ParkItemizedOverlay.Callback(){
		@Override
		public void onTap(ParkPortInfo parkPortInfo, OverlayItem item) {
			// Groups zoom in. A single station with a bike count of -1, drawn as "?/?", opens no
			// popup.
			if(parkPortInfo!=null){
				if(parkPortInfo.isGroup()){
					zoomToPartPoint(parkPortInfo);
				}else{
					if(parkPortInfo.getPortBicycleCount()!=-1){
						showDetail(parkPortInfo);
					}
				}
			}
		}
	};
	
	/**
	 * Rebuilds every marker from mParkPortInfos and then swaps the overlay's items all at once.
	 */
	private void markPoint(){
		try{
			Drawable mark = getResources().getDrawable(R.drawable.icon_qry_location);
			mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
		
			List<OverlayItem> removePoint=new ArrayList<OverlayItem>();
		
			if(mParkItemizedOverlay==null){
				// No default marker is passed, because each item gets its own marker below.
				mParkItemizedOverlay = new ParkItemizedOverlay(null,mMapView,mParkPortInfos,onParkClickCallback);
				mMapView.getOverlays().add(mParkItemizedOverlay);
			}
		
			for(OverlayItem overlayItem:mParkItemizedOverlay.getAllItem()){
				removePoint.add(overlayItem);
			}
		
			OverlayItem locationItem = null;
		
			List<OverlayItem> newPointItems = new ArrayList<OverlayItem>();
			LocationInfo temp = mGlobalApp.getTempLocation();
			for(ParkPortInfo itemInfo:mParkPortInfos){
				OverlayItem item = new OverlayItem(new GeoPoint((int)(itemInfo.getLatitude() * 1E6), (int)(itemInfo.getLongitude() * 1E6)), itemInfo.getId(),itemInfo.getId());
				if(itemInfo.isGroup()){
					item.setMarker(getParkGroupIco(itemInfo.getName()));
				}else{				
					// The station whose coordinates exactly equal the temp location, compared as
					// doubles, gets the bold red icon.
					if(temp!=null&&itemInfo.getLatitude()==temp.getLatitude()&&itemInfo.getLongitude()==temp.getLongitude()){
						locationItem = item;
						item.setMarker(getParkIco(itemInfo.getPortCount(), itemInfo.getPortBicycleCount(),true));
						// Clearing temp means only the first matching station is highlighted.
						temp=null;
						// Skips the normal add, so the highlighted station is appended after all
						// the others.
						continue;
					}else{
						item.setMarker(getParkIco(itemInfo.getPortCount(), itemInfo.getPortBicycleCount(),false));	
					}
				}			
				newPointItems.add(item);
			}
		
			if(locationItem!=null){
				newPointItems.add(locationItem);
			}
		
			QryItemInfo qryItemInfo=mGlobalApp.getQryItemInfo();
			if(qryItemInfo!=null){
				LocationInfo locationInfo = qryItemInfo.Location;
				// The search result gets an empty title and the snippet "qry", and uses the
				// search-location icon instead of a station icon.
				OverlayItem item = new OverlayItem(new GeoPoint((int)(locationInfo.getLatitude() * 1E6), (int)(locationInfo.getLongitude() * 1E6)), "","qry");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_qry_location);
				item.setMarker(drawable);
				newPointItems.add(item);
			}
		
			mParkItemizedOverlay.removeAll();
			mParkItemizedOverlay.addItem(newPointItems);
			mMapView.refresh();
			LogUtil.i("mapdev2", "图层数量"+mMapView.getOverlays().size());
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	private void showLoading(){
		mloading.setVisibility(View.VISIBLE);
	}
	
	private void hideLoading(){
		mloading.setVisibility(View.GONE);
	}
	
	/**
	 * Converts the four screen corners to geographic points and keeps the minimum and maximum
	 * longitude and latitude. For example, corners at longitude 117.20 and 117.25 give min 117.20
	 * and max 117.25. Any exception is caught and the LocationAreaInfo is returned with whatever
	 * it already held.
	 */
	private LocationAreaInfo getLongitudeArea(){
		LocationAreaInfo locationArea = new LocationAreaInfo();
		try{
			// With zero padding, the corners are the exact edges of the view.
			int paddingOffset=0;
			GeoPoint p0 = mMapView.getProjection().fromPixels(paddingOffset, paddingOffset);
			
			// wait until the map projection is ready
			while(p0==null){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				p0 = mMapView.getProjection().fromPixels(paddingOffset, paddingOffset);
			}

			int mapWidth = mMapView.getWidth()-paddingOffset;
			int mapHeight = mMapView.getHeight()-paddingOffset;

			List<GeoPoint> fourPoints = new ArrayList<GeoPoint>();
			fourPoints.add(p0);
			fourPoints.add(mMapView.getProjection().fromPixels(mapWidth, 0));
			fourPoints.add(mMapView.getProjection().fromPixels(mapWidth, mapHeight));
			fourPoints.add(mMapView.getProjection().fromPixels(0, mapHeight));

			// The minimums start at 180 and 90 and the maximums at 0, so the corner values replace
			// them.
			double minX = 180, maxX = 0, minY = 90, maxY = 0;

			for(GeoPoint geoPoint:fourPoints){
				minX = Math.min(geoPoint.getLongitudeE6() / 1E6, minX);
				maxX = Math.max(geoPoint.getLongitudeE6() / 1E6, maxX);
				minY = Math.min(geoPoint.getLatitudeE6() / 1E6, minY);
				maxY = Math.max(geoPoint.getLatitudeE6() / 1E6, maxY);
			}
			
			locationArea.setMinLongitude(minX);
			locationArea.setMaxLongitude(maxX);
			locationArea.setMinLatitude(minY);
			locationArea.setMaxLatitude(maxY);
		}catch(Exception e){
			e.printStackTrace();
		}
		return locationArea;
	}

	@Override
	public void onFirstView() {
		printLog("onFirstView");
		
	}
}
