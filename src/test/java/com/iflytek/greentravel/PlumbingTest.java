/*
 * Exercises FileCache, AccessHttp.get and AsyncUtil directly, with no activity. The cache test
 * switches external storage on through ShadowEnvironment and ages a cache file through its
 * modified time. The HTTP test answers from a local HttpServer and records the raw query it
 * receives. The task test collects callbacks in Recorder.
 */
package com.iflytek.greentravel;

import android.os.Environment;

import com.iflytek.cache.FileCache;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.greentravel.access.AccessConfig;
import com.iflytek.greentravel.access.AccessHttp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The file cache, the HTTP access and the worker tasks that every screen goes through. */
public class PlumbingTest extends AppTestBase {
	@Test
	public void fileCacheExpiresAndNeedsStorage() {
		FileCache cache = new FileCache();
		cache.setCache("key", "站点");
		// With external storage not mounted, setCache keeps nothing and getCache returns null.
		assertNull(cache.getCache("key", 60));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cache.setCache("key", "站点");
		assertEquals("站点", cache.getCache("key", 60));
		// Cache files sit under GreenTravel/cache on external storage, named by their key.
		File file = new File(Environment.getExternalStorageDirectory(), "GreenTravel/cache/key");
		// Backdating the file by 120 seconds makes it stale for a limit of 60 but fresh for 600,
		// so the second argument of getCache is a maximum age in seconds.
		assertTrue(file.setLastModified(System.currentTimeMillis() - 120000));
		assertNull(cache.getCache("key", 60));
		assertEquals("站点", cache.getCache("key", 600));
		assertNull(cache.getCache("other", 600));
	}

	@Test
	public void httpGetEncodesQueryAndThrowsOnFailure() throws Exception {
		final List<String> queries = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			queries.add(ex.getRequestURI().getRawQuery());
			byte[] body = "答复".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The comma, space and ampersand must be encoded: 230,302 & becomes id=230%2C302+%26,
			// with the space written as a plus sign.
			params.put("id", "230,302 &");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/q";
			// The UTF-8 body must come back as the same text.
			assertEquals("答复", AccessHttp.get(url, params));
			assertEquals("id=230%2C302+%26", queries.get(0));
		} finally {
			server.stop(0);
		}
		try {
			// Any Exception counts as a pass here, since the catch below is broad.
			AccessHttp.get(AccessConfig.BikeCountUrl, new HashMap<String, String>());
			fail("a 400 answer was taken");
		} catch (Exception expected) {
		}
		try {
			// With null parameters the connection is still attempted, and a refused connection
			// must throw.
			AccessHttp.get("http://127.0.0.1:1/", null);
			fail("a refused connection was taken");
		} catch (Exception expected) {
		}
	}

	/**
	 * work throws the given exception, or does nothing when it is null; each callback adds a line
	 * to calls.
	 */
	static class Recorder implements AsyncUtil.SyncTask {
		final List<String> calls = new ArrayList<String>();
		final Exception failure;

		Recorder(Exception failure) {
			this.failure = failure;
		}

		@Override
		public void work() throws Exception {
			if (failure != null) {
				throw failure;
			}
		}

		@Override
		public void onTaskComplete() {
			calls.add("complete");
		}

		@Override
		public void onError(Exception ex) {
			calls.add("error " + ex.getMessage());
		}
	}

	@Test
	public void tasksReportErrorsAndCancelSuppressesCallbacks() throws Exception {
		final Recorder failing = new Recorder(new IllegalStateException("boom"));
		AsyncUtil.invoke(failing);
		// onError receives the exception thrown by work, message included, and onTaskComplete is
		// not called.
		waitFor("error", () -> !failing.calls.isEmpty());
		assertEquals("[error boom]", failing.calls.toString());

		Recorder delayed = new Recorder(null);
		// A task scheduled with a 100 ms delay and cancelled before it runs must deliver no
		// callbacks.
		AsyncUtil.invoke(delayed, 100).cancel();
		Recorder finished = new Recorder(null);
		AsyncUtil task = AsyncUtil.invoke(finished);
		// The sleep gives the work time to finish, and cancel comes before idle() runs the main
		// looper, so no completion may be delivered afterwards.
		Thread.sleep(300);
		task.cancel();
		idle();
		assertTrue(delayed.calls.isEmpty());
		assertTrue(finished.calls.isEmpty());
	}
}
