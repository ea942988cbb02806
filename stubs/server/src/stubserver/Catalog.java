/*
 * Part of the stand-in for the app's API server (see ApiServer): its catalogue, read from the data
 * files in stubs/server/data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's catalogue, read once from the JSON files in stubs/server/data. "{base}" in
 * a file stands for the server's base URL, and an item's "daysAgo" becomes its "date"
 * (yyyy-MM-dd, that many days before today), so the catalogue is always recent.
 */
final class Catalog {

	final JSONObject app;
	final List<JSONObject> commodities, barcodes, notices, news, adverts, reports, goods, regions,
			licences, gmp, tasks, messages, users;

	Catalog(Path dir, String base) {
		app = JSON.parseObject(read(dir, "app.json", base));
		commodities = list(dir, "commodities.json", base);
		barcodes = list(dir, "barcodes.json", base);
		notices = list(dir, "notices.json", base);
		news = list(dir, "news.json", base);
		adverts = list(dir, "adverts.json", base);
		reports = list(dir, "reports.json", base);
		goods = list(dir, "goods.json", base);
		regions = list(dir, "regions.json", base);
		licences = list(dir, "licences.json", base);
		gmp = list(dir, "gmp.json", base);
		tasks = list(dir, "tasks.json", base);
		messages = list(dir, "messages.json", base);
		users = list(dir, "users.json", base);
	}

	/**
	 * The data folder: the system property stubserver.data if set, else stubs/server/data below the
	 * working directory (the project's root, for Maven's exec and test runs).
	 */
	static Path locate() {
		String set = System.getProperty("stubserver.data");
		if (set != null && !set.isEmpty()) {
			return Paths.get(set);
		}
		Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
		for (Path p = dir; p != null; p = p.getParent()) {
			Path d = p.resolve("stubs/server/data");
			if (Files.isDirectory(d)) {
				return d;
			}
		}
		throw new IllegalStateException("stubs/server/data not found from " + dir
				+ "; run from the project's root or set -Dstubserver.data");
	}

	private static String read(Path dir, String name, String base) {
		try {
			return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8).replace("{base}", base);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dir.resolve(name), e);
		}
	}

	private static List<JSONObject> list(Path dir, String name, String base) {
		JSONArray a = JSON.parseArray(read(dir, name, base));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.containsKey("daysAgo")) {
				o.put("date", LocalDate.now().minusDays(o.getIntValue("daysAgo")).toString());
			}
			out.add(o);
		}
		return out;
	}

	static JSONObject byKey(List<JSONObject> items, String key, String value) {
		for (JSONObject o : items) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	JSONObject commodity(String barcode) {
		return byKey(commodities, "barcode", barcode);
	}

	JSONObject goods(String idOrType) {
		JSONObject g = byKey(goods, "id", idOrType);
		return g != null ? g : byKey(goods, "goodsType", idOrType);
	}

	/** 1 食品, 2 药品, 3 化妆品, 4 医疗器械, 5 保健食品: the product categories the screens tell apart. */
	static String categoryName(String id) {
		switch (id == null ? "" : id.trim()) {
		case "1":
			return "食品";
		case "2":
			return "药品";
		case "3":
			return "化妆品";
		case "4":
			return "医疗器械";
		case "5":
			return "保健食品";
		default:
			return "";
		}
	}
}
