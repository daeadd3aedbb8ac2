package com.iflytek.greentravel.access;

public class AccessConfig {
	private static String BikeServiceUrl = "";

	public static String BikeParksUrl = "";
	public static String BikeDistanceUrl = "";
	public static String BikeCountUrl = "";
	// The system properties greentravel.update.url and greentravel.bike.url point the app at another
	// server; the given addresses stay the defaults.
	public static String UpdateUrl = System.getProperty("greentravel.update.url",
			"http://203.0.113.10:8090/Updater.ashx");

	static {
		// Runs once on class load. The three bike URLs append a script name to this base, so
		// changing it moves all three. UpdateUrl is set separately.
		BikeServiceUrl = System.getProperty("greentravel.bike.url",
				"http://bike-service.example/bicycle-interface/");

		// ---------- 热点查询 ----------
		BikeParksUrl = BikeServiceUrl + "parks.php";

		// ---------- 车数量 ----------
		BikeCountUrl = BikeServiceUrl + "count.php";

		// ---------- 距离查询 ----------
		BikeDistanceUrl = BikeServiceUrl + "distance.php";
	}
}
