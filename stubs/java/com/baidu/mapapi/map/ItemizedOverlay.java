/* Stand-in for the Baidu map SDK's marker overlay: MapView draws its items and passes taps to onTap. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay implements Comparator<Integer> {
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	final Drawable mDefaultMarker;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
	}

	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(mItems);
	}

	public void addItem(List<Item> items) {
		mItems.addAll(items);
	}

	public boolean removeAll() {
		mItems.clear();
		return true;
	}

	public void reAddAll() {
	}

	@Override
	public int compare(Integer itemIndex, Integer itemToDrawIndex) {
		return itemIndex.compareTo(itemToDrawIndex);
	}

	protected int getIndexToDraw(int index) {
		return index;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
