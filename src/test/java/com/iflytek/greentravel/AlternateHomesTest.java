package com.iflytek.greentravel;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.iflytek.greentravel.ui.activity.FavActivity;
import com.iflytek.greentravel.ui.activity.HomeActivity;
import com.iflytek.greentravel.ui.activity.HomeActivity_back;
import com.iflytek.greentravel.ui.activity.MapActivity;
import com.iflytek.greentravel.ui.activity.QryActivity;
import com.iflytek.greentravel.ui.activity.SmartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity_back, and HomeActivity with its tab pages. */
public class AlternateHomesTest extends AppTestBase {
	/** A tab page inside HomeActivity; Robolectric cannot start intent tabs itself. */
	static <T extends Activity> ActivityController<T> tabPage(HomeActivity home, Class<T> cls) {
		ActivityController<T> controller = Robolectric.buildActivity(cls);
		shadowOf(controller.get()).setParent(home);
		return controller.setup();
	}

	@Test
	public void fragmentHomeListsStationsAndShowsSearchResultOnMap() throws Exception {
		HomeActivity_back home = start(HomeActivity_back.class);
		home.findViewById(R.id.btn_location).performClick();
		final ListView list = (ListView) home.findViewById(R.id.lstParkPort);
		waitFor("nearest stations", () -> list.getAdapter().getCount() >= 6);
		home.gotoSearch(null);
		QryActivity qry = (QryActivity) next(home);
		((android.widget.TextView) qry.findViewById(R.id.txt_search)).setText("火车站");
		qry.findViewById(R.id.btn_search).performClick();
		final ListView results = (ListView) qry.findViewById(R.id.lst_qry_result);
		waitFor("results", () -> results.getAdapter().getCount() == 1);
		clickRow(results, 0);
		returnResult(home, qry);
		MapView map = (MapView) home.findViewById(R.id.mapView);
		assertEquals("qry", MapTabTest.loadedArea(map));
		assertEquals(31356400, MapTabTest.centre(map).getLatitudeE6(), 50);
	}

	@Test
	public void tabHomePagesListStationsAndReturnFavouriteToMap() throws Exception {
		app().saveLoginStatus("testuser");
		HomeActivity home = start(HomeActivity.class);
		assertEquals(R.drawable.smart_press_icon, HomeScreenTest.topIcon((Button) home.findViewById(R.id.btn_smart)));
		SmartActivity smart = tabPage(home, SmartActivity.class).get();
		final ListView list = (ListView) smart.findViewById(R.id.lstParkPort);
		waitFor("stations at start", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);

		ActivityController<MapActivity> mapPage = tabPage(home, MapActivity.class);
		mapPage.get().findViewById(R.id.btn_fav).performClick();
		FavActivity fav = (FavActivity) next(mapPage.get());
		final ListView favs = (ListView) fav.findViewById(R.id.lst_fav_park);
		waitFor("favourites", () -> favs.getAdapter() != null && favs.getAdapter().getCount() == 4);
		clickRow(favs, 1);
		returnResult(mapPage.get(), fav);
		assertEquals(1, home.getTabHost().getCurrentTab());
		assertEquals(R.drawable.map_press_icon, HomeScreenTest.topIcon((Button) home.findViewById(R.id.btn_map)));
		mapPage.pause().resume();
		MapView map = (MapView) mapPage.get().findViewById(R.id.mapView);
		assertEquals("302", MapTabTest.loadedArea(map));
		assertEquals(31334458, MapTabTest.centre(map).getLatitudeE6(), 50);
	}
}
