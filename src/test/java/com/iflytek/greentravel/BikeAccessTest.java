package com.iflytek.greentravel;

import android.os.Environment;

import com.iflytek.greentravel.access.AccessConfig;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.imps.BikeAccessImp;
import com.iflytek.greentravel.core.BizMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of BikeAccessImp that the station lists and favourites rest on. */
public class BikeAccessTest extends AppTestBase {
	static List<String> ids(String... ids) {
		return new ArrayList<String>(Arrays.asList(ids));
	}

	static ParkPortInfo station(String id, String address) {
		return new ParkPortInfo(id, "N" + id, address, 118.38, 31.33, 10, 5);
	}

	@Test
	public void statusCacheServesFor30SecondsAndClearsPast20() throws Exception {
		BikeAccessImp access = BikeAccessImp.getInstance();
		List<String> first = ids("230", "302");
		assertEquals(2, access.getParkStatus(first).size());
		assertEquals(2, first.size());
		List<String> again = ids("230", "302", "13");
		List<ParkPortInfo> status = access.getParkStatus(again);
		assertEquals(Arrays.asList("13"), again);
		assertEquals(3, status.size());
		assertEquals(9, status.get(0).getPortBicycleCount());

		for (ParkPortInfo cached : status) {
			cached.ExpirationTime = System.currentTimeMillis() - 1;
		}
		List<String> expired = ids("230", "302");
		access.getParkStatus(expired);
		assertEquals(2, expired.size());

		access.getParkStatus(ids("13", "60", "101", "111", "112", "113", "114", "115", "201", "202", "203",
				"204", "205", "206", "207", "208", "209", "210", "211"));
		List<String> afterClear = ids("230");
		access.getParkStatus(afterClear);
		assertEquals(1, afterClear.size());
	}

	@Test
	public void stationListFailsIntoEmptyAreaUnlessFileCached() throws Exception {
		String url = AccessConfig.BikeParksUrl;
		BikeAccessImp access = BikeAccessImp.getInstance();
		try {
			AccessConfig.BikeParksUrl = "http://127.0.0.1:1/parks.php";
			assertTrue(access.getAreaParkPort(BizMgr.getInitBound()).isEmpty());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// a page that is no station list once
			AccessConfig.BikeParksUrl = AccessConfig.UpdateUrl.replace("Updater.ashx", "download/update.properties");
			assertTrue(access.getAreaParkPort(BizMgr.getInitBound()).isEmpty());
			AccessConfig.BikeParksUrl = url;
			int stations = access.getAreaParkPort(BizMgr.getInitBound()).size();
			assertTrue(stations > 0);
			AccessConfig.BikeParksUrl = "http://127.0.0.1:1/parks.php";
			assertEquals(stations, access.getAreaParkPort(BizMgr.getInitBound()).size());
		} finally {
			AccessConfig.BikeParksUrl = url;
		}
	}

	@Test
	public void favouritesRefuseDuplicatesFallBackToAddressAndEdit() throws Exception {
		BikeAccessImp access = BikeAccessImp.getInstance();
		List<ParkPortInfo> favs = access.getFavParkPort("testuser");
		assertEquals(4, favs.size());
		try {
			access.markFavParkPort("testuser", station("230", "x"));
			fail("a second mark of 230 was taken");
		} catch (Exception e) {
			assertEquals("已经收藏该站点", e.getMessage());
		}
		ParkPortInfo added = station("101", "镜湖新村东门");
		added.setAlias("");
		access.markFavParkPort("testuser", added);
		added.setAlias("changed later");
		assertEquals("镜湖新村东门", favs.get(4).getAlias());

		ParkPortInfo renamed = new ParkPortInfo();
		renamed.setId("13");
		renamed.setAlias("花鸟市场");
		access.modifyFavParkPort("testuser", renamed);
		assertEquals("花鸟市场", favs.get(2).getAlias());

		access.removeFavParkPort(ids("302", "999"), "testuser");
		assertEquals(4, favs.size());
		assertFalse(AccountTest.favIds().contains("302"));
	}

	@Test
	public void favouriteFlagsOnlyWithAnAccount() throws Exception {
		BikeAccessImp access = BikeAccessImp.getInstance();
		ParkPortInfo fav = station("230", "a");
		ParkPortInfo other = station("101", "b");
		other.setIsFavorite(true);
		ParkPortInfo group = new ParkPortInfo("5", "230;", 118.38, 31.33);
		group.setId("230");
		List<ParkPortInfo> infos = Arrays.asList(fav, other, group);
		access.handleFavPark(infos, "");
		assertFalse(fav.getIsFavorite());
		assertTrue(other.getIsFavorite());
		access.handleFavPark(infos, "testuser");
		assertTrue(fav.getIsFavorite());
		assertFalse(other.getIsFavorite());
		assertFalse(group.getIsFavorite());
	}
}
