/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of points, tasks,
 * sign-ins, goods, draws, orders and addresses.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Session;

/**
 * Points and what they buy: account and temporary points, today's tasks, the score history,
 * sign-in, the exchange shop's goods, the draws (scratch card JIFEN, slot machine HUAFEI, face mask
 * MIANMO), orders, delivery addresses and the region tree.
 *
 * Orders' orderStatus: 0 prize won, waiting for an address or number; 1 waiting for delivery;
 * 5 done (recharges are done at once; only done orders can be deleted). Draw and order replies use
 * 5 for a token replaced by a later login and 16 for too few points.
 */
final class PointsApi {

	static final int SIGNIN_SCORE = 5, WEEK_BONUS = 10;

	private final ApiServer server;
	private final Store store;
	private final Catalog cat;

	PointsApi(ApiServer server) {
		this.server = server;
		this.store = server.store();
		this.cat = server.catalog();
	}

	void register() {
		server.route("userScoreUrl", this::userScore);
		server.route("userTempScoreUrl", this::tempScore);
		server.route("scoreSourceDailyListUrl", this::tasks);
		server.route("userScoreHistoryV120Url", this::history);
		server.route("signinInfoUrl", this::signinInfo);
		server.route("signinUrl", this::signin);
		server.route("goodsListUrl", this::goodsList);
		server.route("goodsDetailUrl", this::goodsDetail);
		server.route("goodsContentUrlFormat", this::goodsContent);
		server.route("ruleDescByGoodsTypeUrl", this::rule);
		server.route("exchangeGoodsAltUrl", this::draw);
		server.route("exchangeGoodsActionUrl", this::prizeAddress);
		server.route("submitOrderUrl", this::prizeMobile);
		server.route("addOrderUrl", this::addOrder);
		server.route("myExchangeGoodsByTypeUrl", this::myOrders);
		server.route("deleteOrderUrl", this::deleteOrder);
		server.route("addressUrl", this::addresses);
		server.route("exchangeAddressUrl", this::addAddress);
		server.route("addressInfoListUrl", this::regions);
		server.sub("/getScoreRule.dc", this::scoreRule);
	}

	private Reply userScore(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status(2));
		}
		return Reply.json(J.o("status", 0, "UserScore", J.o("userRank", store.rank(s.user), "useablePv1", s.user.points)));
	}

	/** Points the device earned today while logged out: pv1 from scans and the like, pv2 from shares. */
	private Reply tempScore(Req r) {
		Store.Device d = store.tempPoints(store.session(r).deviceId);
		return Reply.json(J.o("status", "0", "pv1", d.tempPv1, "pv2", d.tempPv2));
	}

	/** Today's tasks; finished when the user (or device) earned points from that source today. */
	private Reply tasks(Req r) {
		Session s = store.session(r);
		if (s.state == Store.BAD || s.state == Store.ELSEWHERE) {
			return Reply.json(J.status(2));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : cat.tasks) {
			JSONObject o = J.pick(t, "sourceName", "score", "taskType", "redirectType", "activityName", "url",
					"activityUrl", "imgUrl", "defaultImgUrl");
			o.put("finished", store.earnedToday(s, t.getString("sourceName")) ? 1 : 0);
			list.add(o);
		}
		return Reply.json(J.o("status", 0, "ScoreSourceDaily", list));
	}

	/**
	 * The user's score records, newest first, type 1 earned only, 2 spent
	 * only; a page of rows records, grouped by day with the day's earnings, spending and closing
	 * balance.
	 */
	private Reply history(Req r) {
		Session s = store.session(r);
		List<JSONObject> days = new ArrayList<JSONObject>();
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "ScoreHistory", days));
		}
		String type = r.get("type");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject h : store.history) {
			int score = h.getIntValue("score");
			boolean kind = "1".equals(type) ? score > 0 : "2".equals(type) ? score < 0 : true;
			if (s.user.userId.equals(h.getString("owner")) && kind) {
				mine.add(h);
			}
		}
		Collections.reverse(mine);
		Map<String, JSONObject> byDay = new LinkedHashMap<String, JSONObject>();
		for (JSONObject h : J.page(mine, r)) {
			String date = h.getString("date");
			JSONObject day = byDay.get(date);
			if (day == null) {
				day = J.o("scoreDate", date, "sumScore", String.valueOf(balanceAt(s.user, date)), "earnScore", "0",
						"payScore", "0", "scoreDetail", new JSONArray());
				byDay.put(date, day);
			}
			int score = h.getIntValue("score");
			String key = score > 0 ? "earnScore" : "payScore";
			day.put(key, String.valueOf(J.num(day.get(key), 0) + Math.abs(score)));
			day.getJSONArray("scoreDetail").add(J.pick(h, "createtime", "score", "source"));
		}
		days.addAll(byDay.values());
		return Reply.json(J.o("status", "0", "ScoreHistory", days));
	}

	/** The account's points at the end of that day. */
	private int balanceAt(Account a, String date) {
		int later = 0;
		for (JSONObject h : store.history) {
			if (a.userId.equals(h.getString("owner")) && h.getString("date").compareTo(date) > 0) {
				later += h.getIntValue("score");
			}
		}
		return a.points - later;
	}

	private List<LocalDate> signinDays(Account a) {
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (JSONObject o : store.signins) {
			if (a.userId.equals(o.getString("userId"))) {
				days.add(J.day(o.getString("date")));
			}
		}
		return days;
	}

	/** Days signed in a row, up to today or yesterday. */
	private int streak(List<LocalDate> days) {
		LocalDate d = LocalDate.now();
		if (!days.contains(d)) {
			d = d.minusDays(1);
		}
		int n = 0;
		while (days.contains(d)) {
			n++;
			d = d.minusDays(1);
		}
		return n;
	}

	private Reply signinInfo(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		List<LocalDate> days = signinDays(s.user);
		String last = days.isEmpty() ? "" : Collections.max(days).toString();
		return Reply.json(J.o("status", "0", "ContinuousSignin", streak(days), "SigninCount", days.size(), "hasSignin",
				days.contains(LocalDate.now()) ? 1 : 0, "LastSigninDate", last));
	}

	/** One sign-in a day: 5 points, and 10 more on every seventh day in a row. A second one is refused (status 1). */
	private Reply signin(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "addScore", 0));
		}
		List<LocalDate> days = signinDays(s.user);
		if (days.contains(LocalDate.now())) {
			return Reply.json(J.o("status", "1", "addScore", 0));
		}
		store.signins.add(J.o("userId", s.user.userId, "date", LocalDate.now().toString(), "createtime", Store.now()));
		days.add(LocalDate.now());
		int score = SIGNIN_SCORE + (streak(days) % 7 == 0 ? WEEK_BONUS : 0);
		store.give(s.user, "每日签到", score);
		return Reply.json(J.o("status", "0", "addScore", score));
	}

	/** The goods shown at the given positions (all goods when none is given). */
	private Reply goodsList(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : cat.goods) {
			String at = g.getString("positions");
			if (r.get("positions").isEmpty() ? !at.isEmpty() : J.anyOf(at, r.get("positions"))) {
				list.add(J.pick(g, "id", "goodsName", "imgUrl", "largeImgUrl", "redirectUrl", "title", "activityName", "pv1",
						"pv2", "goodsType", "ruleDesc"));
			}
		}
		return Reply.json(J.o("status", "0", "goodsList", list));
	}

	private int sold(String goodsId) {
		int n = 0;
		for (JSONObject o : store.orders) {
			n += goodsId.equals(o.getString("goodsId")) ? 1 : 0;
		}
		return n;
	}

	/** One goods item; codeCount is what is left in stock, rownum how many were ordered. */
	private Reply goodsDetail(Req r) {
		JSONObject g = cat.goods(r.get("goodsId").isEmpty() ? r.get("goodsType") : r.get("goodsId"));
		if (g == null) {
			return Reply.json(J.status("1"));
		}
		JSONObject d = J.pick(g, "content", "cost", "goodsName", "goodsType", "goods_code", "id", "idealCost",
				"probabilitys", "pv1", "pv2", "ruleDesc", "supplier", "supplierGoodsCode");
		int sold = sold(g.getString("id"));
		d.put("codeCount", String.valueOf(Math.max(0, g.getIntValue("codeCount") - sold)));
		d.put("rownum", String.valueOf(sold));
		d.put("imgUrl", server.base() + "/" + g.getString("imgUrl"));
		return Reply.json(J.o("status", "0", "goodsDetail", d));
	}

	private Reply goodsContent(Req r) {
		JSONObject g = cat.goods(r.get("goodsId"));
		if (g == null) {
			return Reply.html("商品详情", "<p>没有这件商品。</p>");
		}
		return Reply.html(g.getString("goodsName"), "<p><img src=\"" + server.base() + "/" + g.getString("imgUrl")
				+ "\" width=\"100%\"></p>" + g.getString("content") + "<p>" + g.getString("ruleDesc") + "</p>");
	}

	/** The rule text of a draw or goods type and the latest winners (or, for goods, buyers). */
	private Reply rule(Req r) {
		JSONObject g = cat.goods(r.get("goodsType"));
		if (g == null) {
			return Reply.json(J.status("1"));
		}
		List<JSONObject> winners = new ArrayList<JSONObject>();
		boolean drawn = !g.getJSONArray("prizes").isEmpty();
		List<JSONObject> done = drawn ? store.draws : store.orders;
		for (int i = done.size() - 1; i >= 0 && winners.size() < 10; i--) {
			JSONObject o = done.get(i);
			if (g.getString("goodsType").equals(o.getString("goodsType")) && (!drawn || o.getIntValue("won") > 0)) {
				winners.add(J.o("userName", J.masked(o.getString("userName")), "goodsName", o.getString("goodsName")));
			}
		}
		return Reply.json(J.o("status", "0", "RuleDesc", g.getString("ruleDesc"), "ExchangeOrderDetail", winners));
	}

	private static String tokenStatus(Session s) {
		return s.state == Store.ELSEWHERE ? "5" : s.state == Store.OK ? null : "2";
	}

	/**
	 * A draw costs the goods' pv1 points; the prize is drawn by the goods' weights. cost in the
	 * reply is the prize: points for JIFEN (added at once), 1 face mask for MIANMO, 5 or 10 yuan
	 * for HUAFEI (these two become an order waiting for an address or a number); 0 is no prize.
	 */
	private Reply draw(Req r) {
		Session s = store.session(r);
		JSONObject g = cat.goods(r.get("goodsType"));
		String refused = tokenStatus(s);
		if (g == null || refused != null) {
			return Reply.json(J.o("status", g == null ? "1" : refused, "orderId", "", "orderTip", "", "ExchangeGoods",
					drawn(g, "", 0)));
		}
		int price = g.getIntValue("pv1");
		if (s.user.points < price) {
			return Reply.json(J.o("status", "16", "orderId", "", "orderTip", "您的积分不足" + price + "，快去赚积分吧！",
					"ExchangeGoods", drawn(g, "", 0)));
		}
		store.give(s.user, "积分抽奖", -price);
		JSONObject prize = pick(g.getJSONArray("prizes"));
		int won = prize.getIntValue("cost");
		store.draws.add(J.o("userId", s.user.userId, "userName", s.user.userName, "goodsType", g.getString("goodsType"),
				"goodsName", prize.getString("goodsName"), "won", won, "price", price, "createtime", Store.now()));
		String orderId = "";
		String tip;
		if (won == 0) {
			tip = "很遗憾，没有中奖，本次消耗" + price + "积分，再接再厉！";
		} else if ("JIFEN".equals(g.getString("goodsType"))) {
			store.give(s.user, "抽奖奖励", won);
			tip = "恭喜您刮中" + won + "积分，已存入您的账户！";
		} else {
			orderId = order(s.user, g, prize.getString("goodsName"), "0", "").getString("orderId");
			tip = "恭喜您抽中" + prize.getString("goodsName") + "！订单号：" + orderId + "，请填写领奖信息。";
		}
		return Reply.json(J.o("status", "0", "orderId", orderId, "orderTip", tip, "ExchangeGoods",
				drawn(g, prize.getString("goodsName"), won)));
	}

	/** A draw reply's ExchangeGoods: the prize (none, cost 0, when the draw was refused) and the draw's price. */
	private static JSONObject drawn(JSONObject g, String prize, int won) {
		JSONObject goods = g == null ? new JSONObject() : g;
		return J.o("goodsName", prize, "goodsType", goods.getString("goodsType"), "cost", won, "pv1",
				goods.getIntValue("pv1"), "pv2", goods.getIntValue("pv2"));
	}

	private JSONObject pick(JSONArray prizes) {
		int total = 0;
		for (int i = 0; i < prizes.size(); i++) {
			total += prizes.getJSONObject(i).getIntValue("weight");
		}
		int x = store.random.nextInt(Math.max(1, total));
		for (int i = 0; i < prizes.size(); i++) {
			x -= prizes.getJSONObject(i).getIntValue("weight");
			if (x < 0) {
				return prizes.getJSONObject(i);
			}
		}
		return J.o("cost", 0, "goodsName", "谢谢参与");
	}

	private JSONObject order(Account a, JSONObject g, String name, String status, String number) {
		JSONObject o = J.o("orderId", "E" + store.newId(), "userId", a.userId, "userName", a.userName, "goodsId",
				g.getString("id"), "goodsType", g.getString("goodsType"), "goodsName", name, "imgUrl", g.getString("imgUrl"),
				"orderTime", Store.now(), "orderStatus", status, "number", number, "addressId", "", "draw",
				g.getJSONArray("prizes").isEmpty() ? "0" : "1");
		store.orders.add(o);
		return o;
	}

	static String statusText(String status) {
		switch (status) {
		case "0":
			return "待领取";
		case "1":
			return "待发货";
		case "2":
			return "已发货";
		default:
			return "已完成";
		}
	}

	private JSONObject ownOrder(Session s, String orderId) {
		JSONObject o = Catalog.byKey(store.orders, "orderId", orderId);
		return o != null && s.user != null && s.user.userId.equals(o.getString("userId")) ? o : null;
	}

	/** The delivery address of a won face mask. */
	private Reply prizeAddress(Req r) {
		Session s = store.session(r);
		JSONObject o = ownOrder(s, r.get("orderId"));
		JSONObject address = Catalog.byKey(store.addresses, "id", r.get("addressId"));
		if (s.state != Store.OK) {
			return Reply.json(J.status(tokenStatus(s)));
		}
		if (o == null || address == null || !"0".equals(o.getString("orderStatus"))) {
			return Reply.json(J.status("1"));
		}
		o.put("addressId", address.getString("id"));
		o.put("orderStatus", "1");
		return Reply.json(J.status("0"));
	}

	/** The mobile number a won phone credit goes to; the recharge is done at once. */
	private Reply prizeMobile(Req r) {
		Session s = store.session(r);
		JSONObject o = ownOrder(s, r.get("orderId"));
		if (s.state != Store.OK) {
			return Reply.json(J.status(tokenStatus(s)));
		}
		if (o == null || !r.get("mobileNum").matches("\\d{11}") || !"0".equals(o.getString("orderStatus"))) {
			return Reply.json(J.status("1"));
		}
		o.put("number", r.get("mobileNum"));
		o.put("orderStatus", "5");
		return Reply.json(J.status("0"));
	}

	/**
	 * Buys goods for points: goods to deliver need one of the user's addresses, QQ coins and phone
	 * credit need the number.
	 */
	private Reply addOrder(Req r) {
		Session s = store.session(r);
		JSONObject g = cat.goods(r.get("goodsId").isEmpty() ? r.get("goodsType") : r.get("goodsId"));
		String refused = tokenStatus(s);
		if (refused != null) {
			return Reply.json(J.o("status", refused, "orderTip", "", "orderId", "", "orderTime", ""));
		}
		boolean deliver = g != null && "SHANGPIN".equals(g.getString("goodsType"));
		JSONObject address = Catalog.byKey(store.addresses, "id", r.get("addressId"));
		if (g == null || (deliver ? address == null || !s.user.userId.equals(address.getString("userId"))
				: r.get("number").isEmpty())) {
			return Reply.json(J.o("status", "1", "orderTip", "订单信息不完整", "orderId", "", "orderTime", ""));
		}
		int price = g.getIntValue("pv1");
		if (s.user.points < price) {
			return Reply.json(J.o("status", "16", "orderTip", "您的积分不足" + price, "orderId", "", "orderTime", ""));
		}
		store.give(s.user, "积分兑换", -price);
		JSONObject o = order(s.user, g, g.getString("goodsName"), deliver ? "1" : "5", r.get("number"));
		o.put("addressId", deliver ? address.getString("id") : "");
		// the goods order's screen shows its tip as plain text, the recharge's screen as HTML
		String tip = deliver ? "兑换成功！消耗" + price + "积分，我们将尽快为您发货。" : "<p>兑换成功！消耗<font color=\"red\">"
				+ price + "</font>积分，" + g.getString("goodsName") + "已充值到" + r.get("number") + "。</p>";
		return Reply.json(J.o("status", "0", "orderTip", tip, "orderId", o.getString("orderId"), "orderTime",
				o.getString("orderTime")));
	}

	/** The user's orders, newest first; type 1 only the prizes of draws, any other type all. */
	private Reply myOrders(Req r) {
		Session s = store.session(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "myExchangeGoods", list));
		}
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			JSONObject o = store.orders.get(i);
			if (s.user.userId.equals(o.getString("userId")) && (!"1".equals(r.get("type")) || "1".equals(o.getString("draw")))) {
				JSONObject row = J.pick(o, "goodsName", "orderId", "imgUrl", "orderTime", "userName", "orderStatus");
				row.put("orderStatusStr", statusText(o.getString("orderStatus")));
				list.add(row);
			}
		}
		return Reply.json(J.o("status", "0", "myExchangeGoods", J.page(list, r)));
	}

	private Reply deleteOrder(Req r) {
		Session s = store.session(r);
		JSONObject o = ownOrder(s, r.get("orderId"));
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		if (o == null || !"5".equals(o.getString("orderStatus"))) {
			return Reply.json(J.status("1"));
		}
		store.orders.remove(o);
		return Reply.json(J.status("0"));
	}

	private Reply addresses(Req r) {
		Session s = store.session(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (s.state == Store.OK) {
			for (JSONObject a : store.addresses) {
				if (s.user.userId.equals(a.getString("userId"))) {
					list.add(a);
				}
			}
		}
		return Reply.json(J.o("status", s.state == Store.OK ? "0" : "2", "addressList", list));
	}

	private Reply addAddress(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		for (String k : new String[] { "receiverName", "province", "city", "address", "mobile" }) {
			if (r.get(k).isEmpty()) {
				return Reply.json(J.status("1"));
			}
		}
		boolean first = true;
		for (JSONObject a : store.addresses) {
			first &= !s.user.userId.equals(a.getString("userId"));
		}
		store.addresses.add(J.o("id", store.newId(), "userId", s.user.userId, "userName", s.user.userName, "receiverName",
				r.get("receiverName"), "province", r.get("province"), "city", r.get("city"), "county", r.get("county"),
				"address", r.get("address"), "mobile", r.get("mobile"), "phone", r.get("mobile"), "email", s.user.email,
				"primaryAddress", first ? "1" : "0", "shortName", r.get("receiverName") + " " + r.get("city")));
		return Reply.json(J.status("0"));
	}

	/** addressType 0: provinces; 1: the cities of provinceId; 2: the counties of cityId. */
	private Reply regions(Req r) {
		String type = r.get("addressType");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : cat.regions) {
			String pid = p.getString("provinceId");
			if ("0".equals(type) || type.isEmpty()) {
				list.add(J.o("province", p.getString("province"), "provinceId", pid));
				continue;
			}
			for (Object co : p.getJSONArray("cities")) {
				JSONObject c = (JSONObject) co;
				if ("1".equals(type) && pid.equals(r.get("provinceId"))) {
					list.add(J.o("city", c.getString("city"), "cityId", c.getString("cityId"), "provinceId", pid));
				}
				for (Object no : c.getJSONArray("counties")) {
					JSONObject n = (JSONObject) no;
					if ("2".equals(type) && c.getString("cityId").equals(r.get("cityId"))) {
						list.add(J.o("county", n.getString("county"), "countyId", n.getString("countyId"), "cityId",
								c.getString("cityId")));
					}
				}
			}
		}
		String key = "1".equals(type) ? "cityList" : "2".equals(type) ? "countyList" : "provinceList";
		return Reply.json(J.o("status", "0", key, list));
	}

	private Reply scoreRule(Req r) {
		StringBuilder b = new StringBuilder("<ol>");
		for (Object rule : cat.app.getJSONArray("scoreRules")) {
			b.append("<li>").append(rule).append("</li>");
		}
		return Reply.html("积分规则", b.append("</ol>").toString());
	}
}
