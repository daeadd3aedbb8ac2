/*
 * Checks the rules beneath the UI: PointGroupUtil's grid grouping of stations, LocationAreaInfo's
 * strict containment, ParkPortInfo and UpdateInfo built from JSON, DistanceUtil's distance text,
 * and AssistUtil's colour and icon for given counts. Each test builds its own inputs; only
 * DistanceUtil and the icons need the application's resources.
 */
package com.iflytek.greentravel;

import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.entities.UpdateInfo;
import com.iflytek.greentravel.core.LocationAreaInfo;
import com.iflytek.greentravel.util.AssistUtil;
import com.iflytek.greentravel.util.DistanceUtil;
import com.iflytek.greentravel.util.PointGroupUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the station lists and markers rest on. */
public class RulesTest extends AppTestBase {
	/**
	 * minX and maxX are longitudes; minY and maxY are latitudes.
	 */
	static LocationAreaInfo area(double minX, double maxX, double minY, double maxY) {
		LocationAreaInfo area = new LocationAreaInfo();
		area.setMinLongitude(minX);
		area.setMaxLongitude(maxX);
		area.setMinLatitude(minY);
		area.setMaxLatitude(maxY);
		return area;
	}

	@Test
	public void crowdedGridCellsBecomeOneGroupMarker() {
		List<ParkPortInfo> infos = new ArrayList<ParkPortInfo>();
		for (int i = 1; i <= 4; i++) {
			// Stations 1 to 4 cluster near longitude 0.5, latitude 2.5, and stations 5 to 7 near
			// 2.5, 0.5, each cluster inside one cell of a grid over 0 to 3.
			infos.add(new ParkPortInfo(String.valueOf(i), "n", "a", 0.5 + i * 0.01, 2.5 + i * 0.01, 10, 5));
		}
		for (int i = 5; i <= 7; i++) {
			infos.add(new ParkPortInfo(String.valueOf(i), "n", "a", 2.5 + i * 0.01, 0.5 + i * 0.01, 10, 5));
		}
		infos.add(new ParkPortInfo("8", "n", "a", 0, 1.5, 10, 5));
		infos.add(new ParkPortInfo("9", "n", "a", 1.5, 3, 10, 5));
		List<ParkPortInfo> data = new PointGroupUtil(infos, area(0, 3, 0, 3)).getData();
		// Four stations in one cell collapse into a group while three stay apart, so 9 stations
		// give 6 entries: the group first, then 8 and 9, then 5 to 7.
		assertEquals(6, data.size());
		assertEquals("8", data.get(1).getId());
		assertEquals("9", data.get(2).getId());
		ParkPortInfo group = data.get(0);
		assertTrue(group.isGroup());
		assertEquals("4", group.getName());
		// The group takes its first member's id and position (0.51 = 0.5 + 1 × 0.01), its member
		// count as its name, and "id;" for each member as its description.
		assertEquals("1;2;3;4;", group.getGroupDesc());
		assertEquals("1", group.getId());
		assertEquals(0.51, group.getLongitude(), 1e-9);
		assertFalse(data.get(5).isGroup());
		assertEquals("7", data.get(5).getId());
	}

	@Test
	public void areaContainsOnlyStrictlyInside() {
		LocationAreaInfo area = area(118, 119, 31, 32);
		assertTrue(area.isContain(118.5, 31.5));
		// A point on the edge counts as outside: 118 is the minimum longitude and 32 the maximum
		// latitude.
		assertFalse(area.isContain(118, 31.5));
		assertFalse(area.isContain(118.5, 32));
		assertFalse(area.isContain(119.1, 31.5));
		assertTrue(area.isContain(new ParkPortInfo("1", "n", "a", 118.9, 31.1, 1, 1)));
	}

	@Test
	public void stationFromJsonWithAndWithoutDistance() throws Exception {
		String json = "{\"ID\":42,\"NAME\":\"JH\",\"ADDRESS\":\"路口\",\"X\":\"118.5\",\"Y\":31.5,\"DISTANCE\":12.5,\"CCOUNT\":20,\"BCOUNT\":7}";
		// The second argument decides whether DISTANCE is read; X given as a string and Y given as
		// a number both parse to doubles.
		ParkPortInfo info = new ParkPortInfo(new JSONObject(json), true);
		assertEquals("42", info.getId());
		assertEquals(118.5, info.getLongitude(), 1e-9);
		assertEquals(12.5, info.getDistance(), 1e-9);
		// The free count is CCOUNT minus BCOUNT: 20 - 7 = 13.
		assertEquals(13, info.getPortFreeCount());
		assertEquals(0, new ParkPortInfo(new JSONObject(json), false).getDistance(), 0);
		// A record with only ID, NAME and X still builds; the missing ADDRESS gives null, and the
		// longitude stays 0.
		ParkPortInfo partial = new ParkPortInfo(new JSONObject("{\"ID\":7,\"NAME\":\"N\",\"X\":1}"), false);
		assertEquals("N", partial.getName());
		assertNull(partial.getAddress());
		assertEquals(0, partial.getLongitude(), 0);
	}

	@Test
	public void updateTypes() throws Exception {
		// Type 0 means no update, 1 a suggested update and 2 a forced one; an empty object also
		// counts as no update.
		UpdateInfo none = new UpdateInfo(new JSONObject("{\"type\":0,\"url\":\"u\",\"desc\":\"d\",\"name\":\"1.2\"}"));
		assertTrue(none.isNoUpdate());
		assertFalse(none.isForceUpdate());
		UpdateInfo suggested = new UpdateInfo(new JSONObject("{\"type\":1,\"url\":\"u\",\"desc\":\"d\",\"name\":\"1.2\"}"));
		assertFalse(suggested.isNoUpdate());
		assertFalse(suggested.isForceUpdate());
		assertEquals("1.2", suggested.getNewVersionName());
		assertTrue(new UpdateInfo(new JSONObject("{\"type\":2}")).isForceUpdate());
		assertTrue(new UpdateInfo(new JSONObject("{}")).isNoUpdate());
	}

	@Test
	public void distanceTextInMetresUpTo1000ThenKilometres() {
		DistanceUtil util = new DistanceUtil(app());
		// Below 1000 the metres are cut down (999.7 gives 999), 1000 itself stays in metres, and
		// above that the kilometres are rounded to one decimal with no trailing .0 (1260 gives
		// 1.3, 2000 gives 2).
		assertEquals("999米", util.getDesc(999.7));
		assertEquals("1000米", util.getDesc(1000));
		assertEquals("1.3公里", util.getDesc(1260));
		assertEquals("2公里", util.getDesc(2000));
	}

	@Test
	public void parkColourAndIconByBikes() {
		// With 20 as the first count, second counts of 0, 20 and 7 each give a distinct colour;
		// the icons are checked the same way, and 0 and 0 gives the full icon.
		assertEquals(android.graphics.Color.rgb(255, 176, 0), AssistUtil.getParkColor(20, 0));
		assertEquals(android.graphics.Color.rgb(255, 15, 0), AssistUtil.getParkColor(20, 20));
		assertEquals(android.graphics.Color.rgb(74, 145, 13), AssistUtil.getParkColor(20, 7));
		assertEquals(R.drawable.icon_park_full, shadowOf(AssistUtil.getParkIco(0, 0, app().getResources())).getCreatedFromResId());
		assertEquals(R.drawable.icon_park_normal, shadowOf(AssistUtil.getParkIco(20, 20, app().getResources())).getCreatedFromResId());
		assertEquals(R.drawable.icon_park_free, shadowOf(AssistUtil.getParkIco(20, 7, app().getResources())).getCreatedFromResId());
	}
}
