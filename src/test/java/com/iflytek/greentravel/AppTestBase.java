package com.iflytek.greentravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.iflytek.greentravel.access.imps.BikeAccessImp;
import com.iflytek.greentravel.core.GlobalApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import bikeserver.BikeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/, with helpers to wait for
 * its worker threads and to follow it from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Default point of the city, where the stand-in device puts the user. */
	public static final String HOME = "118.379630,31.336216";

	@BeforeClass
	public static void startServer() throws Exception {
		BikeServer.start();
	}

	@Before
	public void freshState() throws Exception {
		System.setProperty("baidu.location", HOME);
		setField(BikeAccessImp.class, null, "mInstance", null);
	}

	public static GlobalApp app() {
		return GlobalApp.getInstance();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return launch(cls).get();
	}

	public static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup();
	}

	/** Starts the activity that from asked for last, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished child's result to its caller under the request code it asked with. */
	public static void returnResult(Activity caller, Activity child) {
		shadowOf(caller).receiveResult(new Intent(caller, child.getClass()),
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the app's work runs on its own threads. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String str(int resId) {
		return app().getString(resId);
	}

	/** Clicks row position of a list as a user's tap does. */
	public static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object obj, String name) throws Exception {
		Class<?> cls = obj.getClass();
		while (true) {
			try {
				Field f = cls.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(obj);
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
				if (cls == null) {
					throw e;
				}
			}
		}
	}

	public static void setField(Class<?> cls, Object obj, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(obj, value);
	}
}
