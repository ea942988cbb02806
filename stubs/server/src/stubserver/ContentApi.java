/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of news, adverts,
 * public reports, favourites, shares, comments and the pages replies link.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Session;

/**
 * News and what users do with content: news lists and items, the daily recommendations, adverts,
 * public reports (list, item, new report with photos), the warning index, favourites, shares,
 * comments, likes; and the pages, images and downloads the replies point at.
 *
 * Favourite types: 1 commodity, 2 news, 3 quality notice, 5 public report. Comment and like types:
 * 0 news, 1 public report, 2 (likes only) a comment.
 */
final class ContentApi {

	static final int COMMENT_SCORE = 2, REPORT_SCORE = 10;
	/** News typeId of each column: 1 曝光栏, 26 消费警示, 3 产品召回, 4 健康生活, 12 媒体报道. */
	static final String EXPOSURE = "1", WARNING = "26", RECALL = "3", MEDIA = "12";

	private final ApiServer server;
	private final Store store;
	private final Catalog cat;
	private final Map<Integer, byte[]> pictures = new LinkedHashMap<Integer, byte[]>();

	ContentApi(ApiServer server) {
		this.server = server;
		this.store = server.store();
		this.cat = server.catalog();
	}

	void register() {
		server.route("newsInfoListV4Url", this::newsList);
		server.route("newsInfoListUrl", this::indexNewsList);
		server.route("newsInfoUrl", this::newsItem);
		server.route("recommendDailyListUrl", this::recommend);
		server.route("advertisingListV4Url", this::adverts);
		server.route("massesReportListV4Url", this::reportList);
		server.route("massesReportListUrl", this::reportList);
		server.route("massesReportUrl", this::reportItem);
		server.route("addMassesReportUrl", this::addReport);
		server.route("precautionIndexUrl", this::index);
		server.route("addCollectUrl", this::addFavourite);
		server.route("deleteCollectUrl", this::deleteFavourite);
		server.route("deleteMultiCollectUrl", this::deleteFavourites);
		server.route("collectListUrl", this::favourites);
		server.route("shareInfoUrl", this::share);
		server.route("logNewsRatingUrl", this::comment);
		server.route("ratingCountUrl", this::commentCount);
		server.route("ratingListAltUrl", this::commentList);
		server.route("logNewsPraiseUrl", this::like);
		server.sub("/page.do", this::page);
		server.sub("/share.do", this::page);
		server.sub("/shop.do", this::shop);
		server.files(this::file);
	}

	boolean favourite(Session s, String type, String rowId) {
		if (s.state != Store.OK) {
			return false;
		}
		for (JSONObject f : store.favourites) {
			if (s.user.userId.equals(f.getString("userId")) && type.equals(f.getString("type"))
					&& rowId.equals(f.getString("rowId"))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject news(JSONObject n, Session s) {
		JSONObject o = J.pick(n, "id", "typeId", "title", "summary", "content", "imageUrl", "imageUrl2", "newsKind",
				"damageDegree", "region", "categoryId", "category", "showType");
		o.put("id", n.getIntValue("id"));
		o.put("createtime", n.getString("date"));
		o.put("urlId", n.getString("guid"));
		o.put("url", server.base() + "/page.do?kind=news&id=" + n.getString("id"));
		o.put("isFavorite", favourite(s, "2", n.getString("id")) ? "1" : "0");
		return o;
	}

	/** 资讯分类 of the lists' filter dialog: its codes 1-4 and the news kinds they stand for. */
	static final String[] NEWS_KINDS = { "", "食品安全", "药品安全", "化妆品安全", "产品召回" };

	/** The news kinds a comma list of 资讯分类 codes names; a kind sent as text stays as it is. */
	static String newsKinds(String codes) {
		StringBuilder b = new StringBuilder();
		for (String c : codes.split(",")) {
			int i = J.num(c, -1);
			b.append(b.length() == 0 ? "" : ",").append(i > 0 && i < NEWS_KINDS.length ? NEWS_KINDS[i] : c.trim());
		}
		return b.toString();
	}

	/** The warning index's older list: there typeId 27 is 媒体报道 (the index's own numbering). */
	private Reply indexNewsList(Req r) {
		if ("27".equals(r.get("typeId"))) {
			r.p.put("typeId", MEDIA);
		}
		return newsList(r);
	}

	/** News of one typeId, filtered by region, keyword (title), categoryIds, newsKind, damageDegree and dates; newest first. */
	private Reply newsList(Req r) {
		Session s = store.session(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : newest(cat.news)) {
			if (J.anyOf(n.getString("typeId"), r.get("typeId")) && J.region(n.getString("region"), r.get("region"))
					&& J.has(r.get("title"), n.getString("title"), n.getString("summary"))
					&& J.anyOf(n.getString("categoryId"), r.get("categoryIds"))
					&& J.anyOf(n.getString("newsKind"), newsKinds(r.get("newsKind")))
					&& J.anyOf(n.getString("damageDegree"), r.get("damageDegree"))
					&& J.within(n.getString("date"), r.get("beginDate"), r.get("endDate"))) {
				list.add(news(n, s));
			}
		}
		return Reply.json(J.o("status", "0", "news", J.page(list, r)));
	}

	static List<JSONObject> newest(List<JSONObject> items) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		sorted.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
		return sorted;
	}

	private Reply newsItem(Req r) {
		JSONObject n = Catalog.byKey(cat.news, "id", r.get("id"));
		if (n == null) {
			return Reply.json(J.status("1"));
		}
		return Reply.json(J.o("status", "0", "news", news(n, store.session(r))));
	}

	/**
	 * The news and quality notices of the area, grouped by day, the days before beginDate, newest
	 * first, rows days to a page. An item's type is its news typeId, or 2 for a notice (showType 3, the
	 * list's notice row).
	 */
	private Reply recommend(Req r) {
		LocalDate before = J.day(r.get("beginDate"));
		Map<String, List<JSONObject>> days = new java.util.TreeMap<String, List<JSONObject>>(java.util.Collections.reverseOrder());
		for (JSONObject n : cat.news) {
			if (J.region(n.getString("region"), r.get("area"))) {
				JSONObject o = J.pick(n, "title", "summary", "imageUrl", "imageUrl2", "damageDegree", "categoryId",
						"newsKind", "guid", "category", "showType");
				o.put("type", n.getIntValue("typeId"));
				o.put("url", server.base() + "/page.do?kind=news&id=" + n.getString("id"));
				o.put("urlId", n.getString("guid"));
				day(days, n.getString("date"), before).add(item(o, n));
			}
		}
		for (JSONObject n : cat.notices) {
			if (J.region(n.getString("province"), r.get("area"))) {
				JSONObject o = J.o("type", 2, "showType", 3, "title", n.getString("title"), "summary",
						n.getString("nonconformance"), "imageUrl", n.getString("productImage"), "imageUrl2", "",
						"damageDegree", n.getIntValue("damageDegree"), "categoryId", n.getString("category"), "newsKind",
						n.getString("fakeType"), "guid", n.getString("guid"), "url", n.getString("infoUrl"), "urlId",
						n.getString("guid"), "category", Catalog.categoryName(n.getString("category")));
				day(days, n.getString("date"), before).add(item(o, n));
			}
		}
		days.remove("");
		List<JSONObject> groups = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
			groups.add(J.o("publishTime", e.getKey(), "newsCount", e.getValue().size(), "recommandDailyBean", e.getValue()));
		}
		// beginDate is the cursor of the next page: the days before it, from the first
		List<JSONObject> shown = before == null ? J.page(groups, r)
				: groups.subList(0, Math.min(groups.size(), Math.max(1, r.num("rows", 10))));
		return Reply.json(J.o("status", "0", "recommand", shown));
	}

	private static JSONObject item(JSONObject o, JSONObject src) {
		o.put("id", src.getIntValue("id"));
		o.put("dataId", src.getIntValue("id"));
		return o;
	}

	private static List<JSONObject> day(Map<String, List<JSONObject>> days, String date, LocalDate before) {
		String key = before == null || J.day(date).isBefore(before) ? date : "";
		List<JSONObject> list = days.get(key);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			days.put(key, list);
		}
		return list;
	}

	/** The adverts of one position (the request's id). */
	private Reply adverts(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : cat.adverts) {
			if (a.getString("position").equals(r.get("id"))) {
				list.add(advert(a));
			}
		}
		return Reply.json(J.o("status", "0", "advertising", list));
	}

	static JSONObject advert(JSONObject a) {
		JSONObject o = J.pick(a, "id", "title", "imageUrl", "r", "m");
		o.put("linkUrl", a.getString("m").startsWith("http") ? a.getString("m") : "");
		return o;
	}

	// ---- public reports

	private JSONObject report(JSONObject rep, Session s) {
		JSONObject o = J.pick(rep, "category", "commodityName", "reportContent", "reportImage1", "reportImage2",
				"reportImage3", "userName", "userNamePhoto", "checkResult", "batchNumber", "commoditySpecification",
				"commodityManufacture", "reportSource", "reportArea", "createtime");
		o.put("id", rep.getIntValue("id"));
		o.put("damageDegree", rep.getIntValue("damageDegree"));
		o.put("praiseCount", String.valueOf(count(store.praises, "1", rep.getString("id"))));
		List<JSONObject> said = comments("1", rep.getString("id"));
		JSONObject last = said.isEmpty() ? J.o("userName", "", "photo", "", "content", "") : said.get(0);
		o.put("pingjiaCount", String.valueOf(said.size()));
		o.put("pingjiaUserName", last.getString("userName"));
		o.put("pingjiaUserNamePhoto", last.getString("photo"));
		o.put("pingjiaContent", last.getString("content"));
		o.put("isFavorite", favourite(s, "5", rep.getString("id")) ? 1 : 0);
		return o;
	}

	/** Reports filtered by commodityName, categoryIds, damageDegree, reportArea (or province) and dates; newest first. */
	private Reply reportList(Req r) {
		Session s = store.session(r);
		String area = r.get("reportArea").isEmpty() ? r.get("province") : r.get("reportArea");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject rep : newestReports()) {
			if (J.has(r.get("commodityName"), rep.getString("commodityName"), rep.getString("reportContent"))
					&& J.anyOf(rep.getString("categoryIds"), r.get("categoryIds"))
					&& J.anyOf(rep.getString("damageDegree"), r.get("damageDegree"))
					&& J.region(rep.getString("reportArea"), area)
					&& J.within(rep.getString("createtime"), r.get("beginDate"), r.get("endDate"))) {
				list.add(report(rep, s));
			}
		}
		return Reply.json(J.o("status", "0", "report", J.page(list, r)));
	}

	private List<JSONObject> newestReports() {
		List<JSONObject> sorted = new ArrayList<JSONObject>(store.reports);
		sorted.sort((a, b) -> b.getString("createtime").compareTo(a.getString("createtime")));
		return sorted;
	}

	private Reply reportItem(Req r) {
		JSONObject rep = Catalog.byKey(store.reports, "id", r.get("id"));
		if (rep == null) {
			return Reply.json(J.status("1"));
		}
		return Reply.json(J.o("status", "0", "report", report(rep, store.session(r))));
	}

	/** A new public report with up to three photos; it shows in the list at once. Status is a number here. */
	private Reply addReport(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status(2));
		}
		if (r.get("commodityName").isEmpty() || r.get("reportContent").isEmpty()) {
			return Reply.json(J.status(1));
		}
		String id = store.newId();
		String categories = r.get("categoryIds");
		JSONObject rep = J.o("id", id, "userId", s.user.userId, "userName",
				s.user.nickName.isEmpty() ? J.masked(s.user.userName) : s.user.nickName, "userNamePhoto", s.user.photo,
				"commodityName", r.get("commodityName"), "category", Catalog.categoryName(categories.split(",")[0]),
				"categoryIds", categories, "batchNumber", "", "commoditySpecification", "", "commodityManufacture", "",
				"reportContent", r.get("reportContent"), "reportArea", r.get("reportArea"), "reportSource",
				r.get("reportSource"), "reportSourceId", r.get("reportSourceId"), "phone", r.get("phone"), "createtime",
				Store.now(), "damageDegree", r.num("damageDegree", 1), "checkResult", "待审核", "photos", r.files.size());
		for (int i = 1; i <= 3; i++) {
			String path = i <= r.files.size() ? "uploadfile/report/" + id + "-" + i + ".jpg" : "";
			rep.put("reportImage" + i, path);
			if (!path.isEmpty()) {
				store.uploads.put(path, r.files.get(i - 1));
			}
		}
		store.reports.add(rep);
		store.award(s, "我要举报", REPORT_SCORE);
		store.message(s.user.userId, "举报已受理", "您举报的“" + r.get("commodityName") + "”已受理，我们会尽快核实。",
				"masses_report", rep);
		return Reply.json(J.status(0));
	}

	/** The number of items of each column in the region between beginDate and endDate. */
	private Reply index(Req r) {
		String from = r.get("beginDate"), to = r.get("endDate"), region = r.get("region");
		Map<String, Integer> byType = new LinkedHashMap<String, Integer>();
		for (JSONObject n : cat.news) {
			if (J.region(n.getString("region"), region) && J.within(n.getString("date"), from, to)) {
				byType.merge(n.getString("typeId"), 1, Integer::sum);
			}
		}
		int notices = 0, reports = 0;
		for (JSONObject n : cat.notices) {
			notices += J.region(n.getString("province"), region) && J.within(n.getString("date"), from, to) ? 1 : 0;
		}
		for (JSONObject rep : store.reports) {
			reports += J.region(rep.getString("reportArea"), region) && J.within(rep.getString("createtime"), from, to) ? 1 : 0;
		}
		return Reply.json(J.o("status", "0", "precaution", J.o("beginDate", from, "endDate", to, "expenditureCauton",
				byType.getOrDefault(WARNING, 0), "exposureColumn", byType.getOrDefault(EXPOSURE, 0), "massesReport", reports,
				"productRecall", byType.getOrDefault(RECALL, 0), "qualityNotice", notices, "mediaReport",
				byType.getOrDefault(MEDIA, 0))));
	}

	// ---- favourites

	private Reply addFavourite(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", 2, "addScore", 0));
		}
		if (r.get("rowId").isEmpty() || favourite(s, r.get("type"), r.get("rowId"))) {
			return Reply.json(J.o("status", 1, "addScore", 0));
		}
		store.favourites.add(J.o("id", store.newId(), "userId", s.user.userId, "type", r.get("type"), "rowId",
				r.get("rowId"), "guid", r.get("guid"), "rowTitle", r.get("rowTitle"), "imageUrl", r.get("imageUrl"), "url",
				r.get("url"), "category", r.get("category"), "createtime", Store.now()));
		return Reply.json(J.o("status", 0, "addScore", 0));
	}

	private Reply deleteFavourite(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", 2, "addScore", 0));
		}
		boolean gone = store.favourites.removeIf(f -> s.user.userId.equals(f.getString("userId"))
				&& r.get("type").equals(f.getString("type")) && r.get("rowId").equals(f.getString("rowId")));
		return Reply.json(J.o("status", gone ? 0 : 1, "addScore", 0));
	}

	/** Deletes the favourites whose ids the comma list names. */
	private Reply deleteFavourites(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		boolean gone = store.favourites.removeIf(f -> s.user.userId.equals(f.getString("userId"))
				&& J.anyOf(f.getString("id"), r.get("ids")));
		return Reply.json(J.status(gone ? "0" : "1"));
	}

	private Reply favourites(Req r) {
		Session s = store.session(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "Collect", list));
		}
		for (int i = store.favourites.size() - 1; i >= 0; i--) {
			JSONObject f = store.favourites.get(i);
			if (s.user.userId.equals(f.getString("userId"))) {
				list.add(J.pick(f, "id", "guid", "rowId", "type", "rowTitle", "imageUrl", "url", "category", "createtime"));
			}
		}
		return Reply.json(J.o("status", "0", "Collect", J.page(list, r)));
	}

	// ---- shares, comments, likes

	/** tableType 1 news, 2 notices and the rest; the first share of an item each day earns points. */
	private Reply share(Req r) {
		Session s = store.session(r);
		int score = store.share(s, r.get("tableType"), r.get("rowId"), r.get("shareType"), r.get("title"),
				AccountApi.SHARE_SCORE);
		return Reply.json(J.o("status", "0", "addScore", score));
	}

	private List<JSONObject> comments(String type, String rowId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = store.comments.size() - 1; i >= 0; i--) {
			JSONObject c = store.comments.get(i);
			if (type.equals(c.getString("type")) && rowId.equals(c.getString("rowId"))) {
				list.add(c);
			}
		}
		return list;
	}

	private static int count(List<JSONObject> items, String type, String rowId) {
		int n = 0;
		for (JSONObject o : items) {
			n += type.equals(o.getString("type")) && rowId.equals(o.getString("rowId")) ? 1 : 0;
		}
		return n;
	}

	/** One comment per user and item (status 1 for a second or an empty one); the day's first earns points. */
	private Reply comment(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "addScore", "0"));
		}
		for (JSONObject c : comments(r.get("type"), r.get("rowId"))) {
			if (s.user.userId.equals(c.getString("userId"))) {
				return Reply.json(J.o("status", "1", "addScore", "0"));
			}
		}
		if (r.get("content").isEmpty() || r.get("rowId").isEmpty()) {
			return Reply.json(J.o("status", "1", "addScore", "0"));
		}
		int score = store.earnedToday(s, "发表评论") ? 0 : COMMENT_SCORE;
		store.comments.add(J.o("id", store.newId(), "type", r.get("type"), "rowId", r.get("rowId"), "userId",
				s.user.userId, "userName", s.user.nickName.isEmpty() ? J.masked(s.user.userName) : s.user.nickName,
				"photo", s.user.photo, "content", r.get("content"), "region", r.get("deviceRegion"), "createtime",
				Store.now(), "praiseCount", 0));
		store.award(s, "发表评论", score);
		return Reply.json(J.o("status", "0", "addScore", String.valueOf(score)));
	}

	private Reply commentCount(Req r) {
		return Reply.json(J.o("status", 0, "ratingCount", comments(r.get("type"), r.get("rowId")).size()));
	}

	private Reply commentList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments(r.get("type"), r.get("rowId"))) {
			list.add(J.pick(c, "id", "userName", "content", "createtime", "praiseCount", "photo"));
		}
		return Reply.json(J.o("status", "0", "ratingList", J.page(list, r)));
	}

	/** One like per user (or device when logged out) and item; status 1 for a second. */
	private Reply like(Req r) {
		Session s = store.session(r);
		String owner = Store.owner(s);
		String type = r.get("type"), rowId = r.get("rowId");
		for (JSONObject p : store.praises) {
			if (owner.equals(p.getString("owner")) && type.equals(p.getString("type")) && rowId.equals(p.getString("rowId"))) {
				return Reply.json(J.o("status", "1", "addScore", "0"));
			}
		}
		if (rowId.isEmpty()) {
			return Reply.json(J.o("status", "1", "addScore", "0"));
		}
		store.praises.add(J.o("owner", owner, "type", type, "rowId", rowId, "createtime", Store.now()));
		JSONObject c = "2".equals(type) ? Catalog.byKey(store.comments, "id", rowId) : null;
		if (c != null) {
			c.put("praiseCount", c.getIntValue("praiseCount") + 1);
		}
		return Reply.json(J.o("status", "0", "addScore", "0"));
	}

	// ---- pages, images and downloads the replies point at

	/** kind news, notice, report, commodity, advert, task or app, and the item's id: its page (also the share links' page). */
	private Reply page(Req r) {
		String kind = r.get("kind"), id = r.get("id");
		JSONObject n;
		switch (kind) {
		case "news":
			n = Catalog.byKey(cat.news, "id", id);
			if (n == null) {
				n = Catalog.byKey(cat.news, "guid", r.get("guid"));
			}
			return n == null ? missing() : Reply.html(n.getString("title"), "<p>" + n.getString("date") + "</p>"
					+ img(n.getString("imageUrl")) + n.getString("content"));
		case "notice":
			n = Catalog.byKey(cat.notices, "id", id);
			if (n == null) {
				n = Catalog.byKey(cat.notices, "guid", id);
			}
			return n == null ? missing() : Reply.html(n.getString("title"), "<p>" + n.getString("fakeType") + "："
					+ n.getString("name") + "，" + n.getString("nonconformance") + "</p><p>来源：" + n.getString("dataFrom") + "</p>");
		case "report":
			n = Catalog.byKey(store.reports, "id", id);
			return n == null ? missing() : Reply.html("百姓爆料：" + n.getString("commodityName"), "<p>"
					+ n.getString("reportContent") + "</p>" + img(n.getString("reportImage1")));
		case "commodity":
			n = cat.commodity(id);
			return n == null ? missing() : Reply.html(n.getString("name"), img(n.getString("productImage")) + "<p>"
					+ n.getString("manufacture") + " " + n.getString("specification") + "</p>");
		case "advert":
			n = Catalog.byKey(cat.adverts, "id", id);
			return n == null ? missing() : Reply.html(n.getString("title"), img(n.getString("imageUrl")) + "<p>"
					+ n.getString("text") + "</p>" + bridge(n));
		case "task":
			n = Catalog.byKey(cat.tasks, "id", id);
			return n == null ? missing() : Reply.html(n.getString("sourceName"), "<p>完成“" + n.getString("sourceName")
					+ "”可获得" + n.getString("score") + "积分。</p>");
		case "app":
			return Reply.html("食药安全预警", "<p>" + cat.app.getJSONObject("commonData").getString("shareSoftwareStr")
					+ "</p><p><a href=\"" + cat.app.getJSONObject("version").getString("download") + "\">下载</a></p>");
		default:
			return missing();
		}
	}

	/**
	 * An advert page's calls to the bridge WebViewShowActivity adds: on load titlelistener.showTitle
	 * (the title bar shows the advert's title and its share button), and a share button that calls
	 * sharelistener.openShare; both with the advert's share link, text and title.
	 */
	private String bridge(JSONObject a) {
		String args = JSON.toJSONString(server.base() + "/share.do?kind=advert&id=" + a.getString("id")) + ", "
				+ JSON.toJSONString(a.getString("text")) + ", " + JSON.toJSONString(a.getString("title"));
		return "<p><button onclick='sharelistener.openShare(" + args + ")'>分享</button></p>"
				+ "<script>titlelistener.showTitle(" + args + ", \"1\");</script>";
	}

	private static Reply missing() {
		return Reply.html("内容不存在", "<p>该内容不存在或已删除。</p>");
	}

	private String img(String path) {
		return path == null || path.isEmpty() ? "" : "<p><img width=\"100%\" src=\"" + server.base() + "/" + path + "\"></p>";
	}

	/** A shop's page for a commodity (ec is the shop's ecType). */
	private Reply shop(Req r) {
		JSONObject c = cat.commodity(r.get("barcode"));
		if (c == null) {
			return missing();
		}
		StringBuilder b = new StringBuilder(img(c.getString("productImage")));
		for (Object po : c.getJSONArray("prices")) {
			JSONObject p = (JSONObject) po;
			if (p.getString("ecType").equals(r.get("ec"))) {
				b.append("<p>").append(p.getString("ecName")).append("：￥").append(p.getString("price")).append("</p>");
			}
		}
		return Reply.html(c.getString("name"), b.toString());
	}

	/**
	 * Any other path below the base: an uploaded photo, the app's download, or an image of the
	 * catalogue, which is a plain one-colour placeholder (the colour comes from the path, so
	 * pictures tell apart).
	 */
	private Reply file(Req r) throws Exception {
		String path = r.path.substring(server.basePath().length()).replaceAll("^/+", "");
		byte[] upload = store.uploads.get(path);
		if (upload != null) {
			return new Reply("image/jpeg", upload);
		}
		if (path.endsWith(".apk")) {
			return new Reply("application/vnd.android.package-archive",
					("stand-in download of " + path).getBytes(StandardCharsets.UTF_8));
		}
		if (!path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
			return null;
		}
		int rgb = path.hashCode() & 0xFFFFFF;
		byte[] png = pictures.get(rgb);
		if (png == null) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			pictures.put(rgb, png);
		}
		return new Reply("image/png", png);
	}
}
