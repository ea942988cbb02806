/*
 * Part of the stand-in for the app's API server (see ApiServer): its state, kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's state, kept in memory for as long as it runs. Tests read it through the
 * public accessors. Handlers run one at a time (ApiServer locks on the store).
 */
public final class Store {

	/** A user account. registerType is 1 for a mobile number, 2 for an e-mail address. */
	public static final class Account {
		public String userId, userName, password, nickName = "", userMobile = "", email = "", qq = "",
				photo = "", inviteCode, invitedCode = "", registerDate, token = "";
		public int registerType, points;
		public boolean disabled;
	}

	/** A device as the splash call registers it; points earned logged out are its temporary points. */
	public static final class Device {
		public String deviceId, imei = "", mac = "", appVersion = "", province = "", userId = "";
		public int tempPv1, tempPv2;
		String tempDate = "";
	}

	/** A login state of one request: no token, a valid one, one replaced by a later login, or an unknown one. */
	static final int ANON = 0, OK = 1, ELSEWHERE = 2, BAD = 3;

	static final class Session {
		int state;
		Account user;
		String deviceId;
	}

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Random random = new Random();
	private int nextId = 1000;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<String, String> oldTokens = new LinkedHashMap<String, String>();
	private final Map<String, JSONObject> codes = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> lastCodes = new LinkedHashMap<String, String>();
	final List<JSONObject> history = new ArrayList<JSONObject>();
	final List<JSONObject> signins = new ArrayList<JSONObject>();
	final List<JSONObject> favourites = new ArrayList<JSONObject>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> draws = new ArrayList<JSONObject>();
	final List<JSONObject> addresses = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	final List<JSONObject> praises = new ArrayList<JSONObject>();
	final List<JSONObject> ratings = new ArrayList<JSONObject>();
	final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	final List<JSONObject> answers = new ArrayList<JSONObject>();
	final List<JSONObject> shares = new ArrayList<JSONObject>();
	final List<JSONObject> scans = new ArrayList<JSONObject>();
	final List<JSONObject> submissions = new ArrayList<JSONObject>();
	final List<JSONObject> userMessages = new ArrayList<JSONObject>();
	final List<JSONObject> pushLogs = new ArrayList<JSONObject>();
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	Store(Catalog catalog) {
		for (JSONObject u : catalog.users) {
			Account a = u.toJavaObject(Account.class);
			a.registerDate = u.getString("date");
			accounts.put(a.userId, a);
		}
		for (JSONObject r : catalog.reports) {
			JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(r));
			copy.put("createtime", r.getString("date"));
			copy.put("userId", "");
			reports.add(copy);
		}
	}

	// ---- what tests read

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** The account whose login name, mobile or e-mail this is, or null. */
	public synchronized Account account(String loginName) {
		if (loginName == null || loginName.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (loginName.equals(a.userName) || loginName.equals(a.userMobile) || loginName.equalsIgnoreCase(a.email)) {
				return a;
			}
		}
		return null;
	}

	/** Makes the draws repeatable. */
	public synchronized void seedRandom(long seed) {
		random.setSeed(seed);
	}

	/** The last validate code sent to this mobile number or e-mail address (also in the log), or null. */
	public synchronized String lastValidateCode(String target) {
		return lastCodes.get(target);
	}

	/** Score records: owner (a user id, or "device:" and a device id), date, createtime, source, score. */
	public synchronized List<JSONObject> scoreHistory() {
		return new ArrayList<JSONObject>(history);
	}

	public synchronized List<JSONObject> signIns() {
		return new ArrayList<JSONObject>(signins);
	}

	public synchronized List<JSONObject> favourites() {
		return new ArrayList<JSONObject>(favourites);
	}

	public synchronized List<JSONObject> orders() {
		return new ArrayList<JSONObject>(orders);
	}

	public synchronized List<JSONObject> addresses() {
		return new ArrayList<JSONObject>(addresses);
	}

	/** Public reports: the catalogue's and those the app sent (with userId and photo count). */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	public synchronized List<JSONObject> comments() {
		return new ArrayList<JSONObject>(comments);
	}

	public synchronized List<JSONObject> praises() {
		return new ArrayList<JSONObject>(praises);
	}

	public synchronized List<JSONObject> ratings() {
		return new ArrayList<JSONObject>(ratings);
	}

	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<JSONObject>(feedbacks);
	}

	public synchronized List<JSONObject> shares() {
		return new ArrayList<JSONObject>(shares);
	}

	/** Commodity info the app supplied (addCommodity / improveCommodity), with their photos' sizes. */
	public synchronized List<JSONObject> submissions() {
		return new ArrayList<JSONObject>(submissions);
	}

	public synchronized List<JSONObject> pushLogs() {
		return new ArrayList<JSONObject>(pushLogs);
	}

	// ---- accounts and sessions

	String newId() {
		return String.valueOf(++nextId);
	}

	Account accountByInviteCode(String code) {
		for (Account a : accounts.values()) {
			if (a.inviteCode.equalsIgnoreCase(code)) {
				return a;
			}
		}
		return null;
	}

	Account addAccount(String userName, String password, int registerType) {
		Account a = new Account();
		a.userId = newId();
		a.userName = userName;
		a.password = password;
		a.registerType = registerType;
		a.inviteCode = "SA" + a.userId;
		a.registerDate = LocalDate.now().toString();
		if (registerType == 1) {
			a.userMobile = userName;
		} else {
			a.email = userName;
		}
		accounts.put(a.userId, a);
		return a;
	}

	/** A new token for a login; the account's previous token now means "logged in elsewhere". */
	String login(Account a) {
		if (!a.token.isEmpty()) {
			oldTokens.put(a.token, a.userId);
		}
		a.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + a.userId;
		return a.token;
	}

	Session session(ApiServer.Req r) {
		Session s = new Session();
		s.deviceId = r.get("deviceId").isEmpty() ? r.get("deviceid") : r.get("deviceId");
		String token = r.get("token");
		if (token.isEmpty() || "null".equals(token)) {
			s.state = ANON;
			return s;
		}
		for (Account a : accounts.values()) {
			if (token.equals(a.token)) {
				s.state = a.disabled ? BAD : OK;
				s.user = a;
				return s;
			}
		}
		s.state = oldTokens.containsKey(token) ? ELSEWHERE : BAD;
		return s;
	}

	Device device(String deviceId, boolean create) {
		Device d = devices.get(deviceId);
		if (d == null && create) {
			d = new Device();
			d.deviceId = deviceId;
			devices.put(deviceId, d);
		}
		return d;
	}

	Device deviceByImei(String imei) {
		for (Device d : devices.values()) {
			if (!imei.isEmpty() && imei.equals(d.imei)) {
				return d;
			}
		}
		return null;
	}

	/** A device's temporary points, cleared when the day changes. */
	Device tempPoints(String deviceId) {
		Device d = device(deviceId == null ? "" : deviceId, true);
		String today = LocalDate.now().toString();
		if (!today.equals(d.tempDate)) {
			d.tempDate = today;
			d.tempPv1 = 0;
			d.tempPv2 = 0;
		}
		return d;
	}

	// ---- points

	/** Adds (or with a negative score takes) points for the session's user, or the device's temporary points. */
	int award(Session s, String source, int score) {
		if (score == 0) {
			return 0;
		}
		if (s.user != null && s.state == OK) {
			give(s.user, source, score);
		} else {
			Device d = tempPoints(s.deviceId);
			if (source.startsWith("分享")) {
				d.tempPv2 += score;
			} else {
				d.tempPv1 += score;
			}
			record("device:" + s.deviceId, source, score);
		}
		return score;
	}

	void give(Account a, String source, int score) {
		a.points += score;
		record(a.userId, source, score);
	}

	static String owner(Session s) {
		return s.user != null && s.state == OK ? s.user.userId : "device:" + s.deviceId;
	}

	/** Logs a share; it earns points only the first time that item is shared that day. */
	int share(Session s, String tableType, String rowId, String shareType, String title, int score) {
		String owner = owner(s);
		String today = LocalDate.now().toString();
		boolean again = false;
		for (JSONObject sh : shares) {
			again |= owner.equals(sh.getString("owner")) && today.equals(sh.getString("date"))
					&& tableType.equals(sh.getString("tableType")) && rowId.equals(sh.getString("rowId"));
		}
		shares.add(J.o("owner", owner, "tableType", tableType, "rowId", rowId, "shareType", shareType, "title", title,
				"date", today, "createtime", now()));
		return again ? 0 : award(s, "分享", score);
	}

	void record(String owner, String source, int score) {
		JSONObject h = new JSONObject(true);
		h.put("owner", owner);
		h.put("date", LocalDate.now().toString());
		h.put("createtime", now());
		h.put("source", source);
		h.put("score", score);
		history.add(h);
	}

	/** Whether the session's user (or device) earned points from this source today. */
	boolean earnedToday(Session s, String source) {
		String owner = owner(s);
		String today = LocalDate.now().toString();
		for (JSONObject h : history) {
			if (owner.equals(h.getString("owner")) && today.equals(h.getString("date"))
					&& source.equals(h.getString("source"))) {
				return true;
			}
		}
		return false;
	}

	/** On login the device's temporary points of today move to the account. */
	void moveTempPoints(String deviceId, Account a) {
		Device d = tempPoints(deviceId);
		int sum = d.tempPv1 + d.tempPv2;
		if (sum > 0) {
			a.points += sum;
			record(a.userId, "临时积分存入", sum);
			d.tempPv1 = 0;
			d.tempPv2 = 0;
		}
	}

	/** The user's place among all accounts by points, 1 for the most. */
	int rank(Account a) {
		int rank = 1;
		for (Account o : accounts.values()) {
			if (o.points > a.points) {
				rank++;
			}
		}
		return rank;
	}

	// ---- validate codes

	/** Sends a code to a mobile number or e-mail (here: writes it to the log). 12 if one went out a minute ago. */
	String sendCode(String target, String type) {
		String key = type + ":" + target;
		JSONObject old = codes.get(key);
		if (old != null && System.currentTimeMillis() - old.getLongValue("sentAt") < 60_000L) {
			return "12";
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		JSONObject c = new JSONObject();
		c.put("id", newId());
		c.put("code", code);
		c.put("sentAt", System.currentTimeMillis());
		codes.put(key, c);
		lastCodes.put(target, code);
		ApiServer.LOG.info("validate code for " + target + " (type " + type + "): " + code);
		return "0";
	}

	String codeId(String target, String type) {
		JSONObject c = codes.get(type + ":" + target);
		return c == null ? "" : c.getString("id");
	}

	/** 0 when right (the code is then used up), 28 when wrong or never sent, 29 when older than ten minutes. */
	String checkCode(String target, String type, String code) {
		JSONObject c = codes.get(type + ":" + target);
		if (c == null || !c.getString("code").equals(code)) {
			return "28";
		}
		if (System.currentTimeMillis() - c.getLongValue("sentAt") > 600_000L) {
			return "29";
		}
		codes.remove(type + ":" + target);
		return "0";
	}

	// ---- user messages (the audit notes of reports and feedback)

	/** A message about the user's report or feedback (item); its subtitle is the item's audit state. */
	void message(String userId, String title, String description, String tableName, JSONObject item) {
		JSONObject m = new JSONObject(true);
		m.put("id", newId());
		m.put("userId", userId);
		m.put("title", title);
		m.put("subtitle", item.getString("checkResult"));
		m.put("description", description);
		m.put("message_type", "2");
		m.put("rowid", item.getString("id"));
		m.put("tableName", tableName);
		m.put("createtime", LocalDate.now().toString());
		userMessages.add(0, m);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}
}
