/*
 * Backend stand-in (not the real server): profiles, settings, feedback, schools, help pages and children.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserRoutes {

	/** Provinces, cities and areas: bia_id, name, the bia_id above (0 for a province). Fixed base data. */
	static final String[][] AREAS = { { "1", "北京市", "0" }, { "2", "上海市", "0" }, { "11", "北京市", "1" },
			{ "21", "上海市", "2" }, { "111", "海淀区", "11" }, { "112", "朝阳区", "11" }, { "211", "浦东新区", "21" } };
	/** Schools: bis_id, name, the area's bia_id. */
	static final String[][] SCHOOLS = { { "1001", "海淀实验中学", "111" }, { "1002", "海淀第一中学", "111" },
			{ "1003", "朝阳第二中学", "112" }, { "1004", "浦东第三中学", "211" } };
	/** The pages pageApi serves: p -> title. */
	static final Map<String, String> PAGES = Map.of("bangzhuzhongxin", "帮助中心", "guanyuwomen", "关于我们");

	/** Feedback as sent: user_id, smi_content, time. */
	public static final List<Map<String, Object>> feedbacks = new ArrayList<>();
	/** A parent's user_id -> the user_ids of the children bound to it. */
	public static final Map<String, List<String>> children = new LinkedHashMap<>();
	/** A child's phone -> the code last sent to it for binding (by SMS: the reply does not carry it); one bind attempt uses it up. */
	public static final Map<String, String> childCodes = new LinkedHashMap<>();

	static void register() {
		Backend.route("/index.php/Home/BaseinfoApk/userBase", r -> {
			r.user();
			String id = r.p("byUserid").isEmpty() ? r.p("byUserId") : r.p("byUserid");
			Store.User u = Store.users.get(id.isEmpty() ? r.p("userid") : id);
			if (u == null) throw new Req.Refused("用户不存在");
			return Json.ok(List.of(profile(u, r.p("userid"))));
		});
		Backend.route("/index.php/Home/BaseinfoApk/statistical", r -> {
			Store.User u = r.user();
			int ask = 0, answer = 0, turnMe = 0;
			for (QuestionRoutes.Q q : QuestionRoutes.questions.values()) {
				if (q.userId.equals(u.user_id)) ask++;
				if (QuestionRoutes.answered(q, u)) answer++;
				if (QuestionRoutes.turnedTo(q, u)) turnMe++;
			}
			int classroom = 0, equip = 0;
			for (ClassRoutes.Cls c : ClassRoutes.classes.values()) {
				if (c.participants.contains(u) || c.teacher == u || c.owner == u) classroom++;
			}
			for (ClassRoutes.Equip e : ClassRoutes.equips) {
				if (e.collectors.contains(u.user_id)) equip++;
			}
			return Json.ok(Json.map("ask", ask, "turnMe", turnMe, "answer", answer, "classroom", classroom, "equip", equip,
					"friends", FindRoutes.friendCount(u.user_id)));
		});
		Backend.route("/index.php/Home/BaseinfoApk/getProvinceList", r -> {
			r.user();
			return Json.ok(areas("0", "bia_province"));
		});
		Backend.route("/index.php/Home/BaseinfoApk/getCityListByBiaId", r -> {
			r.user();
			return Json.ok(areas(r.p("biaId"), "bia_city"));
		});
		Backend.route("/index.php/Home/BaseinfoApk/getAreaListByBiaId", r -> {
			r.user();
			return Json.ok(areas(r.p("biaId"), "bia_area"));
		});
		Backend.route("/index.php/Home/BaseinfoApk/getSchoolListByBiaId", r -> {
			r.user();
			List<Object> list = new ArrayList<>();
			for (String[] s : SCHOOLS) {
				if (s[2].equals(r.p("biaId"))) list.add(Json.map("bis_id", s[0], "bis_name", s[1]));
			}
			return Json.ok(list);
		});
		Backend.route("/index.php/Home/UserInfoApk/saveUserInfo", r -> {
			Store.User u = r.user();
			u.user_realname = r.p("user_realname");
			u.user_name = r.p("user_name");
			u.user_brith = r.p("user_brith");
			u.user_bloodtype = r.p("user_bloodtype");
			u.user_grade = r.p("user_grade");
			u.ul_qq = r.p("ul_qq");
			u.ul_twitter = r.p("ul_twitter");
			u.ul_renren = r.p("ul_renren");
			u.user_sex = r.p("user_sex");
			u.bis_id = r.p("user_school");
			u.bis_name = "";
			for (String[] s : SCHOOLS) {
				if (s[0].equals(u.bis_id)) u.bis_name = s[1];
			}
			return Json.ok("保存成功");
		});
		Backend.route("/index.php/Home/UserSecurityApk/changePwdByOldPwd", r -> {
			Store.User u = r.user();
			if (!u.md5pwd.equalsIgnoreCase(Store.md5(r.p("pwd")))) return Json.err("原密码错误");
			if (r.p("pwd1").isEmpty()) return Json.err("新密码不能为空");
			if (!r.p("pwd1").equals(r.p("pwd2"))) return Json.err("两次输入的新密码不一致");
			u.md5pwd = Store.md5(r.p("pwd1"));
			return Json.ok("修改密码成功");
		});
		Backend.route("/index.php/Home/UserSecurityApk/bindPhone", r -> {
			Store.User u = r.user();
			String phone = r.p("phone");
			try {
				AccountRoutes.checkCode(phone, r.p("code"));
			} catch (Req.Refused e) {
				return Json.err(e.getMessage());
			}
			Store.User other = Store.byAccount(phone);
			if (other != null && other != u) return Json.err("该手机号已被其他账号使用");
			u.ul_mobilephone = phone;
			AccountRoutes.codes.remove(phone);
			return Json.ok("绑定成功");
		});
		Backend.route("/index.php/Home/MessageApk/yijian", r -> {
			Store.User u = r.user();
			if (r.p("smi_content").isEmpty()) throw new Req.Refused("内容不能为空");
			feedbacks.add(Json.map("user_id", u.user_id, "smi_content", r.p("smi_content"), "time", Store.now()));
			return Json.reply("Success", "提交成功，感谢您的意见", "");
		});
		Backend.route("/index.php/Home/Index/pageApi", r -> {
			String title = PAGES.get(r.p("p"));
			return title == null ? null
					: "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
							+ "</h1></body></html>";
		});
		Backend.route("/index.php/Home/loginApk/getVerifyCode", r -> {
			r.user();
			Store.User child = Store.byAccount(r.p("value"));
			if (child == null || child.ul_usertype != 2) return Json.err("该手机号不是学生账号");
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			childCodes.put(r.p("value"), code);
			return Json.ok("验证码已发送");
		});
		Backend.route("/index.php/Home/childApk/bindChild", r -> {
			Store.User parent = r.user();
			Store.User child = Store.byAccount(r.p("childPhone"));
			String code = childCodes.remove(r.p("childPhone"));
			if (code == null || child == null) throw new Req.Refused("请先获取验证码");
			if (!code.equals(r.p("code"))) throw new Req.Refused("您输入的验证码有误");
			List<String> list = children.computeIfAbsent(parent.user_id, k -> new ArrayList<>());
			if (!list.contains(child.user_id)) list.add(child.user_id);
			return Json.ok("绑定成功");
		});
		Backend.route("/index.php/Home/ChildApk/getChildListTJ", r -> {
			List<Object> list = new ArrayList<>();
			for (String id : children.getOrDefault(r.user().user_id, List.of())) {
				Store.User c = Store.users.get(id);
				list.add(Json.map("userInfo", Json.map("user_id", c.user_id, "user_name", c.user_name, "user_headurl",
						c.user_headurl), "classroom", perSubject(c, "classroom"), "question", perSubject(c, "question"),
						"answer", perSubject(c, "answer")));
			}
			return Json.ok(list);
		});
		Backend.route("/index.php/Home/ChildApk/getChildInfo", r -> {
			if (!children.getOrDefault(r.user().user_id, List.of()).contains(r.p("studentId"))) {
				throw new Req.Refused("不是您绑定的孩子");
			}
			return Json.ok(perSubject(Store.users.get(r.p("studentId")), "question"));
		});
	}

	static void reset() {
		feedbacks.clear();
		children.clear();
		childCodes.clear();
	}

	private static List<Object> areas(String parent, String nameKey) {
		List<Object> list = new ArrayList<>();
		for (String[] a : AREAS) {
			if (a[2].equals(parent)) list.add(Json.map("bia_id", a[0], nameKey, a[1], "bia_sort", a[0]));
		}
		return list;
	}

	/** A child's classes, questions or answers counted per subject: [{c, Kecheng}]. */
	private static List<Object> perSubject(Store.User u, String kind) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (QuestionRoutes.Q q : QuestionRoutes.questions.values()) {
			if (kind.equals("question") ? q.userId.equals(u.user_id) : kind.equals("answer") && QuestionRoutes.answered(q, u)) {
				counts.merge(q.subject, 1, Integer::sum);
			}
		}
		for (ClassRoutes.Cls c : ClassRoutes.classes.values()) {
			if (kind.equals("classroom") && c.participants.contains(u)) counts.merge(c.object_name, 1, Integer::sum);
		}
		List<Object> list = new ArrayList<>();
		counts.forEach((k, c) -> list.add(Json.map("c", c, "Kecheng", k)));
		return list;
	}

	private static Map<String, Object> profile(Store.User u, String viewer) {
		return Json.map("user_id", u.user_id, "user_name", u.user_name, "user_realname", u.user_realname,
				"user_abean", u.user_abean, "user_amoney", u.user_amoney, "user_sex", u.user_sex,
				"user_brith", u.user_brith, "user_bloodtype", u.user_bloodtype, "user_headurl", u.user_headurl,
				"ul_usertype", u.ul_usertype, "user_grade", u.user_grade, "user_school", u.bis_id,
				"bis_name", u.bis_name, "user_email", u.user_email, "ul_qq", u.ul_qq, "ul_twitter", u.ul_twitter,
				"ul_renren", u.ul_renren, "ul_mobilephone", u.ul_mobilephone,
				"friendCount", FindRoutes.friendCount(u.user_id), "isFriends", FindRoutes.isFriends(viewer, u.user_id));
	}
}
