/*
 * Part of the stand-in for the app's API server (see ApiServer): the paths of devices, accounts,
 * passwords, friends, feedback and the user's messages.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Reply;
import stubserver.ApiServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Device;
import stubserver.Store.Session;

/**
 * Devices, accounts and the user's own things: splash info, log in, validate codes, register,
 * passwords, user info, binding, friends, feedback, the questionnaire, system messages, version,
 * push logs and the share-the-app record.
 *
 * Status codes, as the screens read them: 0 done, 1 bad parameters, -1 server error, 2 token
 * missing or expired, 3 wrong account or password, 4 account disabled, 11 e-mail taken,
 * 12 a code went out less than a minute ago, 14 unknown e-mail, 22 mobile taken, 28 wrong code,
 * 29 code expired, 31 unknown invite code, 38 unknown mobile.
 */
final class AccountApi {

	static final int REGISTER_SCORE = 20, INVITE_SCORE = 20, SHARE_SCORE = 3;

	private final ApiServer server;
	private final Store store;
	private final Catalog cat;

	AccountApi(ApiServer server) {
		this.server = server;
		this.store = server.store();
		this.cat = server.catalog();
	}

	void register() {
		server.route("splashUrl", this::splash);
		server.route("loginUrl", this::login);
		server.route("sendValidateCodeUrl", this::sendCode);
		server.route("registerUserByMobileUrl", this::registerByMobile);
		server.route("registerUserUrl", this::registerByEmail);
		server.route("retakePasswordV4Url", this::retakePassword);
		server.route("modifyPasswordUrl", this::modifyPassword);
		server.route("verifyPasswordUrl", this::verifyPassword);
		server.route("userInfoUrl", this::userInfo);
		server.route("modifyUserInfoUrl", this::modifyUserInfo);
		server.route("bindEmailUrl", this::bindEmail);
		server.route("friendListUrl", this::friends);
		server.route("submitFeedbackUrl", this::feedback);
		server.route("questionnaireUrl", this::questionnaire);
		server.route("sysMessageUrl", this::messages);
		server.route("sysMessageDetailUrl", this::messageDetail);
		server.route("updateDeviceStatusUrl", this::deviceStatus);
		server.route("versionUrl", this::version);
		server.route("pushReceiveLogUrl", r -> pushLog(r, "receive"));
		server.route("pushClickLogUrl", r -> pushLog(r, "click"));
		server.route("shareSoftwareUrl", this::shareSoftware);
		server.route("disclaimerUrl", r -> Reply.html("免责声明", "<p>" + cat.app.getString("disclaimer") + "</p>"));
	}

	/** The device (by its IMEI), the shared texts, and the user when the token is still valid. */
	private Reply splash(Req r) {
		Device d = device(r);
		d.appVersion = r.get("appVersion");
		Session s = store.session(r);
		// r names the page the app opens on its first run (it reads r on that run only), m what that page shows
		JSONObject o = J.o("status", "0", "deviceId", d.deviceId, "commonData", cat.app.getJSONObject("commonData"),
				"appUpgrade", cat.app.getJSONObject("appUpgrade"), "r", cat.app.getIntValue("r"), "m",
				cat.app.getString("m"));
		if (s.state == Store.OK) {
			d.userId = s.user.userId;
			o.put("userStatus", "0");
			o.put("user", user(s.user));
		} else {
			o.put("userStatus", s.state == Store.ANON ? "1" : "2");
		}
		return Reply.json(o);
	}

	/** The device the request's IMEI (or MAC, or Bluetooth address) names, registered on first sight. */
	private Device device(Req r) {
		String key = "";
		for (String k : new String[] { "imei", "mac", "bluetooth" }) {
			String v = r.get(k);
			if (key.isEmpty() && !v.isEmpty() && !"null".equals(v)) {
				key = v;
			}
		}
		Device d = store.deviceByImei(key);
		if (d == null) {
			d = store.device(store.newId(), true);
			d.imei = key;
			d.mac = r.get("mac");
		}
		return d;
	}

	/** The reply carries the device id as deviceid too. */
	private Reply login(Req r) {
		String name = r.get("loginName");
		String password = r.get("password");
		Account a = store.account(name);
		String status;
		if (name.isEmpty() || password.isEmpty()) {
			status = "1";
		} else if (a == null || !a.password.equals(password)) {
			status = "3";
		} else if (a.disabled) {
			status = "4";
		} else {
			status = "0";
		}
		JSONObject o = J.o("status", status, "deviceId", "", "userId", "", "token", "", "photo", "", "inviteCode", "",
				"invitedCode", "", "userMobile", "", "nickName", "", "email", "", "userName", "", "qq", "");
		if ("0".equals(status)) {
			Device d = device(r);
			d.userId = a.userId;
			store.login(a);
			store.moveTempPoints(d.deviceId, a);
			o.putAll(user(a));
			o.put("deviceId", d.deviceId);
			o.put("deviceid", d.deviceId);
			o.remove("registerType");
		}
		return Reply.json(o);
	}

	/** The UserInfoBean fields of an account. */
	static JSONObject user(Account a) {
		return J.o("userId", a.userId, "token", a.token, "registerType", a.registerType, "userName", a.userName,
				"nickName", a.nickName, "userMobile", a.userMobile, "email", a.email, "qq", a.qq, "photo", a.photo,
				"inviteCode", a.inviteCode, "invitedCode", a.invitedCode);
	}

	/** type 1: register by mobile, 2: retrieve the password (mobile or e-mail), 3: bind a mobile. */
	private Reply sendCode(Req r) {
		String name = r.get("loginName");
		String type = r.get("type");
		Account a = store.account(name);
		String status;
		if (name.isEmpty() || !("1".equals(type) || "2".equals(type) || "3".equals(type))) {
			status = "1";
		} else if (!"2".equals(type) && a != null) {
			status = "22";
		} else if ("2".equals(type) && a == null) {
			status = name.contains("@") ? "14" : "38";
		} else {
			status = store.sendCode(name, type);
		}
		return Reply.json(J.o("status", status, "id", store.codeId(name, type)));
	}

	private Reply registerByMobile(Req r) {
		String mobile = r.get("userMobile");
		String invited = r.get("invitedCode");
		if (mobile.isEmpty() || r.get("password").isEmpty()) {
			return Reply.json(J.status("1"));
		}
		if (store.account(mobile) != null) {
			return Reply.json(J.status("22"));
		}
		if (!invited.isEmpty() && store.accountByInviteCode(invited) == null) {
			return Reply.json(J.status("31"));
		}
		String check = store.checkCode(mobile, "1", r.get("validateCode"));
		if (!"0".equals(check)) {
			return Reply.json(J.status(check));
		}
		welcome(store.addAccount(mobile, r.get("password"), 1), invited);
		return Reply.json(J.status("0"));
	}

	private Reply registerByEmail(Req r) {
		String email = r.get("email");
		String invited = r.get("invitedCode");
		if (!email.contains("@") || r.get("password").isEmpty()) {
			return Reply.json(J.status("1"));
		}
		if (store.account(email) != null) {
			return Reply.json(J.status("11"));
		}
		if (!invited.isEmpty() && store.accountByInviteCode(invited) == null) {
			return Reply.json(J.status("31"));
		}
		welcome(store.addAccount(email, r.get("password"), 2), invited);
		return Reply.json(J.status("0"));
	}

	/** The register reward, and the invite reward for whoever's code the new user gave. */
	private void welcome(Account a, String invitedCode) {
		store.give(a, "注册奖励", REGISTER_SCORE);
		Account inviter = invitedCode.isEmpty() ? null : store.accountByInviteCode(invitedCode);
		if (inviter != null) {
			a.invitedCode = inviter.inviteCode;
			store.give(inviter, "邀请好友", INVITE_SCORE);
		}
	}

	private Reply retakePassword(Req r) {
		String name = r.get("loginName");
		Account a = store.account(name);
		if (name.isEmpty() || r.get("password").isEmpty()) {
			return Reply.json(J.status("1"));
		}
		if (a == null) {
			return Reply.json(J.status(name.contains("@") ? "14" : "38"));
		}
		String check = store.checkCode(name, "2", r.get("validateCode"));
		if ("0".equals(check)) {
			a.password = r.get("password");
		}
		return Reply.json(J.status(check));
	}

	private Reply modifyPassword(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		if (r.get("password").isEmpty()) {
			return Reply.json(J.status("1"));
		}
		s.user.password = r.get("password");
		return Reply.json(J.status("0"));
	}

	private Reply verifyPassword(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status(2));
		}
		return Reply.json(J.status(s.user.password.equals(r.get("password")) ? 0 : 3));
	}

	private Reply userInfo(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		JSONObject u = user(s.user);
		u.remove("userId");
		u.remove("token");
		return Reply.json(J.o("status", "0", "user", u));
	}

	/**
	 * With tag=BD it binds the mobile (and its type 3 code); otherwise it saves the nickname, QQ,
	 * the invite code that brought the user (once) and any non-empty e-mail or mobile.
	 */
	private Reply modifyUserInfo(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		Account a = s.user;
		String mobile = r.get("userMobile");
		String email = r.get("email");
		if ("BD".equals(r.get("tag"))) {
			if (mobile.isEmpty()) {
				return Reply.json(J.status("1"));
			}
			Account other = store.account(mobile);
			if (other != null && other != a) {
				return Reply.json(J.status("22"));
			}
			String check = store.checkCode(mobile, "3", r.get("validateCode"));
			if ("0".equals(check)) {
				a.userMobile = mobile;
			}
			return Reply.json(J.status(check));
		}
		Account byMobile = store.account(mobile);
		if (!mobile.isEmpty() && byMobile != null && byMobile != a) {
			return Reply.json(J.status("22"));
		}
		Account byEmail = store.account(email);
		if (!email.isEmpty() && byEmail != null && byEmail != a) {
			return Reply.json(J.status("11"));
		}
		String invited = r.get("invitedCode");
		Account inviter = invited.isEmpty() ? null : store.accountByInviteCode(invited);
		if (!invited.isEmpty() && a.invitedCode.isEmpty() && (inviter == null || inviter == a)) {
			return Reply.json(J.status("31"));
		}
		if (r.p.containsKey("nickName")) {
			a.nickName = r.get("nickName");
		}
		if (r.p.containsKey("qq")) {
			a.qq = r.get("qq");
		}
		if (!mobile.isEmpty()) {
			a.userMobile = mobile;
		}
		if (!email.isEmpty()) {
			a.email = email;
		}
		if (inviter != null && a.invitedCode.isEmpty()) {
			a.invitedCode = inviter.inviteCode;
			store.give(inviter, "邀请好友", INVITE_SCORE);
		}
		return Reply.json(J.status("0"));
	}

	private Reply bindEmail(Req r) {
		Session s = store.session(r);
		String email = r.get("email");
		if (s.state != Store.OK) {
			return Reply.json(J.status(2));
		}
		if (!email.contains("@")) {
			return Reply.json(J.status(1));
		}
		Account other = store.account(email);
		if (other != null && other != s.user) {
			return Reply.json(J.status(11));
		}
		s.user.email = email;
		return Reply.json(J.status(0));
	}

	/** The users who registered with this user's invite code. */
	private Reply friends(Req r) {
		Session s = store.session(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (s.state != Store.OK) {
			return Reply.json(J.o("status", "2", "FriendList", list));
		}
		for (Account a : store.accounts()) {
			if (a.invitedCode.equalsIgnoreCase(s.user.inviteCode)) {
				String name = a.nickName.isEmpty() ? J.masked(a.userName) : a.nickName;
				list.add(J.o("nickName", name, "registerDate", a.registerDate));
			}
		}
		return Reply.json(J.o("status", "0", "FriendList", list));
	}

	private Reply feedback(Req r) {
		Session s = store.session(r);
		if (s.state != Store.OK) {
			return Reply.json(J.status("2"));
		}
		if (r.get("content").isEmpty()) {
			return Reply.json(J.status("1"));
		}
		JSONObject f = J.o("id", store.newId(), "userId", s.user.userId, "username", r.get("username"), "email",
				r.get("email"), "phone", r.get("phone"), "sex", r.get("sex"), "content", r.get("content"), "createtime",
				Store.now(), "checkResult", "待审核");
		store.feedbacks.add(f);
		store.message(s.user.userId, "意见反馈已收到", "感谢您的反馈，审核通过后将奖励5积分。", "feedback", f);
		return Reply.json(J.status("0"));
	}

	/** The questionnaire page; its form posts the answers back here, where they are kept. */
	private Reply questionnaire(Req r) {
		JSONObject q = cat.app.getJSONObject("questionnaire");
		List<String> questions = q.getJSONArray("questions").toJavaList(String.class);
		if (r.p.containsKey("q1")) {
			JSONObject a = J.o("deviceId", r.get("deviceId"), "createtime", Store.now());
			for (int i = 1; i <= questions.size(); i++) {
				a.put(questions.get(i - 1), r.get("q" + i));
			}
			store.answers.add(a);
			return Reply.html(q.getString("title"), "<p>感谢您参与调查！</p>");
		}
		StringBuilder b = new StringBuilder("<form method=\"post\"><input type=\"hidden\" name=\"deviceId\" value=\"")
				.append(r.get("deviceId").replaceAll("[^0-9A-Za-z_-]", "")).append("\">");
		for (int i = 1; i <= questions.size(); i++) {
			b.append("<p>").append(i).append(". ").append(questions.get(i - 1)).append("<br><input name=\"q").append(i)
					.append("\"></p>");
		}
		return Reply.html(q.getString("title"), b.append("<input type=\"submit\" value=\"提交\"></form>").toString());
	}

	/** message_type 1: notices to everyone (catalogue); 2: the user's own messages (needs the token). */
	private Reply messages(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if ("2".equals(r.get("message_type"))) {
			Session s = store.session(r);
			if (s.state != Store.OK) {
				return Reply.json(J.o("status", "2", "sysMessage", list));
			}
			for (JSONObject m : store.userMessages) {
				if (s.user.userId.equals(m.getString("userId"))) {
					JSONObject o = new JSONObject(true);
					o.putAll(m);
					o.remove("userId");
					list.add(o);
				}
			}
		} else {
			for (JSONObject m : cat.messages) {
				list.add(J.o("id", m.getString("id"), "title", m.getString("title"), "subtitle", m.getString("subtitle"),
						"description", m.getString("description"), "message_type", "1", "rowid", "0", "tableName", "",
						"createtime", m.getString("date")));
			}
		}
		return Reply.json(J.o("status", "0", "sysMessage", J.page(list, r)));
	}

	/** The audit note of a user's report (tableName masses_report) or feedback. */
	private Reply messageDetail(Req r) {
		String table = r.get("tableName");
		String rowId = r.get("rowid");
		JSONObject m = null;
		if ("masses_report".equals(table)) {
			JSONObject rep = Catalog.byKey(store.reports, "id", rowId);
			if (rep != null) {
				m = J.o("suggestion", rep.getString("checkResult"), "area", rep.getString("reportArea"), "auditTime",
						rep.getString("createtime"), "content", rep.getString("reportContent"), "createTime",
						rep.getString("createtime"), "status", "1", "userId", rep.getString("userId"), "userName",
						rep.getString("userName"));
			}
		} else {
			JSONObject f = Catalog.byKey(store.feedbacks, "id", rowId);
			if (f != null) {
				m = J.o("suggestion", "感谢您的反馈，我们会尽快处理。", "auditTime", f.getString("createtime"), "content",
						f.getString("content"), "createTime", f.getString("createtime"), "status", "1", "userId",
						f.getString("userId"), "userName", f.getString("username"));
			}
		}
		return Reply.json(m == null ? J.status("1") : J.o("status", "0", "message", m));
	}

	private Reply deviceStatus(Req r) {
		Device d = store.device(r.get("deviceId"), true);
		d.appVersion = r.get("appVersion");
		d.province = r.get("province");
		return Reply.json(J.status("0"));
	}

	private Reply version(Req r) {
		return Reply.json(J.o("status", "0", "version", cat.app.getJSONObject("version")));
	}

	private Reply pushLog(Req r, String kind) {
		JSONObject log = J.o("kind", kind, "createtime", Store.now());
		log.putAll(r.p);
		store.pushLogs.add(log);
		return Reply.json(J.status("0"));
	}

	private Reply shareSoftware(Req r) {
		Session s = store.session(r);
		int score = store.share(s, "0", "app", r.get("shareType"), r.get("sharedUrl"), SHARE_SCORE);
		return Reply.json(J.o("status", "0", "addScore", String.valueOf(score)));
	}
}
