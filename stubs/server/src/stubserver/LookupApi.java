/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of scans, products,
 * quality notices, companies and licences.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Session;

/**
 * Products and companies: scanning a barcode (our commodities, then the barcode centre), batch
 * scans, the quality notices (by barcode, by name, lists with filters, one notice), commodity
 * ratings and supplied commodity info, and the look-up of companies and licences per category.
 *
 * Product categories: 1 食品 (QS licences), 2 药品 (drug approvals and GMP), 3 化妆品, 4 医疗器械,
 * 5 保健食品; the look-up's category 6 searches the quality notices. Notices' fakeTypeId: 5 下架商品,
 * 6 产品召回, 7 假冒伪劣, 8 违法广告, 10 抽检信息; a product's "identify" (真伪) notices are those of
 * type 7, its quality notices the rest.
 */
final class LookupApi {

	static final int SCAN_SCORE = 2, RATING_SCORE = 1, SUPPLY_SCORE = 5;
	static final String COUNTERFEIT = "7";

	private final ApiServer server;
	private final Store store;
	private final Catalog cat;

	LookupApi(ApiServer server) {
		this.server = server;
		this.store = server.store();
		this.cat = server.catalog();
	}

	void register() {
		server.route("scanCommodityUrl", this::scan);
		server.route("chinaTraceProductUrl", this::barcodeCentre);
		server.route("unsafeBarcodeUrl", this::barcodeCentreItem);
		server.route("commodityUrl", this::commodity);
		server.sub("/batchScanCommodity.do", this::batchScan);
		server.route("ratingCommodityUrl", this::rate);
		server.route("addCommodityUrl", r -> supply(r, false));
		server.route("improveCommodityUrl", r -> supply(r, true));
		server.route("barcodeNoticeUrl", this::barcodeNotices);
		server.route("unsafeInfoListUrl", this::searchNotices);
		server.route("newUnsafeInfoListUrl", this::noticeList);
		server.route("newUnsafeInfoUrl", this::noticeItem);
		server.route("newUnsafeInfoSecondaryUrl", this::noticeItem);
		server.sub("/getUnsafeInfo.do", this::unsafeInfo);
		server.route("unsafeCommodityUrl", this::unsafeCommodity);
		server.route("companyQueryUrl", this::companyQuery);
		server.route("companyCommodityListUrl", this::companyList);
		server.route("companyLicenceByCacheUrl", this::licenceByNumber);
		server.route("companyLicenseUrl", this::licenceByRow);
		server.route("qualityByCacheUrl", this::qualityList);
		server.route("qualityDetailByCacheUrl", this::qualityDetail);
		server.route("gmpListByCacheUrl", this::gmpList);
		server.route("gmpDetailByCacheUrl", this::gmpDetail);
	}

	// ---- scanning

	private List<JSONObject> noticesOf(String barcode) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : ContentApi.newest(cat.notices)) {
			if (!barcode.isEmpty() && barcode.equals(n.getString("barcode"))) {
				list.add(n);
			}
		}
		return list;
	}

	private JSONObject licenceOf(JSONObject c) {
		return Catalog.byKey(cat.licences, "id", c.getString("eqRowId"));
	}

	/** SafeCommodityBean: the commodity with its licence and notice counts, rating and the user's favourite flag. */
	private JSONObject safeCommodity(JSONObject c, Session s) {
		JSONObject o = J.pick(c, "id", "barcode", "name", "category", "brand", "specification", "shelflife",
				"burdenSheet", "manufacture", "productAddress", "productionLicence", "productStandard", "healthTips",
				"productImage", "eqRowId", "isValid", "isBarcode", "isUpdate");
		int quality = 0, identify = 0;
		for (JSONObject n : noticesOf(c.getString("barcode"))) {
			if (COUNTERFEIT.equals(n.getString("fakeTypeId"))) {
				identify++;
			} else {
				quality++;
			}
		}
		o.put("isUpdate", c.getIntValue("isUpdate"));
		o.put("licenseCount", licenceOf(c) == null ? "0" : "1");
		o.put("unsafeQualityCount", String.valueOf(quality));
		o.put("unsafeIdentifyCount", String.valueOf(identify));
		int sum = 0, n = 0;
		String mine = "0";
		for (JSONObject rt : store.ratings) {
			if (c.getString("id").equals(rt.getString("commodityId"))) {
				sum += rt.getIntValue("rank");
				n++;
				if (s.user != null && s.user.userId.equals(rt.getString("userId"))) {
					mine = rt.getString("rank");
				}
			}
		}
		// score: this user's own rating of it, 0 while not rated (the app then lets the user rate)
		o.put("score", mine);
		o.put("rating", n == 0 ? "0" : String.valueOf(Math.round(sum * 10.0 / n) / 10.0));
		o.put("ratingCount", String.valueOf(n));
		o.put("isFavorite", favourite(s, "1", c.getString("id")) ? "1" : "0");
		return o;
	}

	private boolean favourite(Session s, String type, String rowId) {
		for (JSONObject f : store.favourites) {
			if (s.user != null && s.state == Store.OK && s.user.userId.equals(f.getString("userId"))
					&& type.equals(f.getString("type")) && rowId.equals(f.getString("rowId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ScanResult. A commodity we don't know comes without safeCommodity (the app then asks the
	 * barcode centre). The first scan of a barcode each day earns points, kept as temporary points
	 * when logged out; status 2 when the token given is no longer valid.
	 */
	private Reply scan(Req r) {
		Session s = store.session(r);
		String barcode = r.get("barcode");
		if (barcode.isEmpty()) {
			return Reply.json(J.o("status", "1", "addScore", "0", "unsafeCount", "0"));
		}
		String owner = Store.owner(s);
		boolean again = false;
		for (JSONObject sc : store.scans) {
			again |= owner.equals(sc.getString("owner")) && barcode.equals(sc.getString("barcode"))
					&& sc.getString("createtime").startsWith(java.time.LocalDate.now().toString());
		}
		JSONObject c = cat.commodity(barcode);
		store.scans.add(J.o("owner", owner, "deviceId", s.deviceId, "barcode", barcode, "found", c != null, "createtime",
				Store.now()));
		int score = store.award(s, "扫描商品", again ? 0 : SCAN_SCORE);
		boolean expired = s.state == Store.BAD || s.state == Store.ELSEWHERE;
		JSONObject o = J.o("status", expired ? "2" : "0", "addScore", String.valueOf(score), "unsafeCount",
				String.valueOf(noticesOf(barcode).size()));
		if (c != null) {
			o.put("safeCommodity", safeCommodity(c, s));
			prices(c, o);
		}
		return Reply.json(o);
	}

	/** unionCommodityList and each shop's "low,high" price region (ecType 1 乐蜂, 2 健一, 3 一号店, 4 京东). */
	private static void prices(JSONObject c, JSONObject o) {
		JSONArray offers = c.getJSONArray("prices");
		o.put("unionCommodityList", offers);
		String[] keys = { "LFPriceRegion", "JXPriceRegion", "YHDPriceRegion", "JDPriceRegion" };
		for (int t = 1; t <= 4; t++) {
			double low = Double.MAX_VALUE, high = 0;
			for (int i = 0; i < offers.size(); i++) {
				JSONObject p = offers.getJSONObject(i);
				if (String.valueOf(t).equals(p.getString("ecType"))) {
					low = Math.min(low, p.getDoubleValue("price"));
					high = Math.max(high, p.getDoubleValue("price"));
				}
			}
			o.put(keys[t - 1], high == 0 ? "" : low == high ? price(low) : price(low) + "," + price(high));
		}
	}

	private static String price(double p) {
		return String.format("%.2f", p);
	}

	/** The barcode centre's record as a ScanResult, for commodities we don't know. */
	private Reply barcodeCentre(Req r) {
		JSONObject b = Catalog.byKey(cat.barcodes, "barcode", r.get("barcode"));
		JSONObject o = J.o("status", "0", "addScore", "0", "unsafeCount", String.valueOf(noticesOf(r.get("barcode")).size()));
		if (b != null) {
			o.put("safeCommodity", J.o("id", "0", "barcode", b.getString("barcode"), "name", b.getString("itemName"),
					"category", "0", "brand", b.getString("brandName"), "specification", b.getString("itemSpecification"),
					"shelflife", "", "burdenSheet", "", "manufacture", b.getString("firmName"), "productAddress",
					b.getString("firmAddress"), "productionLicence", b.getString("qsCode"), "productStandard", "",
					"healthTips", "", "productImage", "", "eqRowId", "", "isValid", "0", "isBarcode", "1", "isUpdate", 0,
					"score", "0", "licenseCount", "0", "unsafeQualityCount", "0", "unsafeIdentifyCount", "0", "rating", "0",
					"ratingCount", "0", "isFavorite", "0"));
			o.put("unionCommodityList", new JSONArray());
		}
		return Reply.json(o);
	}

	/** The barcode centre's record as it answers: a plain {"d":{...}}. */
	private Reply barcodeCentreItem(Req r) {
		JSONObject b = Catalog.byKey(cat.barcodes, "barcode", r.get("barcode"));
		if (b == null) {
			return Reply.plain(J.status("1"));
		}
		return Reply.plain(J.o("d", J.pick(b, "brandName", "itemName", "firmName", "firmAddress", "qsCode",
				"itemSpecification")));
	}

	/** A commodity by barcode (or id) in the older form, with hasfault and its unsafe records; commodity null when unknown. */
	private Reply commodity(Req r) {
		JSONObject c = cat.commodity(r.get("barcode"));
		if (c == null) {
			c = Catalog.byKey(cat.commodities, "id", r.get("id"));
		}
		JSONObject o = new JSONObject(true);
		if (c == null) {
			o.put("commodity", null);
			return Reply.json(o);
		}
		Session s = store.session(r);
		JSONObject sc = safeCommodity(c, s);
		JSONObject d = J.pick(sc, "barcode", "brand", "burdenSheet", "manufacture", "name", "productAddress",
				"productImage", "productStandard", "productionLicence", "rating", "ratingCount", "shelflife", "specification");
		List<JSONObject> unsafe = new ArrayList<JSONObject>();
		for (JSONObject n : noticesOf(c.getString("barcode"))) {
			unsafe.add(J.o("id", n.getString("id"), "batchNumber", n.getString("batchNumber"), "name", n.getString("name")));
		}
		d.put("hasfault", unsafe.isEmpty() ? 0 : 1);
		d.put("id", c.getIntValue("id"));
		d.put("category", c.getIntValue("category"));
		d.put("score", J.num(sc.get("score"), 0));
		d.put("isFavorite", J.num(sc.get("isFavorite"), 0));
		d.put("businessCertificate", c.getString("productionLicence"));
		d.put("productPlace", c.getString("productAddress"));
		d.put("informantPhone", "");
		for (int i = 1; i <= 10; i++) {
			d.put("imageurl" + i, i == 1 ? c.getString("productImage") : "");
		}
		d.put("unsafe", unsafe);
		o.put("commodity", d);
		return Reply.json(o);
	}

	/** Each scanned code of a batch: known ones with their checks, unknown ones with id 0. */
	private Reply batchScan(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Session s = store.session(r);
		for (String code : r.get("barcodes").split(",")) {
			if (code.trim().isEmpty()) {
				continue;
			}
			JSONObject c = cat.commodity(code.trim());
			if (c == null) {
				list.add(J.o("id", 0, "name", "", "barcode", code.trim(), "productImage", "", "unsafeQualityCount", 0,
						"unsafeIdentifyCount", 0, "licenseCount", 0, "isValid", 0));
			} else {
				JSONObject sc = safeCommodity(c, s);
				list.add(J.o("id", c.getIntValue("id"), "name", c.getString("name"), "barcode", code.trim(), "productImage",
						c.getString("productImage"), "unsafeQualityCount", J.num(sc.get("unsafeQualityCount"), 0),
						"unsafeIdentifyCount", J.num(sc.get("unsafeIdentifyCount"), 0), "licenseCount",
						J.num(sc.get("licenseCount"), 0), "isValid", c.getIntValue("isValid")));
			}
		}
		return Reply.json(J.o("status", "0", "commoditylist", list));
	}

	/** One rating (rank 1-5) per user and commodity; 13 for a second. */
	private Reply rate(Req r) {
		Session s = store.session(r);
		int rank = r.num("rank", 0);
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "addScore", "0"));
		}
		if (rank < 1 || rank > 5 || Catalog.byKey(cat.commodities, "id", r.get("id")) == null) {
			return Reply.json(J.o("status", "1", "addScore", "0"));
		}
		for (JSONObject rt : store.ratings) {
			if (s.user.userId.equals(rt.getString("userId")) && r.get("id").equals(rt.getString("commodityId"))) {
				return Reply.json(J.o("status", "13", "addScore", "0"));
			}
		}
		store.ratings.add(J.o("userId", s.user.userId, "commodityId", r.get("id"), "title", r.get("title"), "rank", rank,
				"createtime", Store.now()));
		store.award(s, "商品评分", RATING_SCORE);
		return Reply.json(J.o("status", "0", "addScore", String.valueOf(RATING_SCORE)));
	}

	/**
	 * Photos and the barcode of a commodity we lack (add), or photos for one whose info is
	 * incomplete (improve, by id). 1 without photos or code, 10 when we have the commodity
	 * complete already, 12 when this user (or device) sent it before.
	 */
	private Reply supply(Req r, boolean improve) {
		Session s = store.session(r);
		JSONObject c = improve ? Catalog.byKey(cat.commodities, "id", r.get("id")) : cat.commodity(r.get("barcode"));
		String barcode = c != null ? c.getString("barcode") : r.get("barcode");
		if (r.files.isEmpty() || barcode.isEmpty()) {
			return Reply.json(J.o("status", "1", "addScore", 0));
		}
		if (c != null && c.getIntValue("isUpdate") == 0) {
			return Reply.json(J.o("status", "10", "addScore", 0));
		}
		String owner = Store.owner(s);
		for (JSONObject sub : store.submissions) {
			if (owner.equals(sub.getString("owner")) && barcode.equals(sub.getString("barcode"))) {
				return Reply.json(J.o("status", "12", "addScore", 0));
			}
		}
		List<Integer> sizes = new ArrayList<Integer>();
		String id = store.newId();
		for (int i = 0; i < r.files.size(); i++) {
			sizes.add(r.files.get(i).length);
			store.uploads.put("uploadfile/supply/" + id + "-" + (i + 1) + ".jpg", r.files.get(i));
		}
		store.submissions.add(J.o("id", id, "kind", improve ? "improve" : "add", "owner", owner, "barcode", barcode,
				"photos", sizes, "createtime", Store.now()));
		int score = store.award(s, "补充商品资料", SUPPLY_SCORE);
		return Reply.json(J.o("status", "0", "addScore", score));
	}

	// ---- quality notices

	/** Every field any notice screen reads. */
	private JSONObject notice(JSONObject n) {
		JSONObject o = J.pick(n, "guid", "name", "title", "fakeTypeId", "fakeType", "category", "province", "batchNumber",
				"manufacturer", "samplUnit", "checkUnit", "checkResult", "nonconformance", "specification", "barcode",
				"productImage", "checkReport", "approvalNumber", "dataFrom", "infoUrl", "mediaName", "adName", "trademark",
				"productAddress");
		o.put("id", n.getIntValue("id"));
		o.put("damageDegree", n.getIntValue("damageDegree"));
		o.put("publishTime", n.getString("date"));
		o.put("createtime", n.getString("date"));
		o.put("companyName", n.getString("manufacturer"));
		return o;
	}

	private Reply barcodeNotices(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : noticesOf(r.get("barcode"))) {
			list.add(notice(n));
		}
		return Reply.json(J.o("status", "0", "unsafe", J.page(list, r)));
	}

	/** Search by one of name, manufacturer, samplUnit or checkUnit. */
	private Reply searchNotices(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : ContentApi.newest(cat.notices)) {
			if (J.has(r.get("name"), n.getString("name"), n.getString("title")) && J.has(r.get("manufacturer"),
					n.getString("manufacturer")) && J.has(r.get("samplUnit"), n.getString("samplUnit"))
					&& J.has(r.get("checkUnit"), n.getString("checkUnit"))) {
				list.add(notice(n));
			}
		}
		return Reply.json(J.o("status", "0", "unsafe", J.page(list, r)));
	}

	/**
	 * Notices filtered by province, fakeTypeIds, categoryIds, name, damageDegree, manufacturer,
	 * samplUnit, checkUnit, barcode and dates; comeFrom 1 only quality notices, 2 only counterfeits.
	 */
	private Reply noticeList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String from = r.get("comeFrom");
		for (JSONObject n : ContentApi.newest(cat.notices)) {
			boolean fake = COUNTERFEIT.equals(n.getString("fakeTypeId"));
			if (J.region(n.getString("province"), r.get("province")) && J.anyOf(n.getString("fakeTypeId"), r.get("fakeTypeIds"))
					&& J.anyOf(n.getString("category"), r.get("categoryIds"))
					&& J.anyOf(n.getString("damageDegree"), r.get("damageDegree"))
					&& J.has(r.get("name"), n.getString("name"), n.getString("title"))
					&& J.has(r.get("manufacturer"), n.getString("manufacturer"))
					&& J.has(r.get("samplUnit"), n.getString("samplUnit")) && J.has(r.get("checkUnit"), n.getString("checkUnit"))
					&& (r.get("barcode").isEmpty() || r.get("barcode").equals(n.getString("barcode")))
					&& J.within(n.getString("date"), r.get("beginDate"), r.get("endDate"))
					&& !("1".equals(from) && fake) && !("2".equals(from) && !fake)) {
				list.add(notice(n));
			}
		}
		return Reply.json(J.o("status", "0", "unsafe", J.page(list, r)));
	}

	private JSONObject findNotice(Req r) {
		JSONObject n = Catalog.byKey(cat.notices, "guid", r.get("guid"));
		return n != null ? n : Catalog.byKey(cat.notices, "id", r.get("id"));
	}

	/** One notice by guid (or id), with the user's favourite flag and the detail page's advert. */
	private Reply noticeItem(Req r) {
		JSONObject n = findNotice(r);
		if (n == null) {
			return Reply.json(J.status(1));
		}
		JSONObject o = notice(n);
		o.put("isFavorite", favourite(store.session(r), "3", n.getString("id")) ? 1 : 0);
		JSONObject reply = J.o("status", 0, "unsafe", o);
		JSONObject ad = Catalog.byKey(cat.adverts, "position", "10");
		if (ad != null) {
			reply.put("advertising", ContentApi.advert(ad));
		}
		return Reply.json(reply);
	}

	private Reply unsafeInfo(Req r) {
		JSONObject n = findNotice(r);
		return Reply.json(n == null ? J.status("1") : J.o("status", "0", "unsafe", notice(n)));
	}

	/** One unsafe record by id in the older form; unsafe null when unknown. */
	private Reply unsafeCommodity(Req r) {
		JSONObject n = findNotice(r);
		JSONObject o = new JSONObject(true);
		if (n == null) {
			o.put("unsafe", null);
		} else {
			JSONObject c = cat.commodity(n.getString("barcode"));
			JSONObject u = J.pick(n, "barcode", "name", "specification", "manufacturer", "batchNumber", "samplUnit",
					"checkUnit", "checkResult", "nonconformance", "checkReport");
			u.put("commodityId", c == null ? 0 : c.getIntValue("id"));
			o.put("unsafe", u);
		}
		return Reply.json(o);
	}

	// ---- companies and licences

	/** The look-up: licences of a category (1-5) or, for 6, notices, whose names or numbers hold the keyword. */
	private Reply companyQuery(Req r) {
		String kw = r.get("name");
		String category = r.get("categoryId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if ("6".equals(category)) {
			for (JSONObject n : ContentApi.newest(cat.notices)) {
				if (J.has(kw, n.getString("name"), n.getString("manufacturer"), n.getString("approvalNumber"))) {
					list.add(J.o("productName", n.getString("name"), "companyName", n.getString("manufacturer"),
							"approvalNumber", n.getString("approvalNumber"), "licenseNumberKey", n.getString("approvalNumber"),
							"guid", n.getString("guid")));
				}
			}
		} else {
			for (JSONObject l : cat.licences) {
				if (l.getString("category").equals(category) && J.has(kw, l.getString("companyName"),
						l.getString("productName"), l.getString("approvalNumber"), l.getString("licenseNumberKey"))) {
					list.add(J.pick(l, "productName", "companyName", "approvalNumber", "licenseNumberKey", "guid"));
				}
			}
		}
		return Reply.json(J.o("status", "0", "count", String.valueOf(list.size()), "companyIndexList", J.page(list, r)));
	}

	private static final String[] LIST_KEYS = { "companyQsLicenseList", "bigmedicalList", "combinationCosmeticsList",
			"medicalInstrumentsList", "healthFoodList" };

	/** A company's licences (or, for drugs, its approved products) of a category. */
	private Reply companyList(Req r) {
		int category = r.num("categoryId", 0);
		if (category < 1 || category > 5) {
			return Reply.json(J.status("1"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject l : cat.licences) {
			if (l.getString("category").equals(String.valueOf(category)) && J.has(r.get("name"), l.getString("companyName"))) {
				list.add(J.pick(l, "id", "approvalNumber", "companyName", "productName", "licenseNumberKey", "guid", "manuName"));
			}
		}
		return Reply.json(J.o("status", "0", LIST_KEYS[category - 1], J.page(list, r)));
	}

	/** A drug company's GMP certificates. */
	private Reply gmpList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : cat.gmp) {
			if (J.has(r.get("name"), g.getString("manufacturerName"))) {
				list.add(J.pick(g, "id", "gmpNumber", "manufacturerName", "certificationScope", "validUntil"));
			}
		}
		return Reply.json(J.o("status", "0", "gmpListJson", J.page(list, r)));
	}

	private static String key(String category, boolean company) {
		switch (category) {
		case "1":
			return "companyQsLicense";
		case "2":
			return "bigmedical";
		case "3":
			return company ? "cosmeticsCompany" : "combinationCosmetics";
		case "4":
			return "medicalInstruments";
		default:
			return "healthFood";
		}
	}

	private static JSONObject licence(JSONObject l) {
		JSONObject o = new JSONObject(true);
		o.putAll(l);
		return o;
	}

	/** A product's licence by its approval (or licence) number within a category. */
	private Reply licenceByNumber(Req r) {
		String number = r.get("approvalNumber");
		for (JSONObject l : cat.licences) {
			if (l.getString("category").equals(r.get("categoryId"))
					&& (number.equals(l.getString("approvalNumber")) || number.equals(l.getString("licenseNumberKey")))) {
				return Reply.json(J.o("status", "0", key(l.getString("category"), false), licence(l)));
			}
		}
		return Reply.json(J.status("1"));
	}

	/** A commodity maker's licence by the commodity's eqRowId. */
	private Reply licenceByRow(Req r) {
		JSONObject l = Catalog.byKey(cat.licences, "id", r.get("eqRowId"));
		if (l == null) {
			return Reply.json(J.status("1"));
		}
		return Reply.json(J.o("status", "0", key(l.getString("category"), true), licence(l)));
	}

	/** The notices of a company (the name is a company's, as the look-up screens send it). */
	private Reply qualityList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : ContentApi.newest(cat.notices)) {
			if (J.has(r.get("name"), n.getString("manufacturer"), n.getString("name"))) {
				list.add(J.o("companyName", n.getString("manufacturer"), "name", n.getString("name"), "fakeType",
						n.getString("fakeType"), "guid", n.getString("guid")));
			}
		}
		return Reply.json(J.o("status", "0", "qualityJsonList", J.page(list, r)));
	}

	private Reply qualityDetail(Req r) {
		JSONObject n = findNotice(r);
		return Reply.json(n == null ? J.status("1") : J.o("status", "0", "unsafeCommodity", notice(n)));
	}

	/** A GMP certificate by its number, or the first of the company that holds that drug approval. */
	private Reply gmpDetail(Req r) {
		String number = r.get("approvalNumber");
		JSONObject g = Catalog.byKey(cat.gmp, "gmpNumber", number);
		JSONObject drug = Catalog.byKey(cat.licences, "approvalNumber", number);
		if (g == null && drug != null) {
			g = Catalog.byKey(cat.gmp, "manufacturerName", drug.getString("companyName"));
		}
		return Reply.json(g == null ? J.status("1") : J.o("status", "0", "gmpCertification", licence(g)));
	}
}
