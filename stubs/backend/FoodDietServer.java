/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver, written from the app's calls alone: it routes on the path, answers JSON
 * with HTTP 200 and computes every reply from its own in-memory stores (users, follows, diaries,
 * achievements, uploaded images, what was received). What only an operator would enter (notices,
 * app version, share texts, reference foods, selected diaries, orders, coins) starts from seed.json,
 * and its pictures of foods, menus, steps and GI charts are the plain placeholders in img/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodDietServer implements HttpHandler {
	private static final int PAGE_SIZE = 10;
	private static final String IMG_BASE = "http://api.example/img/";
	private static final String CIPHER_URI = "content://com.evsavo.fooddiet.DataProviderCipher/";
	/** The user's own tables that sync, each with the column that identifies a record without a sid. */
	private static final String[][] USER_TABLES = {{"myDiaryRecordScan", "pblTm"}, {"myDiaryRecordWeigh", "pblTm"},
			{"myDiaryRecordMood", "pblTm"}, {"myDiaryRecordTestPaper", "pblTm"}, {"myIdols", "uid"},
			{"obtainedAchievements", "achvId"}, {"encyclopedia", "dietId"}};
	/** userInfo columns the app syncs (plus weightOri). */
	private static final String[] USER_COLUMNS = {"nick", "headUrls", "wearAchv1Id", "wearAchv2Id", "wearAchv3Id",
			"sign", "weightOri", "weightTarget", "weightCur", "totalReduceCalories", "sex", "age", "height", "email",
			"jobNature"};
	/** Diary types as the app numbers them: 1 scan, 2 weigh, 3 mood. */
	private static final String[] DIARY_TABLES = {"myDiaryRecordScan", "myDiaryRecordWeigh", "myDiaryRecordMood"};

	private HttpServer m_server;
	private JSONObject m_seed = new JSONObject();
	private long m_seedTime = now();
	private int m_nextId = 1000;
	private final Map<String, JSONObject> m_users = new LinkedHashMap<>();
	/** table -> rows {"sid","uid"(owner),"synctime","deleted","columns":{local column: value}} */
	private final Map<String, List<JSONObject>> m_rows = new HashMap<>();
	private final Map<String, byte[]> m_images = new HashMap<>();
	/** statistics, sharecount and suggest, kept as received */
	private final Map<String, List<JSONObject>> m_received = new HashMap<>();

	public static FoodDietServer start(int port) throws IOException {
		FoodDietServer s = new FoodDietServer();
		s.loadSeed();
		s.m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.m_server.createContext("/", s);
		s.m_server.start();
		return s;
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		FoodDietServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend listening on 127.0.0.1:" + s.getPort());
	}

	// ---- what tests can inspect ----

	/** The live rows of a table owned by uid (all owners if uid is null). */
	public synchronized List<JSONObject> getRows(String table, String uid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : rows(table)) {
			if (!r.optBoolean("deleted") && (uid == null || uid.equals(r.optString("uid")))) {
				list.add(r);
			}
		}
		return list;
	}

	public synchronized JSONObject getUserByNick(String nick) {
		for (JSONObject u : m_users.values()) {
			if (u.optString("nick").equals(nick)) {
				return u;
			}
		}
		return null;
	}

	/** What "statistics", "sharecount" or "suggest" received, as string parts. */
	public synchronized List<JSONObject> getReceived(String kind) {
		return m_received.containsKey(kind) ? m_received.get(kind) : new ArrayList<JSONObject>();
	}

	// ---- HTTP ----

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		String key = path.replaceAll("/+$", "");
		key = key.substring(key.lastIndexOf('/') + 1).replace(".html", "");
		byte[] out;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/img/") && m_images.containsKey(key)) {
			out = m_images.get(key);
			type = key.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			JSONObject reply;
			try {
				Multipart mp = new Multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
				Map<String, String> p = query(ex.getRequestURI().getRawQuery());
				for (Multipart.Part part : mp.m_parts) {
					if (part.m_filename == null && !p.containsKey(part.m_name)) {
						p.put(part.m_name, part.text());
					}
				}
				reply = route(key, p, mp);
			} catch (Exception e) {
				e.printStackTrace();
				reply = ret(-1);
			}
			out = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject route(String key, Map<String, String> p, Multipart mp) throws Exception {
		String uid = p.get("uid");
		switch (key) {
		case "statistics": case "sharecount": case "suggest":
			JSONObject got = new JSONObject(p).put("time", now());
			if (!m_received.containsKey(key)) {
				m_received.put(key, new ArrayList<JSONObject>());
			}
			m_received.get(key).add(got);
			return ret(0);
		case "register": return register(p, mp);
		case "login": return login(p);
		case "modifperson": return modifyPerson(p, mp);
		case "searchuser": return search(p.get("key"));
		case "userinfo": return userInfo(uid, p.get("to_uid"));
		case "getshare": {
			JSONObject s = m_seed.optJSONObject("share") == null ? null : m_seed.optJSONObject("share").optJSONObject(str(p.get("type")));
			return s == null ? ret(1) : ret(0).put("title", s.optString("title")).put("dscp", s.optString("dscp")).put("img", s.optString("img"));
		}
		case "dietinfo": {
			JSONObject f = food(str(p.get("dietid")));
			return f == null ? ret(1) : ret(0).put("id", f.optString("sid")).put("name", f.optString("dietName"))
					.put("type", f.optString("dietType")).put("energy", f.optString("calories")).put("dscp", f.optString("dscp"))
					.put("thumb", f.optString("thumbnailUrls")).put("img", f.optString("picUrls"));
		}
		case "announce": return notices();
		case "update": {
			JSONObject v = m_seed.optJSONObject("version") == null ? new JSONObject() : m_seed.optJSONObject("version");
			boolean newer = v.optInt("versionCode", 0) > toInt(p.get("version"), Integer.MAX_VALUE);
			return ret(0).put("needupdate", newer ? "1" : "0").put("newver", v.optString("newver"))
					.put("context", v.optString("context")).put("url", v.optString("url"));
		}
		case "chosendiarys": return selectedDiaries(p.get("p"));
		case "order": case "ordersts": return orders(key, uid, p.get("ordid"));
		case "kget": return coins(uid);
		case "mastersync": return masterTables();
		case "syncdiarydown": return ret(1);
		default:
			break;
		}
		// the rest needs the caller's (or, for diarylist, the viewed user's) uid
		if (empty(uid)) {
			return ret(1);
		}
		switch (key) {
		case "mood": return mood(uid, p, mp.file("mphoto"));
		case "delmood": {
			JSONObject row = find("myDiaryRecordMood", uid, p.get("sid"), null, null);
			if (row == null) {
				return ret(1);
			}
			row.put("deleted", true).put("synctime", now());
			return ret(0);
		}
		case "weight": {
			String kilo = num(p.get("kilo"));
			JSONObject row = addRow("myDiaryRecordWeigh", uid, new JSONObject().put("weight", kilo)
					.put("dscp", p.get("dscp")).put("pblTm", orNow(p.get("time"))));
			if (m_users.containsKey(uid) && kilo != null) {
				m_users.get(uid).put("weightCur", kilo).put("synctime", now());
			}
			return ret(0).put("sid", row.getString("sid"));
		}
		case "scansign": {
			JSONObject row = addRow("myDiaryRecordScan", uid, new JSONObject().put("dietId", p.get("dietid"))
					.put("matchDietId", p.get("matchid")).put("calories", num(p.get("calories")))
					.put("theoWeighV", num(p.get("weight"))).put("matchDate", p.get("matchdate"))
					.put("pblTm", orNow(p.get("time"))).put("PlanType", p.get("type")));
			return ret(0).put("sid", row.getString("sid"));
		}
		case "mfinfo": return ret(0).put("gold", balance(uid, "1")).put("silver", balance(uid, "2")).put("fans", fans(uid));
		case "getlikes": {
			JSONArray list = new JSONArray();
			for (JSONObject f : getRows("myIdols", uid)) {
				list.put(brief(f.getJSONObject("columns").optString("uid"), "name").put("sid", f.getString("sid")));
			}
			return ret(0).put("list", list);
		}
		case "modattent": {
			String to = p.get("to_uid");
			if (empty(to)) {
				return ret(1);
			}
			JSONObject row = find("myIdols", uid, null, "uid", to);
			if ("1".equals(p.get("type"))) {
				if (row == null) {
					row = addRow("myIdols", uid, new JSONObject().put("uid", to).put("careTm", String.valueOf(now())));
				}
				return ret(0).put("sid", row.getString("sid"));
			}
			if (row != null) {
				row.put("deleted", true).put("synctime", now());
			}
			return ret(0);
		}
		case "diarylist": return diaries(uid, false, p.get("p"));
		case "dynamic": return diaries(uid, true, p.get("p"));
		case "newAchieves": return newAchieves(uid, p.get("p"));
		case "upAchieve": {
			String asid = p.get("asid");
			JSONObject cols = new JSONObject().put("achvId", asid).put("cnt", p.get("cnt")).put("obtainTm", orNow(p.get("time")));
			JSONObject row = find("obtainedAchievements", uid, p.get("sid"), "achvId", asid);
			if (row == null) {
				row = addRow("obtainedAchievements", uid, cols);
			} else {
				update(row, cols, now());
			}
			return ret(0).put("sid", Integer.parseInt(row.getString("sid"))).put("time", String.valueOf(now()));
		}
		case "syncup": return syncUp(uid, new JSONObject(p.get("action")));
		case "syncupimg": {
			List<Multipart.Part> imgs = mp.all("img[]");
			List<Multipart.Part> paths = mp.all("imgpath[]");
			JSONArray urls = new JSONArray();
			for (int i = 0; i < imgs.size() && i < paths.size(); i++) {
				urls.put(new JSONObject().put("path", paths.get(i).text()).put("url", storeImage(imgs.get(i).m_data)));
			}
			return ret(0).put("imgurls", urls);
		}
		case "usersync": return userTables(uid, uriForm(false));
		case "syncdown": case "syncseconddown": return userTables(uid, uriForm(true));
		default:
			return ret(-1);
		}
	}

	// ---- users ----

	private JSONObject register(Map<String, String> p, Multipart mp) throws JSONException {
		String nick = p.get("nick");
		if (empty(nick) || empty(p.get("pwd"))) {
			return ret(2);
		}
		JSONObject u = m_users.get(str(p.get("uid")));
		JSONObject other = getUserByNick(nick);
		if (other != null && other != u) {
			return ret(1);
		}
		if (u == null) {
			u = new JSONObject().put("uid", newId());
			m_users.put(u.getString("uid"), u);
		}
		String pwd = p.get("pwd");
		u.put("nick", nick).put("pwd", pwd.matches("[0-9a-fA-F]{32}") ? pwd : md5(pwd))
				.put("sex", p.get("gender")).put("age", p.get("age")).put("height", num(p.get("height")))
				.put("weightOri", num(p.get("wei"))).put("weightCur", num(p.get("wei"))).put("weightTarget", num(p.get("to_wei")))
				.put("sign", p.get("signature")).put("email", p.get("email")).put("synctime", now());
		byte[] head = mp.file("head");
		u.put("headUrls", head != null ? storeImage(head) : mp.get("head"));
		if (!empty(p.get("wei")) && !empty(p.get("time"))) {
			// the first weigh, as the profile completion records it
			addRow("myDiaryRecordWeigh", u.getString("uid"), new JSONObject().put("weight", num(p.get("wei")))
					.put("dscp", p.get("dscp")).put("pblTm", p.get("time")));
		}
		return userReply(u);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		String usd = str(p.get("usd"));
		for (JSONObject u : m_users.values()) {
			if (!usd.isEmpty() && (usd.equals(u.optString("nick")) || usd.equals(u.optString("email")))) {
				if (!u.optString("pwd").equalsIgnoreCase(str(p.get("pwd")))) {
					return ret(1);
				}
				String care = p.get("careUid");
				String uid = u.getString("uid");
				if (!empty(care) && !care.equals(uid) && find("myIdols", uid, null, "uid", care) == null) {
					addRow("myIdols", uid, new JSONObject().put("uid", care).put("careTm", String.valueOf(now())));
				}
				return userReply(u);
			}
		}
		return ret(1);
	}

	private JSONObject modifyPerson(Map<String, String> p, Multipart mp) throws JSONException {
		JSONObject u = m_users.get(str(p.get("uid")));
		if (u == null) {
			return ret(2);
		}
		JSONObject other = getUserByNick(p.get("nick"));
		if (other != null && other != u) {
			return ret(1);
		}
		String[][] map = {{"nick", "nick"}, {"email", "email"}, {"gender", "sex"}, {"age", "age"},
				{"height", "height"}, {"signature", "sign"}, {"worktype", "jobNature"}};
		for (String[] m : map) {
			if (p.get(m[0]) != null) {
				u.put(m[1], p.get(m[0]));
			}
		}
		byte[] head = mp.file("head");
		if (head != null) {
			u.put("headUrls", storeImage(head));
		}
		u.put("synctime", now());
		return ret(0).put("head", u.optString("headUrls"));
	}

	private JSONObject userReply(JSONObject u) throws JSONException {
		String uid = u.getString("uid");
		return ret(0).put("uid", uid).put("nick", u.optString("nick")).put("head", u.optString("headUrls"))
				.put("wearachv1id", u.optString("wearAchv1Id")).put("wearachv2id", u.optString("wearAchv2Id"))
				.put("wearachv3id", u.optString("wearAchv3Id")).put("sign", u.optString("sign"))
				.put("goldamt", balance(uid, "1")).put("silveramt", balance(uid, "2")).put("fansamt", fans(uid))
				.put("ori_wei", u.optString("weightOri")).put("to_wei", u.optString("weightTarget"))
				.put("cur_wei", u.optString("weightCur")).put("total_cal", (int) toFloat(u.optString("totalReduceCalories")))
				.put("gender", u.optString("sex")).put("age", toInt(u.optString("age"), 0))
				.put("height", (int) toFloat(u.optString("height"))).put("email", u.optString("email"))
				.put("job", u.optString("jobNature", "0"));
	}

	/** A user as lists show one: uid, nick under nameKey, head, likes, gender, sign. */
	private JSONObject brief(String uid, String nameKey) throws JSONException {
		JSONObject u = m_users.containsKey(uid) ? m_users.get(uid) : new JSONObject();
		return new JSONObject().put("uid", uid).put(nameKey, u.optString("nick")).put("head", u.optString("headUrls"))
				.put("likes", fans(uid)).put("gender", u.optString("sex")).put("sign", u.optString("sign"));
	}

	private JSONObject search(String key) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject u : m_users.values()) {
			if (u.optString("nick").toLowerCase().contains(str(key).toLowerCase())) {
				list.put(brief(u.getString("uid"), "name"));
			}
		}
		return ret(0).put("plist", list);
	}

	private JSONObject userInfo(String uid, String to) throws JSONException {
		JSONObject u = m_users.get(str(to));
		if (u == null) {
			return ret(1);
		}
		JSONObject care = empty(uid) ? null : find("myIdols", uid, null, "uid", to);
		return brief(to, "nick").put("ret", 0).put("sid", to).put("weightcur", u.optString("weightCur"))
				.put("weightori", u.optString("weightOri")).put("weighttar", u.optString("weightTarget"))
				.put("wearachv1id", u.optString("wearAchv1Id")).put("wearachv2id", u.optString("wearAchv2Id"))
				.put("wearachv3id", u.optString("wearAchv3Id")).put("iscared", care != null ? "1" : "0")
				.put("caresid", care != null ? care.getString("sid") : "");
	}

	private int fans(String uid) {
		int n = 0;
		for (JSONObject f : getRows("myIdols", null)) {
			n += uid.equals(f.optJSONObject("columns").optString("uid")) ? 1 : 0;
		}
		return n;
	}

	// ---- diaries ----

	private JSONObject mood(String uid, Map<String, String> p, byte[] photo) throws JSONException {
		JSONObject cols = new JSONObject().put("dscp", p.get("text")).put("pblTm", orNow(p.get("time")));
		String url = "";
		if (photo != null) {
			url = storeImage(photo);
			cols.put("picUrls", url).put("picWidth", p.get("picwid")).put("picHeight", p.get("pichei"));
		}
		return ret(0).put("sid", addRow("myDiaryRecordMood", uid, cols).getString("sid")).put("picurl", url);
	}

	/** diarylist: the diaries of uid; dynamic: the diaries of the users uid follows. Newest first. */
	private JSONObject diaries(String uid, boolean followed, String page) throws JSONException {
		List<String> owners = new ArrayList<>();
		if (followed) {
			for (JSONObject f : getRows("myIdols", uid)) {
				owners.add(f.getJSONObject("columns").optString("uid"));
			}
		} else {
			owners.add(uid);
		}
		List<JSONObject> items = new ArrayList<>();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		for (int t = 0; t < DIARY_TABLES.length; t++) {
			for (JSONObject r : getRows(DIARY_TABLES[t], null)) {
				String owner = r.getString("uid");
				if (!owners.contains(owner)) {
					continue;
				}
				JSONObject c = r.getJSONObject("columns");
				long tm = toLong(c.optString("pblTm"));
				JSONObject item;
				if (followed) {
					item = brief(owner, "nick").put("diaryType", String.valueOf(t + 1)).put("pblTm", fmt.format(new Date(tm * 1000)))
							.put("dscp", t == 0 ? c.optString("calories") : c.optString("dscp")).put("pic", c.optString("picUrls"));
				} else {
					item = new JSONObject().put("type", String.valueOf(t + 1)).put("time", String.valueOf(tm))
							.put("calories", c.optString("calories")).put("context", c.optString("dscp"))
							.put("img", c.optString("picUrls")).put("wid", c.optString("picWidth")).put("hei", c.optString("picHeight"))
							.put("weight", c.optString("weight"));
				}
				items.add(item.put("id", r.getString("sid")).put("dietid", c.optString("dietId"))
						.put("matchid", c.optString("matchDietId")).put("_tm", tm));
			}
		}
		return page(followed ? "follows" : "diary", items, page);
	}

	private JSONObject newAchieves(String uid, String page) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject r : getRows("obtainedAchievements", null)) {
			if (!uid.equals(r.getString("uid"))) {
				JSONObject c = r.getJSONObject("columns");
				items.add(brief(r.getString("uid"), "nick").put("asid", c.optString("achvId"))
						.put("time", c.optString("obtainTm")).put("_tm", toLong(c.optString("obtainTm"))));
			}
		}
		return page("alist", items, page);
	}

	/** Sorts newest first on "_tm", drops it and returns page p of 10 with the total page count. */
	private JSONObject page(String listKey, List<JSONObject> items, String p) throws JSONException {
		items.sort((a, b) -> Long.compare(b.optLong("_tm"), a.optLong("_tm")));
		int page = Math.max(1, toInt(p, 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
			items.get(i).remove("_tm");
			list.put(items.get(i));
		}
		return ret(0).put("page", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE).put(listKey, list);
	}

	// ---- operator data ----

	private JSONObject food(String sid) {
		for (String key : new String[] {"foods", "master"}) {
			JSONArray list = "foods".equals(key) ? m_seed.optJSONArray("foods")
					: m_seed.optJSONObject("master") == null ? null : m_seed.optJSONObject("master").optJSONArray("foodDietDetails");
			for (int i = 0; list != null && i < list.length(); i++) {
				if (sid.equals(list.optJSONObject(i).optString("sid"))) {
					return list.optJSONObject(i);
				}
			}
		}
		return null;
	}

	private JSONObject notices() throws JSONException {
		JSONArray all = seedList("notices");
		JSONArray list = new JSONArray();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			try {
				if (fmt.parse(n.optString("stime")).getTime() <= System.currentTimeMillis()
						&& fmt.parse(n.optString("etime")).getTime() >= System.currentTimeMillis()) {
					list.put(n);
				}
			} catch (java.text.ParseException e) {
				list.put(n);
			}
		}
		return list.length() == 0 ? ret(1) : ret(0).put("page", 1).put("ccount", list.length()).put("alist", list);
	}

	private JSONObject selectedDiaries(String page) throws JSONException {
		JSONArray all = seedList("selected");
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			JSONObject u = m_users.containsKey(s.optString("uid")) ? m_users.get(s.optString("uid")) : new JSONObject();
			items.add(new JSONObject().put("uid", s.optString("uid")).put("name", u.optString("nick"))
					.put("pic", s.optString("pic")).put("desc", s.optString("desc")).put("time", s.optString("time"))
					.put("_tm", toLong(s.optString("time"))));
		}
		return page("diary", items, page);
	}

	private JSONObject orders(String key, String uid, String ordid) throws JSONException {
		JSONArray all = seedList("orders");
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!o.optString("uid").equals(uid)) {
				continue;
			}
			if ("ordersts".equals(key) && o.optString("ordid").equals(ordid)) {
				return ret(0).put("olist", o.optJSONArray("stages") == null ? new JSONArray() : o.optJSONArray("stages"));
			}
			list.put(new JSONObject().put("ordid", o.optString("ordid")).put("type", o.optString("type"))
					.put("time", o.optString("time")).put("status", o.optString("status"))
					.put("week", o.optString("week")).put("content", o.optString("content")));
		}
		return "ordersts".equals(key) || list.length() == 0 ? ret(1) : ret(0).put("orders", list);
	}

	private JSONObject coins(String uid) throws JSONException {
		JSONArray all = seedList("coins");
		JSONArray list = new JSONArray();
		int[] totals = new int[4];		// gold in, gold out, silver in, silver out
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.optString("uid").equals(uid)) {
				totals[("1".equals(c.optString("gtype")) ? 0 : 2) + ("1".equals(c.optString("type")) ? 0 : 1)] += c.optInt("amount");
				list.put(c);
			}
		}
		return ret(0).put("gintotal", totals[0]).put("gouttotal", totals[1]).put("sintotal", totals[2])
				.put("souttotal", totals[3]).put("coins", list);
	}

	private int balance(String uid, String gtype) throws JSONException {
		JSONObject c = coins(uid);
		return "1".equals(gtype) ? c.getInt("gintotal") - c.getInt("gouttotal") : c.getInt("sintotal") - c.getInt("souttotal");
	}

	private JSONObject masterTables() throws JSONException {
		JSONArray tables = new JSONArray();
		JSONObject master = m_seed.optJSONObject("master") == null ? new JSONObject() : m_seed.optJSONObject("master");
		boolean full = uriForm(false);
		for (Iterator<String> it = master.keys(); it.hasNext(); ) {
			String table = it.next();
			JSONArray lines = new JSONArray();
			JSONArray rows = master.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject cols = new JSONObject(rows.getJSONObject(i).toString());
				String sid = String.valueOf(cols.remove("sid"));
				lines.put(line("1", sid, m_seedTime, cols));
			}
			tables.put(new JSONObject().put("tableuri", full ? CIPHER_URI + table : table).put("lines", lines));
		}
		return tables.length() == 0 ? ret(1) : ret(0).put("tables", tables);
	}

	// ---- sync ----

	private JSONObject syncUp(String uid, JSONObject action) throws JSONException {
		JSONArray adds = new JSONArray();
		JSONArray tables = action.optJSONArray("tables") == null ? new JSONArray() : action.optJSONArray("tables");
		for (int i = 0; i < tables.length(); i++) {
			String uri = tables.getJSONObject(i).optString("tableuri");
			String table = uri.substring(uri.lastIndexOf('/') + 1);
			JSONArray lines = tables.getJSONObject(i).optJSONArray("lines");
			for (int j = 0; lines != null && j < lines.length(); j++) {
				JSONObject l = lines.getJSONObject(j);
				String flg = l.optString("syncflg");
				String sid = l.optString("sid", null);
				JSONObject cols = l.optJSONObject("columns") == null ? new JSONObject() : l.optJSONObject("columns");
				long time = l.has("synctime") ? toLong(l.optString("synctime")) : now();
				JSONObject row = null;
				if ("userInfo".equals(table)) {
					JSONObject u = m_users.get(empty(sid) ? uid : sid);
					if (u != null && !"2".equals(flg)) {
						for (String c : USER_COLUMNS) {
							if (cols.has(c)) {
								u.put(c, cols.get(c));
							}
						}
						u.put("synctime", now());
						row = new JSONObject().put("sid", u.getString("uid"));
					}
				} else {
					String natural = naturalKey(table);
					if (natural == null) {
						continue;
					}
					row = find(table, uid, sid, natural, cols.optString(natural, null));
					if ("2".equals(flg)) {
						if (row != null) {
							row.put("deleted", true).put("synctime", time);
						}
						continue;
					}
					if (row == null) {
						row = addRow(table, uid, cols);
					}
					update(row, cols, time);
				}
				if (row != null && !"3".equals(flg)) {
					adds.put(new JSONObject().put("tableuri", uri).put("local_id", l.optInt("local_id", -1)).put("sid", row.getString("sid")));
				}
			}
		}
		return ret(0).put("adds", adds);
	}

	/** The user's own rows as download "tables": userInfo as an update, live rows as new, deleted rows as deletes. */
	private JSONObject userTables(String uid, boolean fullUri) throws JSONException {
		JSONArray tables = new JSONArray();
		JSONObject u = m_users.get(uid);
		if (u != null) {
			JSONObject cols = new JSONObject();
			for (String c : USER_COLUMNS) {
				if (u.has(c)) {
					cols.put(c, u.optString(c));
				}
			}
			tables.put(table("userInfo", fullUri, new JSONArray().put(line("3", uid, now(), cols))));
		}
		for (String[] t : USER_TABLES) {
			JSONArray lines = new JSONArray();
			for (JSONObject r : rows(t[0])) {
				if (!uid.equals(r.getString("uid"))) {
					continue;
				}
				JSONObject cols = new JSONObject(r.getJSONObject("columns").toString());
				if ("myIdols".equals(t[0])) {
					JSONObject idol = brief(cols.optString("uid"), "nick");
					cols.put("nick", idol.getString("nick")).put("headUrls", idol.getString("head"))
							.put("sex", idol.getString("gender")).put("fansAmt", String.valueOf(idol.getInt("likes")))
							.put("sign", idol.getString("sign"));
				}
				lines.put(line(r.optBoolean("deleted") ? "2" : "1", r.getString("sid"), r.getLong("synctime"), cols));
			}
			if (lines.length() > 0) {
				tables.put(table(t[0], fullUri, lines));
			}
		}
		return tables.length() == 0 ? ret(1) : ret(0).put("tables", tables);
	}

	private static JSONObject table(String name, boolean fullUri, JSONArray lines) throws JSONException {
		return new JSONObject().put("tableuri", fullUri ? CIPHER_URI + name : name).put("lines", lines);
	}

	private static JSONObject line(String flg, String sid, long time, JSONObject cols) throws JSONException {
		return new JSONObject().put("syncflg", flg).put("synctime", String.valueOf(time)).put("sid", sid).put("columns", cols);
	}

	/**
	 * The download's table uri form: bare names for mastersync/usersync, full provider URIs for
	 * syncdown/syncseconddown, unless system property fooddiet.tableuri is "bare" or "full".
	 */
	private static boolean uriForm(boolean fullByDefault) {
		String form = System.getProperty("fooddiet.tableuri");
		return form == null ? fullByDefault : "full".equals(form);
	}

	// ---- row store ----

	private List<JSONObject> rows(String table) {
		if (!m_rows.containsKey(table)) {
			m_rows.put(table, new ArrayList<JSONObject>());
		}
		return m_rows.get(table);
	}

	private JSONObject addRow(String table, String uid, JSONObject cols) throws JSONException {
		JSONObject row = new JSONObject().put("sid", newId()).put("uid", uid).put("synctime", now())
				.put("deleted", false).put("columns", cols);
		rows(table).add(row);
		return row;
	}

	private static void update(JSONObject row, JSONObject cols, long time) throws JSONException {
		for (Iterator<String> it = cols.keys(); it.hasNext(); ) {
			String k = it.next();
			row.getJSONObject("columns").put(k, cols.get(k));
		}
		row.put("synctime", time);
	}

	/** The live row of uid with that sid, or else with column natural equal to value. */
	private JSONObject find(String table, String uid, String sid, String natural, String value) {
		for (JSONObject r : getRows(table, uid)) {
			if (!empty(sid) && sid.equals(r.optString("sid"))) {
				return r;
			}
		}
		for (JSONObject r : getRows(table, uid)) {
			if (natural != null && value != null && value.equals(r.optJSONObject("columns").optString(natural, null))) {
				return r;
			}
		}
		return null;
	}

	private static String naturalKey(String table) {
		for (String[] t : USER_TABLES) {
			if (t[0].equals(table)) {
				return t[1];
			}
		}
		return null;
	}

	private String storeImage(byte[] data) {
		String id = newId();
		m_images.put(id + ".jpg", data);
		return IMG_BASE + id + ".jpg";
	}

	// ---- seed ----

	/** Reads the placeholder pictures and the seed file; seeded users and their rows go into the stores. */
	private void loadSeed() throws IOException {
		// the operator's pictures of foods, menus, steps and GI charts: plain placeholders in img/
		File[] imgs = new File("stubs/backend/img").listFiles();
		for (int i = 0; imgs != null && i < imgs.length; i++) {
			m_images.put(imgs[i].getName(), Files.readAllBytes(imgs[i].toPath()));
		}
		File f = new File(System.getProperty("fooddiet.seed", "stubs/backend/seed.json"));
		if (!f.exists()) {
			return;
		}
		try {
			m_seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			JSONArray users = seedList("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = new JSONObject(users.getJSONObject(i).toString()).put("synctime", m_seedTime);
				m_users.put(u.getString("uid"), u);
			}
			JSONObject seeded = m_seed.optJSONObject("rows") == null ? new JSONObject() : m_seed.optJSONObject("rows");
			for (Iterator<String> it = seeded.keys(); it.hasNext(); ) {
				String table = it.next();
				JSONArray list = seeded.getJSONArray(table);
				for (int i = 0; i < list.length(); i++) {
					JSONObject cols = new JSONObject(list.getJSONObject(i).toString());
					rows(table).add(new JSONObject().put("sid", String.valueOf(cols.remove("sid")))
							.put("uid", String.valueOf(cols.remove("uid"))).put("synctime", m_seedTime)
							.put("deleted", false).put("columns", cols));
				}
			}
		} catch (JSONException e) {
			throw new IOException("bad seed file " + f, e);
		}
	}

	private JSONArray seedList(String key) {
		return m_seed.optJSONArray(key) == null ? new JSONArray() : m_seed.optJSONArray(key);
	}

	// ---- small helpers ----

	private String newId() {
		return String.valueOf(m_nextId++);
	}

	private static JSONObject ret(int ret) {
		try {
			return new JSONObject().put("ret", ret);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static String orNow(String time) {
		return empty(time) ? String.valueOf(now()) : time;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/** A decimal value as the app may send it (a comma from the device locale) made plain. */
	private static String num(String s) {
		return s == null ? null : s.trim().replace(',', '.');
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0L;
		}
	}

	private static float toFloat(String s) {
		try {
			return Float.parseFloat(num(s));
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	/** Query values as sent: unencoded ones are taken as they are, %-escapes are decoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String v = pair.substring(eq + 1);
				try {
					v = v.contains("%") ? URLDecoder.decode(v, "UTF-8") : v;
				} catch (RuntimeException | java.io.UnsupportedEncodingException e) {
					// keep it as sent
				}
				map.put(pair.substring(0, eq), v);
			}
		}
		return map;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
