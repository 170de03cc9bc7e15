// Stand-in for the courier backend that the app reaches through Utils.BASE_URL ("/api"), Utils.UPLOAD_PIC
// ("/upload"), the update file named by SystemOperator ("/files/<name>") and the referral help page that
// TuijianHelp shows ("/about/"), and for the SMS gateway (codes are
// printed to System.out). It keeps drivers, orders, network points, profits, points, reward labels, referral
// records and the app version in memory, seeded from stubs/seed.json (system property mss.seed), and computes
// every reply from the request and that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierServer {

	// goodStatus values: the pool and the driver's four tabs, plus the two transfer lists
	static final int POOL = 0, QU = 1, SONG = 2, OUT = 3, QIAN = 4, OVER = 5, CANCELLED = 10, IN = 22;

	/** An error answered as {"code":code,"msg":msg}. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String base;
	private final JSONObject seed;
	private final List<JSONObject> drivers, customers, factories, orders, profits, integrals;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> purpose, code, smsSecret
	private final Map<String, List<double[]>> locus = new HashMap<String, List<double[]>>();
	private final Random random = new SecureRandom();
	private final int pageSize;
	private int uploads;

	public static CourierServer start(int port) {
		try {
			return new CourierServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed file", e);
		}
	}

	private CourierServer(int port) throws IOException, JSONException {
		String path = System.getProperty("mss.seed", "stubs/seed.json");
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		pageSize = seed.getInt("pageSize");
		drivers = list("drivers", seed.getJSONObject("driverDefaults"));
		orders = list("orders", seed.getJSONObject("orderDefaults"));
		customers = list("customers", null);
		factories = list("factories", null);
		profits = list("profits", null);
		integrals = list("integrals", null);
		for (JSONObject o : orders) {
			JSONArray items = o.getJSONArray("moreGoods");
			for (int i = 0; i < items.length(); i++) {
				fill(items.getJSONObject(i), seed.getJSONObject("itemDefaults"));
				items.getJSONObject(i).put("orderCode", o.getString("orderCode"));
			}
		}
		JSONArray f = seed.getJSONArray("files");
		for (int i = 0; i < f.length(); i++) {
			JSONObject file = f.getJSONObject(i);
			files.put(file.getString("name"), makeFile(file));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/api", this::api);
		http.createContext("/upload", this::upload);
		http.createContext("/files/", this::file);
		http.createContext("/about/", this::about);
		http.setExecutor(executor);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The last SMS code made for that phone (also printed to the log), or null. */
	public synchronized String smsCode(String phone) {
		String[] c = sms.get(phone);
		return c == null ? null : c[1];
	}

	/** Positions saved by doSaveDriverLocus for that driver, each {lat, lng}, oldest first. */
	public synchronized List<double[]> locus(String phone) {
		List<double[]> l = locus.get(phone);
		return l == null ? new ArrayList<double[]>() : new ArrayList<double[]>(l);
	}

	/** Sets the version SystemOperator announces (the seed has 1, the app's versionCode). */
	public synchronized void setUpdateCode(int updateCode) {
		try {
			seed.getJSONObject("version").put("updateCode", updateCode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		CourierServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Courier server at " + s.base + "  (POST /api, POST /upload, GET /files/<name>)");
	}

	// ---------------------------------------------------------------- HTTP

	private void api(HttpExchange ex) throws IOException {
		JSONObject r;
		try {
			JSONObject q;
			try {
				q = new JSONObject(new String(read(ex), StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new Fail(400, "请求格式错误");
			}
			synchronized (this) {
				r = call(q.optString("method"), q);
			}
		} catch (Fail f) {
			r = obj("code", f.code, "msg", f.getMessage());
		} catch (JSONException e) {
			r = obj("code", 500, "msg", "服务器错误:" + e.getMessage());
		} catch (RuntimeException e) {
			r = obj("code", 500, "msg", "服务器错误:" + e);
		}
		send(ex, 200, "application/json; charset=UTF-8", obj("result", r).toString().getBytes(StandardCharsets.UTF_8));
	}

	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String data = new String(read(ex), StandardCharsets.ISO_8859_1); // one char per byte
		JSONObject r = obj("code", 300, "msg", "没有上传文件");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (b.find()) {
			for (String part : data.split(Pattern.quote("--" + b.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0 || !Pattern.compile("(?i)[;\\s]name=\"file\"").matcher(part.substring(0, h)).find()) {
					continue;
				}
				Matcher fn = Pattern.compile("(?i)filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
				String body = part.substring(h + 4);
				if (body.endsWith("\r\n")) {
					body = body.substring(0, body.length() - 2);
				}
				synchronized (this) {
					String name = System.currentTimeMillis() + "_" + (++uploads)
							+ (fn.find() && fn.group(1) != null ? fn.group(1).toLowerCase() : "");
					files.put(name, body.getBytes(StandardCharsets.ISO_8859_1));
					r = obj("code", 200, "msg", "上传成功", "filename", name, "path", base + "/files/" + name);
				}
				break;
			}
		}
		send(ex, 200, "application/json; charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), "UTF-8");
		byte[] b;
		synchronized (this) {
			b = files.get(name);
		}
		if (b == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
					? "image/jpeg" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
					: "application/octet-stream", b);
		}
	}

	/** The referral help page (TuijianHelp), made from the seed's referral rules. */
	private void about(HttpExchange ex) throws IOException {
		String page;
		synchronized (this) {
			JSONObject ref = seed.optJSONObject("referral");
			page = "<html><head><meta charset=\"UTF-8\"><title>推荐说明</title></head><body><h3>推荐客户</h3><p>"
					+ ref.optString("customerMsg") + "</p><h3>推荐司机</h3><p>" + ref.optString("driverMsg") + "</p></body></html>";
		}
		send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] read(HttpExchange ex) throws IOException {
		return ex.getRequestBody().readAllBytes();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- methods

	private JSONObject call(String m, JSONObject q) throws JSONException {
		JSONObject r = obj("code", 200, "msg", "操作成功");
		JSONObject me;
		JSONObject o;
		String phone = str(q, "driverPhone");
		switch (m) {
		case "driverLogin":
			me = driverByPhone(phone);
			if (me == null || !me.getString("password").equals(str(q, "password"))) {
				throw new Fail(300, "手机号或密码错误");
			}
			me.put("secret", token());
			return r.put("msg", "登录成功").put("secretStrForDriver", me.getString("secret"));
		case "getSmsCodeForRegist":
		case "getSmsCodeForBackPwd":
			boolean regist = m.endsWith("Regist");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new Fail(300, "手机号格式不正确");
			}
			if (regist == (driverByPhone(phone) != null)) {
				throw new Fail(300, regist ? "该手机号已注册" : "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(phone, new String[] { m, code, token() });
			// The code is only printed here and kept for smsCode. Unlike a real SMS gateway,
			// nothing sends a text message to the phone.
			System.out.println("SMS to " + phone + ": " + code);
			return r.put("msg", "验证码已发送").put("smsSecret", sms.get(phone)[2]);
		case "driverRegist":
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new Fail(300, "手机号格式不正确");
			}
			if (driverByPhone(phone) != null) {
				throw new Fail(300, "该手机号已注册");
			}
			if (blank(str(q, "driverName")) || blank(str(q, "driverCardCode")) || str(q, "password") == null
					|| str(q, "password").length() < 6) {
				throw new Fail(300, "请填写完整的注册信息");
			}
			checkSms(phone, "getSmsCodeForRegist", q);
			int id = 0;
			for (JSONObject d : drivers) {
				id = Math.max(id, d.getInt("driverId"));
			}
			me = fill(obj("driverId", id + 1, "driverPhone", phone, "password", str(q, "password"),
					"driverName", str(q, "driverName").trim(), "driverCardCode", str(q, "driverCardCode").trim(),
					"imgName", nz(str(q, "imgName")), "inviterName", nz(str(q, "inviterName")),
					"inviterPhone", nz(str(q, "inviterPhone")).trim(), "registTime", now()),
					seed.getJSONObject("driverDefaults"));
			String[] imgs = nz(str(q, "imgName")).split(";");
			if (imgs.length == 4 && files.containsKey(imgs[3])) {
				me.put("headImgaddr", imgs[3]);
			}
			drivers.add(me);
			return r.put("msg", "注册成功");
		case "getBackPwdForDriver":
			me = driverByPhone(phone);
			if (me == null) {
				throw new Fail(300, "该手机号未注册");
			}
			if (str(q, "newPassword") == null || str(q, "newPassword").length() < 6) {
				throw new Fail(300, "密码至少6位");
			}
			checkSms(phone, "getSmsCodeForBackPwd", q);
			me.put("password", str(q, "newPassword"));
			return r.put("msg", "密码修改成功");
		case "SystemOperator":
			JSONObject v = seed.getJSONObject("version");
			return r.put("msg", v.getString("msg")).put("updateCode", v.getInt("updateCode"))
					.put("url", base + "/files/" + v.getString("file"));
		case "getXieYi":
			JSONObject doc = seed.getJSONObject("xieYi").optJSONObject(nz(str(q, "xieYiCode")));
			if (doc == null) {
				throw new Fail(300, "协议不存在");
			}
			return r.put("helpCenter", copy(doc));
		case "getRewardList":
			return r.put("characlabelList", seed.getJSONObject("rewards").getJSONArray("charac"))
					.put("commonlabelList", seed.getJSONObject("rewards").getJSONArray("common"));
		}

		me = me(q);
		int myId = me.getInt("driverId");
		switch (m) {
		case "driverCenter":
			int points = me.getInt("points");
			int level = level(points);
			JSONArray thresholds = seed.getJSONArray("levelPoints");
			JSONObject d = obj("driverId", myId, "driverName", me.getString("driverName"),
					"driverPhone", me.getString("driverPhone"), "driverAddress", me.getString("driverAddress"),
					"headImgaddr", url(me.getString("headImgaddr")), "balance", me.getString("balance"),
					"points", points, "level", level,
					"nextPoints", level < thresholds.length() ? thresholds.getInt(level) - points : 0);
			return r.put("driver", d).put("rewardNameArray", join(me.getJSONArray("rewardNameArray")));
		case "editNameForDriver":
		case "editAddressForDriver":
			String key = m.equals("editNameForDriver") ? "driverName" : "driverAddress";
			if (blank(str(q, key))) {
				throw new Fail(300, "内容不能为空");
			}
			me.put(key, str(q, key).trim());
			return r.put("msg", "修改成功");
		case "editHeadImgAddr":
			String img = blank(str(q, "path")) ? str(q, "filename") : str(q, "path");
			if (blank(img)) {
				throw new Fail(300, "头像地址为空");
			}
			me.put("headImgaddr", img);
			return r.put("msg", "头像修改成功");
		case "doSaveDriverLocus":
			double[] p = position(q, "myLat", "myLng");
			if (!locus.containsKey(me.getString("driverPhone"))) {
				locus.put(me.getString("driverPhone"), new ArrayList<double[]>());
			}
			locus.get(me.getString("driverPhone")).add(p);
			return r.put("msg", "位置已保存");
		case "goodsListForOnline":
			Map<String, JSONObject> pickupPoints = new LinkedHashMap<String, JSONObject>();
			for (JSONObject x : near(position(q, "latitude", "longitude"))) {
				String at = x.getString("shippingX") + "," + x.getString("shippingY");
				if (!pickupPoints.containsKey(at)) {
					pickupPoints.put(at, obj("order_count", 0, "shippingX", x.getString("shippingX"),
							"shippingY", x.getString("shippingY")));
				}
				pickupPoints.get(at).put("order_count", pickupPoints.get(at).getInt("order_count") + 1);
			}
			return r.put("goodsListForOnline", new JSONArray(pickupPoints.values()));
		case "goodsDailForOnline":
			String lng = nz(str(q, "longitude")), lat = nz(str(q, "latitude"));
			position(q, "latitude", "longitude");
			JSONArray here = new JSONArray();
			for (JSONObject x : byStatus(0, POOL)) {
				if (x.getString("shippingX").equals(lng) && x.getString("shippingY").equals(lat)) {
					here.put(out(x));
				}
			}
			return r.put("goodsList", here);
		case "goodsListForConnect":
			JSONArray pool = new JSONArray();
			double[] from = position(q, "latitude", "longitude");
			for (JSONObject x : near(from)) {
				pool.put(out(x).put("driverDistance", String.format(Locale.US, "%.2f", distance(from, x))));
			}
			return r.put("goodsList", pool);
		case "goodsListForQu":
			return r.put("goodsQuList", outAll(byStatus(myId, QU)));
		case "goodsListForSong":
			return r.put("goodsSongList", outAll(byStatus(myId, SONG)));
		case "goodsListForQian":
			return r.put("goodsQianList", outAll(byStatus(myId, QIAN)));
		case "goodsListForOver":
			return r.put("goodsOverList", outAll(byStatus(myId, OVER, CANCELLED)));
		case "getCountForGoods":
			return r.put("countForConnect", near(position(q, "latitude", "longitude")).size())
					.put("countForQu", byStatus(myId, QU).size()).put("countForSong", byStatus(myId, SONG).size())
					.put("countForQian", byStatus(myId, QIAN).size())
					.put("countForOver", byStatus(myId, OVER, CANCELLED).size());
		case "connectorGoodsForSong":
		case "connectorGoodsForBuy":
		case "connectorGoodsForBan":
			o = order(q, m);
			if (o.getInt("goodStatus") != POOL) {
				throw new Fail(300, "该订单已被抢");
			}
			o.put("ownerId", myId).put("goodStatus", QU);
			return r.put("msg", "抢单成功");
		case "toRreceviceGoodsJsp":
			return r.put("goods", out(mine(q, m, myId, QU)));
		case "doRreceviceGoods":
			o = mine(q, m, myId, QU);
			if (blank(str(q, "yunDanCode"))) {
				throw new Fail(300, "请填写运单号");
			}
			o.put("yunDanCode", str(q, "yunDanCode").trim()).put("goodStatus", SONG);
			return r.put("msg", "取件成功");
		case "pressMoney":
			o = mine(q, "ForBuy", myId, QU);
			if (o.getInt("pressMoneyStatus") != 0) {
				throw new Fail(300, "该订单已催过款");
			}
			BigDecimal amount = money(str(q, "pressMoney"));
			o.put("pressMoneyStatus", 1).put("pressMoney", amount.toPlainString())
					.put("pressMoneyRemark", nz(str(q, "pressMoneyRemark")))
					.put("goodsRealPrice", money(o.getString("goodsEstimatedPrice")).add(amount).toPlainString());
			return r.put("msg", "催款已发送");
		case "buyGoods":
			o = mine(q, "ForBuy", myId, QU);
			if (blank(str(q, "yunDanCode")) || !"0".equals(str(q, "isZhongZhuan")) && !"1".equals(str(q, "isZhongZhuan"))) {
				throw new Fail(300, "请填写运单号并选择是否中转");
			}
			if (o.getInt("pressMoneyStatus") == 0) {
				o.put("goodsRealPrice", o.getString("goodsEstimatedPrice"));
			}
			o.put("yunDanCode", str(q, "yunDanCode").trim()).put("isZhongZhuan", Integer.parseInt(str(q, "isZhongZhuan")))
					.put("goodStatus", SONG);
			return r.put("msg", "购买成功");
		case "handleThing":
		case "handleComplete":
			o = mine(q, "ForBan", myId, QU);
			JSONObject item = null;
			JSONArray items = o.getJSONArray("moreGoods");
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("thingOrder").equals(str(q, "thingOrder"))) {
					item = items.getJSONObject(i);
				}
			}
			if (item == null) {
				throw new Fail(300, "事项不存在");
			}
			int want = m.equals("handleThing") ? 0 : 1;
			if (item.getInt("bangbanStatus") != want) {
				throw new Fail(300, item.getInt("bangbanStatus") == 2 ? "该事项已办理完成"
						: want == 0 ? "该事项正在办理" : "请先开始办理该事项");
			}
			item.put("bangbanStatus", want + 1);
			boolean done = true;
			for (int i = 0; i < items.length(); i++) {
				done &= items.getJSONObject(i).getInt("bangbanStatus") == 2;
			}
			if (done) {
				o.put("goodStatus", SONG);
			}
			return r.put("msg", want == 0 ? "开始办理" : done ? "全部事项已办理完成" : "办理完成");
		case "doSongGoods":
		case "doSongGoodsForBuy":
		case "doSongGoodsForBan":
			mine(q, m, myId, SONG).put("goodStatus", QIAN);
			return r.put("msg", "送件成功");
		case "signGoods":
		case "signGoodsForBuy":
		case "signGoodsForBan":
			o = mine(q, m, myId, QIAN).put("goodStatus", OVER).put("isFinish", 1);
			int t = o.getInt("shipType");
			profits.add(0, obj("driverId", myId, "creatTime", now(), "orderCode", o.getString("orderCode"),
					"money", o.getString(t == 4 ? "freight" : "totalGoodsMoney"), "profitFrom", t <= 3 ? 2 : t - 1,
					"settled", false));
			int gain = seed.getInt("signPoints");
			integrals.add(0, obj("driverId", myId, "integralTypeName", "完成订单", "orderTypeName", o.getString("shipTypeName"),
					"orderType", t, "rule", 1, "integralTime", now(), "orderCode", o.getString("orderCode"),
					"integralCount", gain));
			me.put("points", me.getInt("points") + gain);
			return r.put("msg", "签收成功");
		case "getOrderList":
			int status;
			try {
				status = Integer.parseInt(str(q, "goodStatus"));
			} catch (NumberFormatException e) {
				throw new Fail(300, "订单状态错误");
			}
			return r.put("goodslist", page(outAll(byStatus(myId, status)), q, r));
		case "zhuanRuGoods":
			o = mine(q, null, myId, IN);
			o.put("goodStatus", blank(o.getString("yunDanCode")) ? QU : SONG);
			return r.put("msg", "转入成功");
		case "fuWuOutGoods":
			o = mine(q, null, myId, OUT);
			JSONObject to = null;
			for (JSONObject x : drivers) {
				if (String.valueOf(x.getInt("driverId")).equals(str(q, "driverId"))) {
					to = x;
				}
			}
			if (to == null || to == me) {
				throw new Fail(300, to == null ? "请选择要转给的司机" : "不能转给自己");
			}
			o.put("ownerId", to.getInt("driverId")).put("goodStatus", IN);
			return r.put("msg", "已转给" + to.getString("driverName"));
		case "driverList":
		case "driverSearchList":
			String name = m.equals("driverList") ? "" : nz(str(q, "drivername")).trim();
			JSONArray others = new JSONArray();
			for (JSONObject x : drivers) {
				if (x != me && (x.getString("driverName").contains(name) || x.getString("driverPhone").contains(name))) {
					others.put(obj("driverId", x.getInt("driverId"), "driverName", x.getString("driverName"),
							"driverPhone", x.getString("driverPhone"), "suoShuFactoryId", x.getInt("suoShuFactoryId")));
				}
			}
			return r.put("driverList", m.equals("driverList") ? page(others, q, r) : others);
		case "netList":
		case "netSearchList":
			String net = m.equals("netList") ? "" : nz(str(q, "netname")).trim();
			JSONArray nets = new JSONArray();
			for (JSONObject x : factories) {
				if (x.getString("factoryName").contains(net) || x.getString("corpCode").contains(net)) {
					nets.put(copy(x));
				}
			}
			return r.put("factorieList", m.equals("netList") ? page(nets, q, r) : nets);
		case "profitForDriverOver":
		case "profitForDriverWait":
			BigDecimal[] total = { BigDecimal.ZERO, BigDecimal.ZERO };
			JSONArray rows = new JSONArray();
			for (JSONObject x : profits) {
				if (x.getInt("driverId") == myId) {
					boolean settled = x.getBoolean("settled");
					total[settled ? 1 : 0] = total[settled ? 1 : 0].add(money(x.getString("money")));
					if (settled == m.endsWith("Over")) {
						rows.put(obj("creatTime", x.getString("creatTime"), "money", x.getString("money"),
								"orderCode", x.getString("orderCode"), "profitFrom", x.getInt("profitFrom")));
					}
				}
			}
			return r.put("totalMoney1", total[1].setScale(2).toPlainString())
					.put("totalMoney0", total[0].setScale(2).toPlainString()).put("profitDistrList", rows);
		case "getIntegralList":
			JSONArray records = new JSONArray();
			for (JSONObject x : integrals) {
				if (x.getInt("driverId") == myId) {
					JSONObject c = copy(x);
					c.remove("driverId");
					records.put(c);
				}
			}
			return r.put("integralList", page(records, q, r));
		case "addReward":
			JSONObject label = null;
			for (String group : new String[] { "common", "charac" }) {
				JSONArray ls = seed.getJSONObject("rewards").getJSONArray(group);
				for (int i = 0; i < ls.length(); i++) {
					if (ls.getJSONObject(i).getString("autoId").equals(str(q, "rewardId"))) {
						label = ls.getJSONObject(i);
					}
				}
			}
			if (label == null) {
				throw new Fail(300, "标签不存在");
			}
			JSONArray own = me.getJSONArray("rewardNameArray");
			for (int i = 0; i < own.length(); i++) {
				if (own.getString(i).equals(label.getString("codeName"))) {
					throw new Fail(300, "该标签已解锁");
				}
			}
			if (level(me.getInt("points")) < Integer.parseInt(label.getString("codeLevel"))) {
				throw new Fail(300, "等级不足，达到VIP" + label.getString("codeLevel") + "即可解锁");
			}
			own.put(label.getString("codeName"));
			return r.put("msg", "解锁成功");
		case "getDriverRewardByDriver":
		case "getCustomRewardByDriver":
			boolean ofDrivers = m.equals("getDriverRewardByDriver");
			JSONObject ref = seed.getJSONObject("referral");
			String each = ref.getString(ofDrivers ? "driverReward" : "customerReward");
			JSONArray remarks = new JSONArray();
			for (JSONObject x : ofDrivers ? drivers : customers) {
				if (me.getString("driverPhone").equals(x.optString("inviterPhone"))) {
					String ph = x.getString(ofDrivers ? "driverPhone" : "customerPhone");
					remarks.put(obj("remark", x.getString("registTime") + " 推荐" + (ofDrivers ? "司机" : "客户")
							+ x.getString(ofDrivers ? "driverName" : "customerName") + "(" + ph.substring(0, 3) + "****"
							+ ph.substring(ph.length() - 4) + ")注册成功，奖励" + each + "元"));
				}
			}
			return r.put("extensionCount", String.valueOf(remarks.length()))
					.put("extensionMsg", ref.getString(ofDrivers ? "driverMsg" : "customerMsg"))
					.put("rewardMoney", money(each).multiply(new BigDecimal(remarks.length())).toPlainString())
					.put("rewardList", remarks);
		}
		throw new Fail(404, "未知的接口:" + m);
	}

	// ---------------------------------------------------------------- state helpers

	private JSONObject driverByPhone(String phone) throws JSONException {
		for (JSONObject d : drivers) {
			if (d.getString("driverPhone").equals(phone == null ? null : phone.trim())) {
				return d;
			}
		}
		return null;
	}

	private JSONObject me(JSONObject q) throws JSONException {
		String secret = str(q, "secretStrForDriver");
		for (JSONObject d : drivers) {
			if (!blank(secret) && d.getString("secret").equals(secret)) {
				return d;
			}
		}
		throw new Fail(401, "登录已失效，请重新登录");
	}

	private void checkSms(String phone, String purpose, JSONObject q) {
		String[] c = sms.get(phone);
		if (c == null || !c[0].equals(purpose) || !c[1].equals(str(q, "smscode")) || !c[2].equals(str(q, "smsSecret"))) {
			throw new Fail(300, "验证码错误");
		}
		sms.remove(phone);
	}

	/**
	 * The order named by orderCode. A method name ending in ForBuy takes ship type 4, ForBan type 5, any other
	 * name types 1-3; a null name takes any type.
	 */
	private JSONObject order(JSONObject q, String m) throws JSONException {
		for (JSONObject o : orders) {
			if (o.getString("orderCode").equals(str(q, "orderCode"))) {
				int t = o.getInt("shipType");
				if (m != null && (m.endsWith("ForBuy") ? t != 4 : m.endsWith("ForBan") ? t != 5 : t > 3)) {
					throw new Fail(300, "订单类型不符");
				}
				return o;
			}
		}
		throw new Fail(300, "订单不存在");
	}

	/** The driver's order in the given status, else a Fail. */
	private JSONObject mine(JSONObject q, String m, int myId, int status) throws JSONException {
		JSONObject o = order(q, m);
		if (o.getInt("ownerId") != myId || o.getInt("goodStatus") != status) {
			throw new Fail(300, "订单状态已变化，请刷新后重试");
		}
		return o;
	}

	private List<JSONObject> byStatus(int owner, int... status) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			for (int s : status) {
				if (o.getInt("ownerId") == owner && o.getInt("goodStatus") == s) {
					l.add(o);
				}
			}
		}
		return l;
	}

	/** Pool orders within seed nearKm of the position, nearest first. */
	private List<JSONObject> near(double[] at) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : byStatus(0, POOL)) {
			if (distance(at, o) <= seed.getDouble("nearKm")) {
				int i = 0;
				while (i < l.size() && distance(at, l.get(i)) <= distance(at, o)) {
					i++;
				}
				l.add(i, o);
			}
		}
		return l;
	}

	/** Great-circle distance in km from {lat, lng} to the order's pick-up point. */
	private static double distance(double[] at, JSONObject o) throws JSONException {
		double lat = Double.parseDouble(o.getString("shippingY")), lng = Double.parseDouble(o.getString("shippingX"));
		double dLat = Math.toRadians(lat - at[0]), dLng = Math.toRadians(lng - at[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static double[] position(JSONObject q, String lat, String lng) {
		try {
			return new double[] { Double.parseDouble(str(q, lat)), Double.parseDouble(str(q, lng)) };
		} catch (RuntimeException e) {
			throw new Fail(300, "位置信息错误");
		}
	}

	private int level(int points) throws JSONException {
		JSONArray t = seed.getJSONArray("levelPoints");
		int level = 0;
		while (level < t.length() && points >= t.getInt(level)) {
			level++;
		}
		return level;
	}

	/** An order as the app receives it: every key, items marked actionable while it waits for pick-up. */
	private JSONObject out(JSONObject o) throws JSONException {
		JSONObject c = copy(o);
		c.remove("ownerId");
		JSONArray items = c.getJSONArray("moreGoods");
		for (int i = 0; i < items.length(); i++) {
			items.getJSONObject(i).put("isManging", o.getInt("goodStatus") == QU ? 1 : 0);
		}
		return c;
	}

	private JSONArray outAll(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) {
			a.put(out(o));
		}
		return a;
	}

	/** Page currPage (from 1) of the rows; puts currPage, pageNum (page count) and pageSize into r. */
	private JSONArray page(JSONArray all, JSONObject q, JSONObject r) throws JSONException {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(str(q, "currPage").trim()));
		} catch (RuntimeException e) {
			// missing or not a number: first page
		}
		r.put("currPage", p).put("pageNum", Math.max(1, (all.length() + pageSize - 1) / pageSize)).put("pageSize", pageSize);
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * pageSize; i < Math.min(all.length(), p * pageSize); i++) {
			a.put(all.get(i));
		}
		return a;
	}

	private List<JSONObject> list(String key, JSONObject defaults) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			l.add(defaults == null ? a.getJSONObject(i) : fill(a.getJSONObject(i), defaults));
		}
		return l;
	}

	private static JSONObject fill(JSONObject o, JSONObject defaults) throws JSONException {
		for (Iterator<String> k = defaults.keys(); k.hasNext();) {
			String key = k.next();
			if (!o.has(key)) {
				Object v = defaults.get(key);
				o.put(key, v instanceof JSONArray ? new JSONArray(v.toString()) : v);
			}
		}
		return o;
	}

	private byte[] makeFile(JSONObject f) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (f.getString("name").endsWith(".png")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++) {
				img.setRGB(i % 64, i / 64, Color.decode(f.getString("color")).getRGB());
			}
			ImageIO.write(img, "png", out);
		} else {
			// The update file is a zip whose only entry is a plain-text AndroidManifest.xml.
			// Unlike a real update package, Android cannot install it.
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("placeholder update package " + f.getString("name")).getBytes(StandardCharsets.UTF_8));
			zip.close();
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- small helpers

	/** A request value: null when missing or JSON null. */
	private static String str(JSONObject q, String key) {
		Object v = q.opt(key);
		return v == null || v == JSONObject.NULL ? null : v.toString();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static BigDecimal money(String s) {
		try {
			BigDecimal b = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
			if (b.signum() >= 0) {
				return b;
			}
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Fail(300, "金额格式不正确");
	}

	private String url(String file) {
		return file.isEmpty() || file.startsWith("http") ? file : base + "/files/" + file;
	}

	private static String join(JSONArray a) throws JSONException {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			s.append(i > 0 ? "," : "").append(a.getString(i));
		}
		return s.toString();
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
