package bikeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A small working replacement for the bike server and the update server, which cannot be had
 * here. It answers from the data files in stubs/data (or the folder the system property
 * greentravel.stub.data names): stations.csv for parks.php, count.php and distance.php, and
 * update.properties for Updater.ashx, whose url serves the named package file from /download/.
 * start() runs it on a free loopback port and points the app at it through the system
 * properties greentravel.bike.url and greentravel.update.url, which AccessConfig reads.
 */
public class BikeServer {
	public static final String BIKE_URL = "greentravel.bike.url";
	public static final String UPDATE_URL = "greentravel.update.url";

	/** Starts the server once per JVM; when the bike URL is already set, it leaves it alone. */
	public static synchronized void start() throws IOException {
		if (System.getProperty(BIKE_URL) != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/bicycle-interface/parks.php", ex -> answer(ex, () -> parks(query(ex))));
		server.createContext("/bicycle-interface/count.php", ex -> answer(ex, () -> count(query(ex))));
		server.createContext("/bicycle-interface/distance.php", ex -> answer(ex, () -> distance(query(ex))));
		server.createContext("/Updater.ashx", ex -> answer(ex, () -> update(query(ex), base)));
		server.createContext("/download/", BikeServer::download);
		server.setExecutor(null);
		server.start();
		System.setProperty(UPDATE_URL, base + "/Updater.ashx");
		System.setProperty(BIKE_URL, base + "/bicycle-interface/");
	}

	private static Path data(String name) {
		return Paths.get(System.getProperty("greentravel.stub.data", "stubs/data"), name);
	}

	/** Each station as its columns, ID, NAME, ADDRESS, X, Y, CCOUNT, BCOUNT. */
	private static List<String[]> stations() throws IOException {
		List<String[]> stations = new ArrayList<String[]>();
		List<String> lines = Files.readAllLines(data("stations.csv"), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			if (!line.trim().isEmpty()) {
				stations.add(line.trim().split(","));
			}
		}
		return stations;
	}

	private static double num(String[] station, int column) {
		return Double.parseDouble(station[column]);
	}

	private static String json(String[] s, boolean full, Double distance) {
		StringBuilder b = new StringBuilder("{\"ID\":").append(s[0]).append(",\"NAME\":\"").append(s[1]).append('"');
		if (full) {
			b.append(",\"ADDRESS\":\"").append(s[2]).append("\",\"X\":").append(s[3]).append(",\"Y\":").append(s[4]);
		}
		if (distance != null) {
			b.append(",\"DISTANCE\":").append(distance);
		}
		return b.append(",\"CCOUNT\":").append(s[5]).append(",\"BCOUNT\":").append(s[6]).append('}').toString();
	}

	private static String array(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	/** The stations inside the box x1..x2 (longitude), y1..y2 (latitude). */
	static String parks(Map<String, String> q) throws IOException {
		double x1 = Double.parseDouble(q.get("x1")), x2 = Double.parseDouble(q.get("x2"));
		double y1 = Double.parseDouble(q.get("y1")), y2 = Double.parseDouble(q.get("y2"));
		List<String> items = new ArrayList<String>();
		for (String[] s : stations()) {
			if (num(s, 3) >= x1 && num(s, 3) <= x2 && num(s, 4) >= y1 && num(s, 4) <= y2) {
				items.add(json(s, true, null));
			}
		}
		return array(items);
	}

	/** The counts of the stations whose ids are listed, comma-separated, in id. */
	static String count(Map<String, String> q) throws IOException {
		List<String> ids = Arrays.asList(q.get("id").split(","));
		List<String> items = new ArrayList<String>();
		for (String[] s : stations()) {
			if (ids.contains(s[0])) {
				items.add(json(s, false, null));
			}
		}
		return array(items);
	}

	/** Great-circle distance in metres. */
	static double metres(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The stations within distance metres of (x, y), nearest first. */
	static String distance(Map<String, String> q) throws IOException {
		double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y"));
		double max = Double.parseDouble(q.get("distance"));
		List<double[]> found = new ArrayList<double[]>();
		List<String[]> stations = stations();
		for (int i = 0; i < stations.size(); i++) {
			double d = metres(x, y, num(stations.get(i), 3), num(stations.get(i), 4));
			if (d <= max) {
				found.add(new double[] { d, i });
			}
		}
		found.sort((a, b) -> Double.compare(a[0], b[0]));
		List<String> items = new ArrayList<String>();
		for (double[] f : found) {
			items.add(json(stations.get((int) f[1]), true, Math.round(f[0] * 10) / 10.0));
		}
		return array(items);
	}

	/** type 0 when vCode is the newest version, 2 below the minimum, else 1. */
	static String update(Map<String, String> q, String base) throws IOException {
		Properties p = new Properties();
		try (Reader reader = Files.newBufferedReader(data("update.properties"), StandardCharsets.UTF_8)) {
			p.load(reader);
		}
		int code = Integer.parseInt(q.get("vCode"));
		int type = code >= Integer.parseInt(p.getProperty("versionCode")) ? 0
				: code < Integer.parseInt(p.getProperty("minCode")) ? 2 : 1;
		return "{\"type\":" + type + ",\"url\":\"" + base + "/download/" + p.getProperty("package")
				+ "\",\"desc\":\"" + p.getProperty("desc").replace("\n", "\\n") + "\",\"name\":\""
				+ p.getProperty("versionName") + "\"}";
	}

	private static void download(HttpExchange ex) throws IOException {
		String name = Paths.get(ex.getRequestURI().getPath()).getFileName().toString();
		Path file = data(name);
		if (!Files.isRegularFile(file)) {
			send(ex, 404, new byte[0]);
			return;
		}
		send(ex, 200, Files.readAllBytes(file));
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	private interface Body {
		String get() throws IOException;
	}

	/** 200 with the JSON body, or 400 when the request lacks or garbles a parameter. */
	private static void answer(HttpExchange ex, Body body) throws IOException {
		String text;
		try {
			text = body.get();
		} catch (RuntimeException e) {
			send(ex, 400, ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
