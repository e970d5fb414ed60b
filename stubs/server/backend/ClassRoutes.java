/*
 * Backend stand-in (not the real server): classes, bookings, courseware, A豆 tasks, records, top-up (answers unpaid) and refund appeals.
 * Billing is a stand-in too: card_pay refuses every card and placeOrder answers unpaid, so nothing is ever credited
 * by the app; only a test's own call (credit, or Store.User fields) gives an account A币 or a time card.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassRoutes {

	/** A class (课堂) as published with classroomAdd. */
	static class Cls {
		String ci_id, bisu_id, object_name, grade, bisc_name, ci_name, ci_describe;
		Store.User owner, teacher;
		/** ci_teacherid: the teacher a student invited and who has not answered yet, "0" for none. */
		String invited = "0";
		List<String> knowledge = new ArrayList<>();
		long createtime = Store.now(), start, end;
		int price, limit;
		List<Store.User> participants = new ArrayList<>();
	}

	/** A piece of courseware (装备): ei_shoptype 2 free, 3 A豆, 4 A币; files are {name, path without leading /}. */
	static class Equip {
		String ei_id, et_id, name, intro, grade, subject, subjectId;
		int shoptype, cost, receivecount;
		long createtime = Store.now();
		List<String[]> files = new ArrayList<>();
		Set<String> collectors = new HashSet<>();
	}

	static final Map<String, Cls> classes = new LinkedHashMap<>();
	static final List<Equip> equips = new ArrayList<>();
	static final List<Map<String, Object>> equipTypes = new ArrayList<>();
	/** Top-up packages offered by getchouzhieduList. */
	static final List<Map<String, Object>> packages = new ArrayList<>();
	/** Recharge records (getOrderList), newest last. */
	public static final List<Map<String, Object>> orders = new ArrayList<>();
	/** Refund appeals by user_id + "/" + faqs_id: fap_state 1 under review, 2 failed, 3 succeeded. */
	public static final Map<String, Map<String, Object>> appeals = new HashMap<>();
	/** After-class material (Kehou: cpd_dataname, cpd_dataurl) by ci_id; nothing in the app uploads any, a test may add some. */
	public static final Map<String, List<Object>> kehou = new HashMap<>();
	/** A豆 tasks done, per user: "activation" once, the daily ones as name + ":" + day. */
	static final Map<String, Set<String>> tasks = new HashMap<>();

	static final int PAGE = 10;

	static void register() {
		// 课堂
		on("ClassroomApk", "classroomList", ClassRoutes::classroomList);
		on("ClassroomApk", "classroomAdd", ClassRoutes::classroomAdd);
		on("ClassroomApk", "classroomDetial", r -> Json.ok(detail(cls(r.p("id")), r.user())));
		on("ClassroomApk", "AddP", ClassRoutes::book);
		on("ClassroomApk", "DeleteP", ClassRoutes::unbook);
		on("ClassroomApk", "addClassroom", ClassRoutes::grab);
		on("ClassroomApk", "DeleteClassroom", ClassRoutes::dropTeaching);
		on("ClassroomApk", "addYaoqing", r -> invitation(r, true));
		on("ClassroomApk", "deleteYaoqing", r -> invitation(r, false));
		on("ClassroomApk", "updateknowladge", ClassRoutes::knowledge);
		on("ClassroomApk", "classroomYuyue", r -> myClasses(r, false));
		on("ClassroomApk", "classroomJieshu", r -> myClasses(r, true));
		// 装备
		on("EquipmentApk", "getEquipType", r -> {
			r.user();
			return Json.ok(equipTypes);
		});
		on("EquipmentApk", "loadMoreEquipList", ClassRoutes::equipList);
		on("EquipmentApk", "myEquip", ClassRoutes::myEquip);
		on("EquipmentApk", "equipmentDetail", ClassRoutes::equipDetail);
		on("EquipmentApk", "receiveEquipment", ClassRoutes::receive);
		on("EquipmentApk", "giveUpEquipment", ClassRoutes::giveUp);
		// A豆任务
		on("UserInfoApk", "UserTaskStatus", ClassRoutes::taskStatus);
		on("UserInfoApk", "task", ClassRoutes::task);
		// 充值（计费替身：从不到账）
		on("AlipayApk", "card_pay", r -> {
			r.user();
			if (r.p("cardnumber").isEmpty() || r.p("cardpassword").isEmpty()) throw new Req.Refused("请输入卡号和密码");
			throw new Req.Refused("充值卡无效");
		});
		on("AlipayApk", "placeOrder", r -> {
			r.user();
			if (r.i("cz_id", 0) < 1 || r.i("cz_id", 0) > packages.size()) throw new Req.Refused("充值金额不存在");
			throw new Req.Refused("订单未支付，充值未到账");
		});
		on("AlipayApk", "getchouzhieduList", r -> {
			r.user();
			return Json.ok(packages);
		});
		on("AlipayApk", "getOrderList", ClassRoutes::orderList);
		on("AlipayApk", "time_left", r -> {
			String days = String.valueOf(r.user().timecard);
			return Json.ok(Json.map("tui_time", days, "tui_time_num", days));
		});
		// 退款申诉
		on("FaqsAppealApk", "getAppeal", r -> {
			Map<String, Object> a = appeals.get(r.user().user_id + "/" + r.p("faqs_id"));
			return Json.ok(a != null ? a : Json.map("fap_state", "0", "fap_content", "", "fap_feedback", ""));
		});
		on("FaqsAppealApk", "toAppealApk", r -> {
			String key = r.user().user_id + "/" + r.p("faqs_id");
			if (r.p("faqs_id").isEmpty()) throw new Req.Refused("问题不存在");
			if (r.p("content").trim().isEmpty()) throw new Req.Refused("请输入申请退款的理由");
			if (appeals.containsKey(key)) throw new Req.Refused("您已提交过申请");
			appeals.put(key, Json.map("fap_state", "1", "fap_content", r.p("content").trim(), "fap_feedback", "",
					"faqs_leadsubject_name", r.p("faqs_leadsubject_name"), "fap_createtime", Store.now()));
			return Json.reply("Success", "申请成功", "");
		});
	}

	static void reset() {
		classes.clear();
		kehou.clear();
		equips.clear();
		equipTypes.clear();
		packages.clear();
		orders.clear();
		appeals.clear();
		tasks.clear();
		String[] types = { "课件", "试题", "视频" };
		for (int i = 0; i < types.length; i++) equipTypes.add(Json.map("et_id", "" + (i + 1), "et_typename", types[i]));
		int[][] pk = { { 10, 10 }, { 50, 50 }, { 100, 98 } };
		for (int i = 0; i < pk.length; i++) packages.add(Json.map("cz_id", "" + (i + 1), "tui_amoney", pk[i][0], "tui_amount", pk[i][1]));
		equip("1", 0, 0, 2, 0, "拼音入门", "声母、韵母与拼读", "pinyin.pdf");
		equip("2", 0, 1, 3, 10, "加法练习", "20以内加法", "jiafa.doc");
		equip("3", 1, 0, 4, 5, "古诗朗读", "二年级上册古诗", "gushi.mp4");
	}

	/**
	 * The courseware the stand-in holds from the start (nothing in the app publishes any), each with one file,
	 * for a 小学 grade and subject of the grade list (QuestionRoutes' getGradeInfo).
	 */
	private static void equip(String et_id, int grade, int subject, int shoptype, int cost, String name, String intro,
			String file) {
		Equip e = new Equip();
		e.ei_id = String.valueOf(Store.nextId());
		e.et_id = et_id;
		e.grade = QuestionRoutes.GRADES[0][grade];
		e.subject = QuestionRoutes.SUBJECTS[0][subject];
		e.subjectId = QuestionRoutes.subjectId(0, grade, subject);
		e.shoptype = shoptype;
		e.cost = cost;
		e.name = name;
		e.intro = intro;
		String path = "upload/equip/" + e.ei_id + "/" + file;
		e.files.add(new String[] { name, path });
		Store.files.put("/" + path, (name + "：" + intro + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		equips.add(0, e);
	}

	/** A test's own top-up: records a paid order (tui_from 1 card, 2 Alipay, 3 bank card, 4 time card of amoney days) and credits it. */
	public static Map<String, Object> credit(Store.User u, int from, double amount, double amoney) {
		if (from == 4) u.timecard += (int) amoney;
		else u.user_amoney += (int) amoney;
		Map<String, Object> o = Json.map("tui_id", Store.nextId(), "tui_userid", u.user_id, "tui_receiveruserid", u.user_id,
				"sender_name", u.user_name, "receiver_name", u.user_name, "tui_amount", amount, "tui_amoney", amoney,
				"tui_createtime", Store.now(), "trade_no", "" + (System.currentTimeMillis() * 10 + orders.size()),
				"sendPhone", u.ul_mobilephone, "trade_status", "TRADE_SUCCESS", "tui_flag", 1, "tui_unit",
				from == 4 ? "天" : "A币", "cai_istest", "0", "tui_time", from == 4 ? "" + (int) amoney : "0", "tui_from", "" + from);
		orders.add(o);
		return o;
	}

	private static void on(String apk, String name, Backend.Route r) {
		Backend.route("/index.php/Home/" + apk + "/" + name, r);
	}

	private static String fail(String msg) {
		return Json.reply("Fail", msg, "");
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	}

	private static <T> List<T> page(List<T> all, int pageIndex, int size) {
		int from = Math.max(0, (pageIndex - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---------------- 课堂 ----------------

	private static Cls cls(String id) {
		Cls c = classes.get(id);
		if (c == null) throw new Req.Refused("课程不存在");
		return c;
	}

	private static boolean started(Cls c) {
		return c.start <= Store.now();
	}

	private static Object classroomList(Req r) {
		r.user();
		String type = r.p("type");
		List<Cls> all = new ArrayList<>();
		for (Cls c : classes.values()) {
			if (!r.p("bisc_id").isEmpty() && !r.p("bisc_id").equals(c.bisu_id)) continue;
			if ("老师发布".equals(type) && c.owner.ul_usertype != 3) continue;
			if ("学生发布".equals(type) && c.owner.ul_usertype != 2) continue;
			if ("可预约".equals(type) && (started(c) || c.participants.size() >= c.limit)) continue;
			all.add(0, c);
		}
		List<Object> rows = new ArrayList<>();
		for (Cls c : page(all, r.i("pageIndex", 1), PAGE)) {
			rows.add(Json.map("ci_id", c.ci_id, "ci_name", c.ci_name, "bisu_name", c.object_name, "bisc_grade", c.grade,
					"mydcount", "0", "teacher_id", c.teacher == null ? null : c.teacher.user_id,
					"teacher_name", c.teacher == null ? null : c.teacher.user_name, "ci_describe", c.ci_describe,
					"ci_limit", c.limit, "ci_price", c.price, "participants_num", c.participants.size(),
					"ci_starttime", c.start, "ci_startend", c.end, "user_id", c.owner.user_id,
					"user_name", c.owner.user_name, "user_abean", c.owner.user_abean,
					"user_headurl", c.owner.user_headurl.isEmpty() ? null : c.owner.user_headurl));
		}
		return Json.ok(rows.isEmpty() ? "" : rows);
	}

	private static Object classroomAdd(Req r) throws Exception {
		Store.User u = r.user();
		if (r.p("bisu_id").isEmpty()) throw new Req.Refused("请选择年级科目");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd H:mm");
		f.setLenient(false);
		long start, end;
		try {
			start = f.parse(r.p("ci_startdate") + " " + r.p("ci_starttime")).getTime() / 1000;
			end = f.parse(r.p("ci_startdate") + " " + r.p("ci_startend")).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new Req.Refused("请选择开课日期");
		}
		if (end <= start) throw new Req.Refused("结束时间须晚于开始时间");
		if (start <= Store.now()) throw new Req.Refused("开课时间须晚于当前时间");
		if (r.i("ci_price", -1) < 0) throw new Req.Refused("请填写课程费用");
		if (r.i("ci_limit", 0) < 1) throw new Req.Refused("请填写人数上限");
		Cls c = new Cls();
		String invited = r.p("ci_teacherid");
		if (u.ul_usertype == 3) {
			c.teacher = u;
			for (String k : r.p("ci_knowledge").split(",")) if (!k.isEmpty() && c.knowledge.size() < 3) c.knowledge.add(k);
		} else if (!invited.isEmpty() && !"0".equals(invited)) {
			Store.User t = Store.users.get(invited);
			if (t == null || t.ul_usertype != 3) throw new Req.Refused("所选老师不存在");
			c.invited = invited;
		}
		c.ci_id = String.valueOf(Store.nextId());
		c.owner = u;
		c.bisu_id = r.p("bisu_id");
		c.object_name = r.p("object_name");
		c.grade = r.p("grade");
		c.bisc_name = r.p("bisc_name");
		c.ci_name = r.p("ci_name");
		c.ci_describe = r.p("ci_describe");
		c.start = start;
		c.end = end;
		c.price = r.i("ci_price", 0);
		c.limit = r.i("ci_limit", 0);
		classes.put(c.ci_id, c);
		if (!"0".equals(c.invited)) {
			Store.addMessage(c.invited, "课堂预约", u, "课堂邀请", u.user_name + "邀请您讲授课程：" + c.ci_name, c.ci_id);
		}
		return Json.reply("Success", "课程发布成功", Json.map("ci_id", c.ci_id));
	}

	private static Map<String, Object> detail(Cls c, Store.User u) {
		boolean booked = c.participants.contains(u);
		return Json.map("CourseInfo", Json.map("bisc_id", c.bisu_id, "bisu_name", c.object_name, "bisc_grade", c.grade),
				"ci_id", c.ci_id, "ci_name", c.ci_name, "user_name", c.owner.user_name, "ci_createtime", c.createtime,
				"ci_starttime", c.start, "ci_startend", c.end, "ci_price", c.price, "ci_limit", c.limit,
				"participants_num", c.participants.size(), "ci_describe", c.ci_describe,
				"Knowledge", knowledgeNames(c.knowledge), "Yuxi", null, "Kehou", kehou.get(c.ci_id),
				"QiangKe", c.teacher == null && "0".equals(c.invited) && !started(c), "QuxiaoShouKe", c.teacher == u,
				"Yaoqing", c.teacher == null && u.user_id.equals(c.invited),
				"YuYue", !booked, "QuxiaoYuYue", booked,
				"teacherInfo", c.teacher == null ? null : Json.map("user_id", c.teacher.user_id, "user_name", c.teacher.user_name));
	}

	/** The knowledge points' names as the picker shows them (n3-n2-n1 of QuestionRoutes' tree, whose ids start at 1001). */
	private static List<String> knowledgeNames(List<String> ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids) {
			int i;
			try {
				i = Integer.parseInt(id) - 1001;
			} catch (NumberFormatException e) {
				i = -1;
			}
			String[] k = i >= 0 && i < QuestionRoutes.KNOW.length ? QuestionRoutes.KNOW[i] : null;
			names.add(k == null ? id : k[1] + "-" + k[2] + "-" + k[3]);
		}
		return names;
	}

	private static Object book(Req r) {
		Store.User u = r.user();
		Cls c = cls(r.p("id"));
		if (c.participants.contains(u)) return fail("您已预约该课程");
		if (started(c)) return fail("课程已开始，不能预约");
		if (c.participants.size() >= c.limit) return fail("预约人数已满");
		if (u.user_amoney < c.price) return fail("您的A币不足，请先充值");
		u.user_amoney -= c.price;
		c.participants.add(u);
		if (c.teacher != null) {
			Store.addMessage(c.teacher.user_id, "课堂预约", u, "课堂预约", u.user_name + "预约了您的课程：" + c.ci_name, c.ci_id);
		}
		return Json.reply("Success", "预约成功", "");
	}

	private static Object unbook(Req r) {
		Store.User u = r.user();
		Cls c = cls(r.p("id"));
		if (!c.participants.contains(u)) throw new Req.Refused("您还没有预约该课程");
		if (started(c)) throw new Req.Refused("课程已开始，不能取消预约");
		c.participants.remove(u);
		u.user_amoney += c.price;
		if (c.teacher != null) {
			Store.addMessage(c.teacher.user_id, "课堂预约", u, "取消预约", u.user_name + "取消了预约：" + c.ci_name, c.ci_id);
		}
		return Json.reply("Success", "已取消预约", "");
	}

	private static Object grab(Req r) {
		Store.User u = r.user();
		Cls c = cls(r.p("id"));
		if (u.ul_usertype != 3) throw new Req.Refused("只有老师可以抢课");
		if (c.teacher != null) throw new Req.Refused("该课程已有老师授课");
		if (!"0".equals(c.invited)) throw new Req.Refused("该课程已邀请其他老师");
		if (started(c)) throw new Req.Refused("课程已开始");
		c.teacher = u;
		Store.addMessage(c.owner.user_id, "课堂预约", u, "老师接单", u.user_name + "老师接了您的课程：" + c.ci_name, c.ci_id);
		return Json.reply("Success", "抢课成功，请选择知识点", "");
	}

	private static Object dropTeaching(Req r) {
		Store.User u = r.user();
		Cls c = cls(r.p("id"));
		if (c.teacher != u) throw new Req.Refused("您不是该课程的老师");
		if (started(c)) throw new Req.Refused("课程已开始，不能取消授课");
		c.teacher = null;
		c.knowledge.clear();
		List<Store.User> told = new ArrayList<>(c.participants);
		if (!told.contains(c.owner) && c.owner != u) told.add(c.owner);
		for (Store.User p : told) {
			Store.addMessage(p.user_id, "课堂预约", u, "取消授课", u.user_name + "老师取消了课程：" + c.ci_name, c.ci_id);
		}
		return Json.reply("Success", "已取消授课", "");
	}

	private static Object invitation(Req r, boolean accept) {
		Store.User u = r.user();
		Cls c = cls(r.p("ci_id"));
		if (c.teacher != null || !u.user_id.equals(c.invited)) throw new Req.Refused("您没有该课程的邀请");
		c.invited = "0";
		if (accept) c.teacher = u;
		Store.addMessage(c.owner.user_id, "课堂预约", u, accept ? "接受邀请" : "拒绝邀请",
				u.user_name + "老师" + (accept ? "接受" : "拒绝") + "了您的邀请：" + c.ci_name, c.ci_id);
		return Json.reply("Success", accept ? "已接受邀请，请选择知识点" : "已拒绝邀请", "");
	}

	private static Object knowledge(Req r) {
		Store.User u = r.user();
		Cls c = cls(r.p("ci_id"));
		if (c.teacher != u) throw new Req.Refused("您不是该课程的老师");
		List<String> ks = new ArrayList<>();
		for (String k : r.p("id").split(",")) if (!k.isEmpty() && ks.size() < 3) ks.add(k);
		if (ks.isEmpty()) throw new Req.Refused("请选择知识点");
		c.knowledge = ks;
		return Json.reply("Success", "知识点已更新", "");
	}

	/** My classes (booked, taught or published): those to come, or those over. */
	private static Object myClasses(Req r, boolean over) {
		Store.User u = r.user();
		List<Object> all = new ArrayList<>();
		for (Cls c : classes.values()) {
			if (!c.participants.contains(u) && c.teacher != u && c.owner != u) continue;
			if ((c.end <= Store.now()) != over) continue;
			all.add(0, Json.map("ci_id", c.ci_id, "ci_name", c.ci_name, "ci_price", c.price, "ci_describe", c.ci_describe,
					"ci_startdate", c.start, "ci_starttime", c.start, "ci_startend", c.end,
					"teacher_id", c.teacher == null ? "" : c.teacher.user_id,
					"teacher_name", c.teacher == null ? "" : c.teacher.user_name, "my_count", "0",
					"user_id", c.owner.user_id, "user_name", c.owner.user_name,
					"participants_num", c.participants.size(), "ci_limit", c.limit, "user_headurl", c.owner.user_headurl));
		}
		List<Object> rows = page(all, r.i("pageIndex", 1), PAGE);
		return Json.write(Json.map("Result", "Success", "Msg", "", "Content", rows.isEmpty() ? null : rows, "Count", all.size()));
	}

	// ---------------- 装备 ----------------

	private static Equip equip(String id) {
		for (Equip e : equips) if (e.ei_id.equals(id)) return e;
		throw new Req.Refused("装备不存在");
	}

	private static Map<String, Object> equipRow(Equip e, Store.User u) {
		return Json.map("ei_id", e.ei_id, "ei_equipname", e.name, "ei_createtime", e.createtime, "ei_shoptype", "" + e.shoptype,
				"ei_cost", "" + e.cost, "ei_introduction", e.intro, "ei_createusername", "系统", "user_headurl", null,
				"mystatic", e.collectors.contains(u.user_id) ? "1" : "0", "ei_count", e.files.size(),
				"bisc_grade", e.grade, "bisc_id", e.subjectId, "receivecount", e.receivecount, "bisu_name", e.subject);
	}

	/** Filters by grade name, subject id and type (et_id, "0" all). */
	private static Object equipList(Req r) {
		Store.User u = r.user();
		String grade = r.p("grade"), subject = r.p("subject"), type = r.p("et_id");
		List<Object> all = new ArrayList<>();
		for (Equip e : equips) {
			if (!grade.isEmpty() && !grade.equals(e.grade)) continue;
			if (!subject.isEmpty() && !subject.equals(e.subjectId)) continue;
			if (!type.isEmpty() && !"0".equals(type) && !type.equals(e.et_id)) continue;
			all.add(equipRow(e, u));
		}
		return Json.ok(Json.map("list", page(all, r.i("pageIndex", 1), r.i("pageSize", 30))));
	}

	private static Object myEquip(Req r) {
		Store.User u = r.user();
		List<Object> all = new ArrayList<>();
		for (Equip e : equips) if (e.collectors.contains(u.user_id)) all.add(equipRow(e, u));
		return Json.ok(page(all, r.i("pageIndex", 1), r.i("pageSize", 30)));
	}

	/** The files are listed for free courseware and for what the user has collected (paid for). */
	private static Object equipDetail(Req r) {
		Store.User u = r.user();
		Equip e = equip(r.p("ei_id"));
		boolean mine = e.collectors.contains(u.user_id);
		List<Object> files = new ArrayList<>();
		if (mine || e.shoptype == 2) {
			for (String[] f : e.files) files.add(Json.map("esi_suitname", f[0], "esi_suiturl", f[1]));
		}
		return Json.ok(Json.map("bisc_grade", e.grade, "bisu_name", e.subject, "ei_equipname", e.name, "user_name", "系统",
				"ei_createtime", e.createtime, "ei_shoptype", "" + e.shoptype, "ei_cost", "" + e.cost,
				"ei_introduction", e.intro, "ei_img", "", "esiList", files, "mystatic", mine ? "1" : "0"));
	}

	private static Object receive(Req r) {
		Store.User u = r.user();
		Equip e = equip(r.p("ei_id"));
		if (e.collectors.contains(u.user_id)) throw new Req.Refused("您已收藏该装备");
		if (e.shoptype == 3) {
			if (u.user_abean < e.cost) throw new Req.Refused("您的A豆不足");
			u.user_abean -= e.cost;
		} else if (e.shoptype == 4) {
			if (u.user_amoney < e.cost) throw new Req.Refused("您的A币不足，请先充值");
			u.user_amoney -= e.cost;
		}
		e.collectors.add(u.user_id);
		e.receivecount++;
		return Json.reply("Success", "收藏成功", "");
	}

	private static Object giveUp(Req r) {
		Store.User u = r.user();
		Equip e = equip(r.p("ei_id"));
		if (!e.collectors.remove(u.user_id)) throw new Req.Refused("您还没有收藏该装备");
		e.receivecount--;
		return Json.reply("Success", "已丢弃", "");
	}

	// ---------------- A豆任务 ----------------

	private static boolean done(Store.User u, String task) {
		Set<String> t = tasks.get(u.user_id);
		return t != null && t.contains("activation".equals(task) ? task : task + ":" + today());
	}

	private static boolean today(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(time * 1000)).equals(today());
	}

	/** Asked (submitQ) or answered (answerQ) a question, or sent feedback, today, as QuestionRoutes and UserRoutes hold them. */
	private static boolean did(Store.User u, String task) {
		if ("feedback".equals(task)) {
			for (Map<String, Object> f : UserRoutes.feedbacks) if (u.user_id.equals(f.get("user_id")) && today((Long) f.get("time"))) return true;
		} else if ("answerQ".equals(task)) {
			for (QuestionRoutes.A a : QuestionRoutes.answers.values()) if (u.user_id.equals(a.userId) && today(a.time)) return true;
		} else {
			for (QuestionRoutes.Q q : QuestionRoutes.questions.values()) if (u.user_id.equals(q.userId) && today(q.time)) return true;
		}
		return false;
	}

	private static Object taskStatus(Req r) {
		Store.User u = r.user();
		return Json.ok(Json.map("activation", done(u, "activation"), "signin", done(u, "signin"), "share", done(u, "share"),
				"submitQ", did(u, "submitQ"), "answerQ", did(u, "answerQ"), "feedback", did(u, "feedback")));
	}

	/** type 1 daily sign-in (+5 A豆), 4 activation once (+20 A豆), 5 daily share (+5 A豆). */
	private static Object task(Req r) {
		Store.User u = r.user();
		String task;
		int beans;
		switch (r.p("type")) {
		case "1": task = "signin"; beans = 5; break;
		case "4": task = "activation"; beans = 20; break;
		case "5": task = "share"; beans = 5; break;
		default: throw new Req.Refused("任务不存在");
		}
		if (done(u, task)) throw new Req.Refused("今日已完成该任务");
		Set<String> t = tasks.computeIfAbsent(u.user_id, k -> new HashSet<>());
		t.add("activation".equals(task) ? task : task + ":" + today());
		u.user_abean += beans;
		return Json.reply("Success", "获得" + beans + "A豆", Json.map("user_abean", u.user_abean));
	}

	// ---------------- 充值记录 ----------------

	private static Object orderList(Req r) {
		Store.User u = r.user();
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			if (u.user_id.equals(o.get("tui_userid")) || u.user_id.equals(o.get("tui_receiveruserid"))) mine.add(0, o);
		}
		return Json.ok(page(mine, r.i("pageIndex", 1), PAGE));
	}
}
