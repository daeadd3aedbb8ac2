/*
 * Opens the Map tab of MainActivity and checks that locating centres the map on the fix and marks
 * the area's stations, that marker taps open a detail panel or zoom into a group, and that
 * dragging reloads the area. The helpers find the ParkItemizedOverlay among the map's overlays and
 * read its private mParkPortInfos list through AppTestBase's field. tapMarker turns a marker's E6
 * position into screen pixels using the map's projection. SearchTest reuses loadedArea and centre.
 */
package com.iflytek.greentravel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.ui.activity.MainActivity;
import com.iflytek.greentravel.ui.widget.ParkItemizedOverlay;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Map tab's position, area stations, markers and their taps. */
public class MapTabTest extends AppTestBase {
	/** Beside the Jinghu park cluster of five stations. */
	static final String PARK = "118.376000,31.339000";

	/**
	 * Returns the first ParkItemizedOverlay, or null before one has been added, which is why the
	 * waits test for null first.
	 */
	static ParkItemizedOverlay overlay(MapView map) {
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof ParkItemizedOverlay) {
				return (ParkItemizedOverlay) overlay;
			}
		}
		return null;
	}

	/**
	 * Callers must already know that the overlay exists, since overlay(map) may return null.
	 */
	static List<ParkPortInfo> shown(MapView map) throws Exception {
		return field(overlay(map), "mParkPortInfos");
	}

	/**
	 * Converts the view's centre pixel to a GeoPoint, so the result only has meaning once the map
	 * has a size.
	 */
	static GeoPoint centre(MapView map) {
		return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
	}

	/** Waits until the shown map has marked its area's stations; returns the last marker's id. */
	static String loadedArea(final MapView map) throws Exception {
		// Fails at once if the Map tab is not on screen.
		assertTrue(map.isShown());
		waitFor("area stations", () -> overlay(map) != null && !shown(map).isEmpty());
		List<OverlayItem> items = overlay(map).getAllItem();
		// Each OverlayItem's snippet holds the station or group id; tapMarker relies on this too.
		return items.get(items.size() - 1).getSnippet();
	}

	static MapView openMap(MainActivity main) {
		main.findViewById(R.id.btn_map).performClick();
		idle();
		return (MapView) main.findViewById(R.id.mapView);
	}

	/**
	 * A down and an up at the same point 10 ms apart, then idle() so that the tap handlers have
	 * run before anything is asserted.
	 */
	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the marker of the station or group whose id is given. */
	static void tapMarker(MapView map, String id) {
		for (OverlayItem item : overlay(map).getAllItem()) {
			if (id.equals(item.getSnippet())) {
				GeoPoint center = centre(map);
				// Microdegrees per pixel, taken from the longitude span between the left edge and
				// the centre; e.g. a centre at 118376000 and an edge at 118375000 on a
				// 480-pixel-wide map give 1000 / 240 ≈ 4.17.
				double e6PerPx = (center.getLongitudeE6() - map.getProjection().fromPixels(0, map.getHeight() / 2).getLongitudeE6()) / (map.getWidth() / 2.0);
				// At that scale, a marker 500 E6 east of the centre lands 120 pixels right of the
				// middle.
				float x = (float) (map.getWidth() / 2 + (item.getPoint().getLongitudeE6() - center.getLongitudeE6()) / e6PerPx);
				// Screen y grows downward, so a higher latitude gives a smaller y, and the same
				// scale is used as for longitude.
				float y = (float) (map.getHeight() / 2 - (item.getPoint().getLatitudeE6() - center.getLatitudeE6()) / e6PerPx);
				tap(map, x, y - 5);
				return;
			}
		}
		// Reached only when no marker carries the id.
		throw new AssertionError("no marker " + id);
	}

	/**
	 * Returns the first group (group true) or first single station (group false) in list order, or
	 * null if there is none.
	 */
	static ParkPortInfo find(List<ParkPortInfo> infos, boolean group) {
		for (ParkPortInfo info : infos) {
			if (info.isGroup() == group) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void locateCentresAndMarksAreaStations() throws Exception {
		System.setProperty("baidu.location", PARK);
		final MapView map = locatedMap(start(MainActivity.class));
		GeoPoint center = centre(map);
		// The fix 31.339000, 118.376000 becomes 31339000 and 118376000 in E6, checked within 50.
		assertEquals(31339000, center.getLatitudeE6(), 50);
		assertEquals(118376000, center.getLongitudeE6(), 50);
		ParkPortInfo group = find(shown(map), true);
		// A group's name carries its member count, here the five stations of the park cluster.
		assertEquals("5", group.getName());
		ParkPortInfo station = find(shown(map), false);
		assertTrue(station.getPortBicycleCount() >= 0);
		// Every station or group in the list has exactly one marker.
		assertEquals(shown(map).size(), overlay(map).getAllItem().size());
	}

	static MapView locatedMap(MainActivity main) throws Exception {
		final MapView map = openMap(main);
		((View) map.getParent()).findViewById(R.id.btn_location).performClick();
		// The locate button is found in the map's parent view; after the tap the overlay must
		// exist and hold stations.
		waitFor("area stations", () -> overlay(map) != null && !shown(map).isEmpty());
		return map;
	}

	@Test
	public void markerTapsZoomGroupsAndOpenAndCloseDetail() throws Exception {
		System.setProperty("baidu.location", PARK);
		final MapView map = locatedMap(start(MainActivity.class));
		ParkPortInfo station = find(shown(map), false);
		tapMarker(map, station.getId());
		// The detail panel is added as the map's only child view.
		waitFor("detail panel", () -> map.getChildCount() == 1);
		TextView name = (TextView) map.getChildAt(0).findViewById(R.id.txt_park_name);
		assertEquals(station.getAddress(), name.getText().toString());
		assertEquals(String.valueOf(station.getPortFreeCount()),
				((TextView) map.getChildAt(0).findViewById(R.id.txt_port_count)).getText().toString());
		// A tap in the top-left corner, away from the markers, closes the panel and leaves no
		// child.
		tap(map, 2, 2);
		assertEquals(0, map.getChildCount());
		final ParkPortInfo group = find(shown(map), true);
		tapMarker(map, group.getId());
		// Tapping a group zooms to level 17 and centres the map on the group's position.
		assertEquals(17, map.getZoomLevel());
		assertEquals((int) (group.getLatitude() * 1E6),
				centre(map).getLatitudeE6(), 50);
		// At zoom 17 the clustered stations are shown one by one, so no group remains and at least
		// five stations are listed.
		waitFor("group split at zoom 17", () -> find(shown(map), true) == null && shown(map).size() >= 5);
	}

	@Test
	public void dragReloadsTheVisibleArea() throws Exception {
		System.setProperty("baidu.location", PARK);
		final MapView map = locatedMap(start(MainActivity.class));
		// A copy, so the comparison still holds if the overlay refills its own list in place.
		final List<ParkPortInfo> before = new ArrayList<ParkPortInfo>(shown(map));
		// A 280-pixel drag to the left pans the map east; the reload shows as a change in the
		// first station's id.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 100, 0));
		waitFor("stations east of the park", () -> !shown(map).isEmpty() && !shown(map).get(0).getId().equals(before.get(0).getId()));
	}
}
