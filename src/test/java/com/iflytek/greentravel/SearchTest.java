/*
 * Opens QryActivity from MainActivity's header and types a key into its AutoCompleteTextView. It
 * then checks the suggestions, the results, and the pick that returns to the Map tab centred on
 * the chosen place, using MapTabTest's helpers. A key outside the city must give the no-result
 * toast and an empty list.
 */
package com.iflytek.greentravel;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.greentravel.ui.activity.MainActivity;
import com.iflytek.greentravel.ui.activity.QryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Place search from the header and the way back to the map. */
public class SearchTest extends AppTestBase {
	static QryActivity openSearch(MainActivity main) {
		// The search control is found as the first child of the view that holds btn_login, so this
		// helper depends on that layout order.
		View header = (View) main.findViewById(R.id.btn_login).getParent();
		((android.view.ViewGroup) header).getChildAt(0).performClick();
		return (QryActivity) next(main);
	}

	@Test
	public void suggestSearchPickAndReturnToMap() throws Exception {
		MainActivity main = start(MainActivity.class);
		QryActivity qry = openSearch(main);
		final AutoCompleteTextView key = (AutoCompleteTextView) qry.findViewById(R.id.txt_search);
		key.setText("公园");
		// The suggestions arrive later, so the wait checks both that the adapter exists and that
		// it holds two entries.
		waitFor("suggestions", () -> key.getAdapter() != null && key.getAdapter().getCount() == 2);
		assertEquals("镜湖公园", key.getAdapter().getItem(0));
		qry.findViewById(R.id.btn_search).performClick();
		final ListView results = (ListView) qry.findViewById(R.id.lst_qry_result);
		waitFor("results", () -> results.getAdapter().getCount() == 2);
		clickRow(results, 0);
		// Picking a result finishes QryActivity, and returnResult then hands its result back to
		// MainActivity.
		assertTrue(qry.isFinishing());
		returnResult(main, qry);
		MapView map = (MapView) main.findViewById(R.id.mapView);
		// The last marker's snippet must be qry, the marker for the searched place.
		assertEquals("qry", MapTabTest.loadedArea(map));
		GeoPoint center = MapTabTest.centre(map);
		assertEquals(31338900, center.getLatitudeE6(), 50);
		assertEquals(118376200, center.getLongitudeE6(), 50);
	}

	@Test
	public void placeOutsideTheCityFindsNothing() throws Exception {
		QryActivity qry = openSearch(start(MainActivity.class));
		AutoCompleteTextView key = (AutoCompleteTextView) qry.findViewById(R.id.txt_search);
		key.setText("机场");
		// The keyboard's search action must run the same search as the button.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("no result", () -> str(R.string.qry_no_result).equals(toast()));
		assertEquals(0, ((ListView) qry.findViewById(R.id.lst_qry_result)).getAdapter().getCount());
	}
}
