package com.iflytek.greentravel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.ui.activity.FavActivity;
import com.iflytek.greentravel.ui.activity.LoginActivity;
import com.iflytek.greentravel.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite boxes, login and the favourites screen. */
public class AccountTest extends AppTestBase {
	static List<String> favIds() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (ParkPortInfo info : AccessFactory.getBikeAccess().getFavParkPort("testuser")) {
			ids.add(info.getId());
		}
		return ids;
	}

	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	@Test
	public void loginHintsRefusesThenSignsInAndIsRemembered() throws Exception {
		ActivityController<MainActivity> controller = launch(MainActivity.class);
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_login).performClick();
		Activity login = next(main);
		assertTrue(login instanceof LoginActivity);
		View ok = login.findViewById(R.id.btn_login_ok);
		ok.performClick();
		assertEquals(str(R.string.login_hit_account), toast());
		type(login, R.id.txt_user_account, "testuser");
		ok.performClick();
		assertEquals(str(R.string.login_hit_pwd), toast());
		type(login, R.id.txt_user_pwd, "2");
		ok.performClick();
		waitFor("refusal", () -> str(R.string.err_login).equals(toast()));
		assertFalse(login.isFinishing());
		type(login, R.id.txt_user_pwd, "1");
		ok.performClick();
		waitFor("login", login::isFinishing);
		controller.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fav).getVisibility());
		app().setUserAccount("");
		app().onCreate();
		assertEquals("testuser", app().getUserAccount());
	}

	@Test
	public void smartRowAndMapDetailBoxesMarkAndUnmark() throws Exception {
		app().saveLoginStatus("testuser");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_location).performClick();
		final ListView list = HomeScreenTest.smartList(main);
		waitFor("nearest stations", () -> list.getAdapter().getCount() >= 6);
		waitFor("favourites flagged", () -> ((CheckBox) row(list, 1).findViewById(R.id.chk_favorite)).isChecked());
		CheckBox box = null;
		for (int i = 1; box == null; i++) {
			box = (CheckBox) row(list, i).findViewById(R.id.chk_favorite);
			box = box.isChecked() ? null : box;
		}
		final String id = ((ParkPortInfo) box.getTag()).getId();
		assertFalse(favIds().contains(id));
		box.performClick();
		waitFor("marked", () -> favIds().contains(id));
		box.performClick();
		waitFor("unmarked", () -> !favIds().contains(id));

		System.setProperty("baidu.location", MapTabTest.PARK);
		final MapView map = MapTabTest.locatedMap(main);
		final ParkPortInfo station = MapTabTest.find(MapTabTest.shown(map), false);
		MapTabTest.tapMarker(map, station.getId());
		waitFor("detail panel", () -> map.getChildCount() == 1);
		CheckBox detailBox = (CheckBox) map.getChildAt(0).findViewById(R.id.chk_favorite);
		assertEquals(favIds().contains(station.getId()), detailBox.isChecked());
		final boolean was = detailBox.isChecked();
		detailBox.performClick();
		waitFor("toggled", () -> favIds().contains(station.getId()) != was);
	}

	@Test
	public void detailBoxFallsBackWhenMarkingFails() throws Exception {
		System.setProperty("baidu.location", MapTabTest.PARK);
		final MapView map = MapTabTest.locatedMap(start(MainActivity.class));
		MapTabTest.tapMarker(map, MapTabTest.find(MapTabTest.shown(map), false).getId());
		waitFor("detail panel", () -> map.getChildCount() == 1);
		final CheckBox box = (CheckBox) map.getChildAt(0).findViewById(R.id.chk_favorite);
		box.performClick();
		assertTrue(box.isChecked());
		waitFor("box back unticked for a user not logged in", () -> !box.isChecked());
	}

	@Test
	public void favouritesListOpenRenameDeleteAndEdit() throws Exception {
		app().saveLoginStatus("testuser");
		MainActivity main = start(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fav).getVisibility());
		main.findViewById(R.id.btn_fav).performClick();
		final FavActivity fav = (FavActivity) next(main);
		final ListView list = (ListView) fav.findViewById(R.id.lst_fav_park);
		waitFor("favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View first = row(list, 0);
		assertEquals("中山路步行街华亿影城楼下", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("9", ((TextView) first.findViewById(R.id.txt_port_free_count)).getText().toString());

		View shown = list.getChildAt(0);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, shown.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, shown.getTop() + 5, 0));
		idle();
		assertFalse(fav.isFinishing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.txt_fav_name)).setText("家门口");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("renamed", () -> "家门口".equals(((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString()));

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), 3, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> list.getAdapter().getCount() == 3 && !favIds().contains("60"));

		fav.findViewById(R.id.btn_edit).performClick();
		assertEquals(View.VISIBLE, fav.findViewById(R.id.fav_op_panel).getVisibility());
		fav.findViewById(R.id.btn_chk_all).performClick();
		assertTrue(((CheckBox) row(list, 2).findViewById(R.id.chk_fav)).isChecked());
		fav.findViewById(R.id.btn_unchk_all).performClick();
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.chk_fav)).isChecked());
		((CheckBox) row(list, 2).findViewById(R.id.chk_fav)).performClick();
		fav.findViewById(R.id.btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("checked deleted", () -> list.getAdapter().getCount() == 2 && !favIds().contains("13"));
		fav.findViewById(R.id.btn_finish).performClick();
		assertEquals(View.GONE, fav.findViewById(R.id.fav_op_panel).getVisibility());

		clickRow(list, 0);
		assertTrue(fav.isFinishing());
		returnResult(main, fav);
		MapView map = (MapView) main.findViewById(R.id.mapView);
		assertEquals("230", MapTabTest.loadedArea(map));
		assertEquals(31336517, MapTabTest.centre(map).getLatitudeE6(), 50);
	}
}
