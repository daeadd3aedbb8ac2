package com.iflytek.greentravel;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.greentravel.core.CrashHandler;
import com.iflytek.greentravel.ui.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the bottom bar and the Smart tab's nearest stations. */
public class HomeScreenTest extends AppTestBase {
	/**
	 * Returns the resource id that the button's top compound drawable was made from (index 1 of
	 * left, top, right, bottom), which tells the pressed icon from the normal one.
	 */
	static int topIcon(Button button) {
		Drawable top = button.getCompoundDrawables()[1];
		return shadowOf(top).getCreatedFromResId();
	}

	static ListView smartList(MainActivity main) {
		return (ListView) main.findViewById(R.id.lstParkPort);
	}

	@Test
	public void startShowsSmartTabAndAddsMapBehindIt() throws Exception {
		final MainActivity main = start(MainActivity.class);
		assertNotNull(app().mBMapManager);
		assertEquals("1.2", app().getVersionName());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(R.drawable.smart_press_icon, topIcon((Button) main.findViewById(R.id.btn_smart)));
		assertTrue(smartList(main).isShown());
		// No locate tap happens here, so the start-up fix alone must fill the list; the GPS-error
		// toast and the 183-metre first row are the results expected from that fix.
		waitFor("nearest stations without a locate tap", () -> smartList(main).getAdapter().getCount() >= 6);
		assertEquals(str(R.string.msg_gps_error), toast());
		assertEquals("距离183米", ((TextView) row(smartList(main), 1).findViewById(R.id.txt_distance_desc)).getText().toString());
		final ViewGroup container = (ViewGroup) main.findViewById(R.id.container);
		// The Smart view is the container's first child and the map tab is added later as a second
		// one, so waiting for two children waits for that addition.
		waitFor("map tab added", () -> container.getChildCount() == 2);
		idle();
		// After idle() lets the added map settle, the map must still be hidden behind the Smart
		// tab.
		assertFalse(main.findViewById(R.id.mapView).isShown());
	}

	@Test
	public void bottomBarSwitchesAndHighlightsTabs() throws Exception {
		MainActivity main = start(MainActivity.class);
		Button smart = (Button) main.findViewById(R.id.btn_smart);
		Button map = (Button) main.findViewById(R.id.btn_map);
		// Each click is followed by idle() so that the switch has run before visibility or icons
		// are checked.
		map.performClick();
		idle();
		assertTrue(main.findViewById(R.id.mapView).isShown());
		assertFalse(smartList(main).isShown());
		// Pressing Map moves the highlight: Map takes the press icon and Smart drops back to its
		// normal one.
		assertEquals(R.drawable.map_press_icon, topIcon(map));
		assertEquals(R.drawable.smart_normal_icon, topIcon(smart));
		// The Person tab is checked only by the map hiding again.
		main.findViewById(R.id.btn_person).performClick();
		idle();
		assertFalse(main.findViewById(R.id.mapView).isShown());
		smart.performClick();
		idle();
		assertTrue(smartList(main).isShown());
	}

	@Test
	public void locateListsNearestStationsAndRowTapKeepsOne() throws Exception {
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_location).performClick();
		final ListView list = smartList(main);
		// The rows are awaited rather than read at once because the stations arrive some time
		// after the tap.
		waitFor("nearest stations", () -> list.getAdapter().getCount() >= 6);
		View first = row(list, 1);
		assertEquals("中山路步行街华亿影城楼下", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("距离183米", ((TextView) first.findViewById(R.id.txt_distance_desc)).getText().toString());
		assertEquals("23", ((TextView) first.findViewById(R.id.txt_port_count)).getText().toString());
		assertEquals("9", ((TextView) first.findViewById(R.id.txt_port_free_count)).getText().toString());
		// Tapping the first station row stores that station's position as the temporary location
		// and sets map-from to 1; 118.377729 is that station's longitude, compared within 1e-9.
		clickRow(list, 1);
		assertEquals(118.377729, app().getTempLocation().getLongitude(), 1e-9);
		assertEquals(1, app().getMapFrom());
	}

	@Test
	public void pullFarFixWidensRadiusUntilFive() throws Exception {
		System.setProperty("baidu.location", "118.389100,31.344200");
		final MainActivity main = start(MainActivity.class);
		final ListView list = smartList(main);
		waitFor("first view's stations", () -> list.getAdapter().getCount() >= 6);
		// A down, a 190-pixel downward move and an up on the list make a pull-down gesture, which
		// triggers a refresh from the same far fix.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
		// The refresh has finished when row 1 reads 距离0米, a station at the fix itself; then the
		// last row must be in kilometres (公里), so the list reaches past 1000 metres.
		waitFor("stations of the far fix", () -> list.getAdapter().getCount() >= 6 && "距离0米".equals(((TextView) row(list, 1).findViewById(R.id.txt_distance_desc)).getText().toString()));
		String last = ((TextView) row(list, list.getAdapter().getCount() - 1).findViewById(R.id.txt_distance_desc)).getText().toString();
		assertTrue(last, last.endsWith("公里"));
	}

	@Test
	public void fixFarFromStationsStopsAtMaximumRadius() throws Exception {
		System.setProperty("baidu.location", "118.500000,31.450000");
		final MainActivity main = start(MainActivity.class);
		final ListView list = smartList(main);
		waitFor("first view's stations", () -> list.getAdapter().getCount() >= 6);
		main.findViewById(R.id.btn_location).performClick();
		final View widen = main.findViewById(R.id.btn_reload_near);
		// The reload-near button turning visible marks the end of the search, so the list is not
		// read while it is still changing.
		waitFor("search ended at the maximum radius", () -> widen.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_near_nothing).getVisibility());
	}

	@Test
	public void fixOutsideCityUsesDefaultPoint() throws Exception {
		// This fix lies outside the city area, so the app falls back to a default point: the
		// out-of-range toast appears and row 1 again reads 183 metres, as it does after start-up.
		System.setProperty("baidu.location", "117.0,32.0");
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_location).performClick();
		final ListView list = smartList(main);
		waitFor("nearest stations", () -> list.getAdapter().getCount() >= 6);
		assertEquals(str(R.string.msg_out_of_range), toast());
		assertEquals("距离183米", ((TextView) row(list, 1).findViewById(R.id.txt_distance_desc)).getText().toString());
	}
}
