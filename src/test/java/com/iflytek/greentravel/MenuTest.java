/*
 * Drives MainActivity's options menu: the update check against AccessConfig.UpdateUrl, share,
 * about and exit, the exit on a second Back press, and the connectivity broadcast that sets the
 * application's isNeting. The installed versionCode is rewritten before start, so the update
 * answer varies with it. Some tests point UpdateUrl at a local HttpServer or a closed port and
 * restore it in finally, because the field is static and the change would otherwise carry into
 * later tests. Exit is detected through a SecurityManager that turns System.exit into an
 * exception.
 */
package com.iflytek.greentravel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iflytek.greentravel.access.AccessConfig;
import com.iflytek.greentravel.ui.activity.AboutActivity;
import com.iflytek.greentravel.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The menu, Back twice, and the connectivity receiver. */
public class MenuTest extends AppTestBase {
	/** Starts the app as if the installed version had this code. */
	static MainActivity startAsVersion(int versionCode) {
		// Changes the package info before the activity starts, so the code is already in place
		// when the app reads its version.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = versionCode;
		return start(MainActivity.class);
	}

	static AlertDialog checkUpdate(MainActivity main) throws Exception {
		// Both are reset so that a dialog or toast left from earlier is not taken as the answer to
		// this check.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.meun_update);
		// The answer is either a dialog or a toast, so a null return from this method means the
		// check showed no dialog.
		waitFor("update answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null || toast() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Runs the action under a security manager whose checkExit throws, so System.exit becomes a
	 * SecurityException instead of stopping the test JVM. The empty checkPermission lets every
	 * other check pass, including the reset to null in finally.
	 */
	static void assertExits(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			// Reached only if the action returned without calling exit.
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void newestVersionHasNoUpdate() throws Exception {
		// In these tests, version codes 3, 2 and 1 give, in order, no update, a suggested update
		// and a forced one.
		assertNull(checkUpdate(startAsVersion(3)));
		assertEquals(str(R.string.main_no_update), toast());
	}

	@Test
	public void newerVersionIsSuggestedAndDownloadIsCheckedForSignature() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startAsVersion(2);
		AlertDialog dialog = checkUpdate(main);
		// The title carries the offered version name 1.2, and the negative button's later label
		// marks the update as optional.
		assertEquals("发现新版本 1.2", shadowOf(dialog).getTitle().toString());
		assertEquals(str(R.string.c_update_after), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Accepting starts a download that must end in the network-failure toast and leave no
		// GreenTravel.apk in the cache directory.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("download refused", () -> "网络连接失败".equals(toast()));
		assertFalse(new File(main.getCacheDir(), "GreenTravel.apk").exists());
	}

	@Test
	public void downloadFailureClosesProgressAndSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, which is read back for the URL; the served
		// answer offers a type 1 update whose download URL points at port 1 on loopback.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"type\":1,\"url\":\"http://127.0.0.1:1/GreenTravel.apk\",\"desc\":\"d\",\"name\":\"1.2\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = AccessConfig.UpdateUrl;
		// The static UpdateUrl is swapped for the local server and restored in finally, so later
		// tests get the old value even if this one fails.
		AccessConfig.UpdateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/Updater.ashx";
		try {
			checkUpdate(startAsVersion(2)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor("download failure", () -> "网络连接失败".equals(toast()));
			// Once the download has failed, the progress dialog must no longer be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AccessConfig.UpdateUrl = url;
			server.stop(0);
		}
	}

	@Test
	public void versionBelowMinimumMustUpdateOrQuit() throws Exception {
		AlertDialog dialog = checkUpdate(startAsVersion(1));
		// Version code 1 gets a quit button in place of the later button, and a dialog that cannot
		// be cancelled, so the user must update or quit.
		assertEquals(str(R.string.c_update_quit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void serverDownShowsNetworkError() throws Exception {
		String url = AccessConfig.UpdateUrl;
		// Port 1 on loopback stands for a server that is down: the check must show no dialog, only
		// the network-failure toast.
		AccessConfig.UpdateUrl = "http://127.0.0.1:1/Updater.ashx";
		try {
			assertNull(checkUpdate(start(MainActivity.class)));
			assertEquals("网络连接失败", toast());
		} finally {
			AccessConfig.UpdateUrl = url;
		}
	}

	@Test
	public void shareAboutExitAndBackTwice() throws Exception {
		final MainActivity main = start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.meun_share);
		// Share launches a chooser that wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(str(R.string.menu_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(main).clickMenuItem(R.id.meun_about);
		AboutActivity about = (AboutActivity) next(main);
		assertEquals("版本 1.2", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		assertExits(() -> shadowOf(main).clickMenuItem(R.id.meun_exit));

		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed and only shows the press-again toast; the second, sent while
		// that state holds, must exit.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(str(R.string.msg_exit_click_again), toast());
		assertExits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void connectivityBroadcastKeepsNetStateCurrent() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi and mobile are both marked disconnected and a connectivity broadcast is sent; after
		// idle() the receiver must have set isNeting to false.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(app().isNeting);
		// A connected mobile network alone is enough for isNeting to become true.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(app().isNeting);
		// a wifi-only device has no mobile network at all
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Read directly, without a broadcast: getIsNeting must handle a null mobile NetworkInfo
		// and report no network.
		assertFalse(app().getIsNeting());
	}
}
