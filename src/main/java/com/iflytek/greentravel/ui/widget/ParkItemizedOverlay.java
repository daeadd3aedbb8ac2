/*
 * A Baidu map overlay of park port markers that turns a tap back into a park port. onTap reads the
 * tapped OverlayItem's snippet as a port id, looks it up in the current list and hands the port
 * and the item to the Callback. reAddAll, compare, getIndexToDraw and equals only delegate to the
 * superclass.
 */
package com.iflytek.greentravel.ui.widget;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.iflytek.common.util.LogUtil;
import com.iflytek.greentravel.access.entities.ParkPortInfo;

import java.util.ArrayList;
import java.util.List;

public class ParkItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	List<ParkPortInfo> mParkPortInfos = null;
	Callback mOnCallback = null;
	
	@Override
	public void reAddAll() {
		super.reAddAll();
	}

	/**
	 * List and callback stay null; without a callback onTap ignores taps, even after setData.
	 */
	public ParkItemizedOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
	
	public ParkItemizedOverlay(Drawable marker, MapView mapView,
			List<ParkPortInfo> parkPortInfos, Callback callback) {
		super(marker, mapView);
		this.mParkPortInfos = parkPortInfos;
		this.mOnCallback = callback;
	}
	
	
	@Override
	public int compare(Integer itemIndex, Integer itemToDrawIndex) {
		return super.compare(itemIndex, itemToDrawIndex);
	}

	@Override
	protected int getIndexToDraw(int index) {
		return super.getIndexToDraw(index);
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	protected boolean onTap(int position) {
		// Every path returns true, including no data or callback, a position out of range, or a
		// caught exception.
		if (mParkPortInfos == null || mOnCallback == null) {
			return true;
		}
		try {
			// Only the upper bound of position is checked; any exception is caught below and the
			// tap is still reported as handled.
			ArrayList<OverlayItem> result = getAllItem();
			if (result != null && position < result.size()) {
				// the overlay item's snippet holds the park port id
				String id = result.get(position).getSnippet();
				// Linear search by id: the first port with a matching non-null id wins, and no
				// callback fires if none matches.
				for (ParkPortInfo item : mParkPortInfos) {
					if (item.getId() != null && item.getId().equals(id)) {
						mOnCallback.onTap(item, result.get(position));
						LogUtil.i("xxji","ontap at group is"+item.isGroup()+position+"name:"+item.getName()+"desc:"+item.getGroupDesc());
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Replaces only the lookup list, not the overlay items, so their snippets have to match ids in
	 * the new list for taps to resolve.
	 */
	public void setData(List<ParkPortInfo> parkPortInfos) {
		this.mParkPortInfos = parkPortInfos;
	}

	public interface Callback {
		void onTap(ParkPortInfo parkPortInfo, OverlayItem overlayItem);
	}
}
