// Stand-in for the theme server and for OpenWeatherMap, which this project can't reach: one loopback
// server answering from data.json beside this file. The "theme.server" property points the app at it;
// weatherlib's URLs are fixed, so the JVM's http.proxyHost/http.proxyPort send its requests here.
package server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {

	private static final long DAY = 86400000L;

	public static synchronized void start() throws IOException {
		if (System.getProperty("theme.server") != null) {
			return;
		}
		final JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body;
			try {
				body = answer(data, exchange.getRequestURI());
			} catch (Exception e) {
				body = null;
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// Any unknown path or failed lookup gets a 404 with an empty body; OpenWeatherMap
			// sends a JSON body with a code and a message for its errors.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("theme.server", "http://127.0.0.1:" + port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	static String answer(JSONObject data, URI uri) throws Exception {
		Map<String, String> q = new HashMap<>();
		for (String pair : uri.getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		switch (uri.getPath()) {
			case "/pkg":
				return data.getJSONObject("pkg").getJSONObject(q.get("pkg")).toString();
			case "/list":
				// Each item's upload date is kept as its age in days.
				JSONArray items = data.getJSONObject("list").getJSONArray(q.get("type"));
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					item.put("t", format.format(new Date(System.currentTimeMillis() - item.getInt("age") * DAY)));
				}
				return o("err", 0, "len", items.length(), "data", items).toString();
			case "/data/2.5/find":
				return o("list", find(data.getJSONArray("cities"), q)).toString();
			case "/data/2.5/weather":
				return current(city(data.getJSONArray("cities"), q.get("id")));
			case "/data/2.5/forecast/daily":
				return forecast(city(data.getJSONArray("cities"), q.get("id")), Integer.parseInt(q.get("cnt")));
			default:
				return null;
		}
	}

	// By name: the cities whose name holds the text. By place: the nearest first.
	private static JSONArray find(JSONArray cities, Map<String, String> q) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		String name = q.containsKey("q") ? q.get("q").toLowerCase(Locale.US) : "";
		for (int i = 0; i < cities.length(); i++) {
			if (cities.getJSONObject(i).getString("name").toLowerCase(Locale.US).contains(name)) {
				found.add(cities.getJSONObject(i));
			}
		}
		if (q.containsKey("lat")) {
			double lat = Double.parseDouble(q.get("lat"));
			double lon = Double.parseDouble(q.get("lon"));
			found.sort(Comparator.comparingDouble(c -> Math.hypot(c.optDouble("lat") - lat, c.optDouble("lon") - lon)));
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : found) {
			list.put(o("id", c.get("id"), "name", c.get("name"), "sys", o("country", c.get("country"))));
		}
		return list;
	}

	private static JSONObject city(JSONArray cities, String id) throws JSONException {
		for (int i = 0; i < cities.length(); i++) {
			if (cities.getJSONObject(i).getString("id").equals(id)) {
				return cities.getJSONObject(i);
			}
		}
		throw new JSONException("no city " + id);
	}

	private static JSONObject o(Object... pairs) throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	// [code, name, ...] as OpenWeatherMap's condition list.
	private static JSONArray condition(JSONArray day) throws JSONException {
		// Every condition gets icon "01d" and repeats its name as the description, whereas
		// OpenWeatherMap gives an icon and a separate description for each condition.
		return new JSONArray().put(o("id", day.get(0), "main", day.get(1), "description", day.get(1), "icon", "01d"));
	}

	private static String current(JSONObject c) throws JSONException {
		Object t = c.getJSONArray("now").get(2);
		// Sunrise and sunset are 0, humidity, pressure, wind and clouds are fixed, and min and max
		// equal the current temperature; OpenWeatherMap reports measured values for each.
		return o("coord", o("lat", c.get("lat"), "lon", c.get("lon")), "name", c.get("name"),
				"sys", o("country", c.get("country"), "sunrise", 0, "sunset", 0), "weather", condition(c.getJSONArray("now")),
				"main", o("temp", t, "temp_min", t, "temp_max", t, "humidity", 60, "pressure", 1012),
				"wind", o("speed", 3, "deg", 180), "clouds", o("all", 0)).toString();
	}

	// Day i of the forecast is i days from today.
	private static String forecast(JSONObject c, int count) throws JSONException {
		JSONArray days = c.getJSONArray("days");
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.min(count, days.length()); i++) {
			JSONArray d = days.getJSONArray(i);
			// Morning and night take the day's minimum, and day and evening its maximum, where
			// OpenWeatherMap gives a separate value for each part of the day.
			JSONObject temp = o("min", d.get(2), "max", d.get(3), "day", d.get(3), "night", d.get(2), "eve", d.get(3), "morn", d.get(2));
			list.put(o("dt", (System.currentTimeMillis() + i * DAY) / 1000, "temp", temp, "pressure", 1012,
					"humidity", 60, "weather", condition(d), "speed", 3, "deg", 180, "clouds", 0));
		}
		JSONObject info = o("name", c.get("name"), "coord", o("lat", c.get("lat"), "lon", c.get("lon")),
				"country", c.get("country"), "population", 0);
		return o("city", info, "list", list).toString();
	}
}
