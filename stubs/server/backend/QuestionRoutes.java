/*
 * Backend stand-in (not the real server): questions, answers, comments, likes, acceptance, evaluations, rewards, search, knowledge points.
 * Grades/subjects (CommonApk/getGradeInfo), teachers and schoolmates to ask, the whiteboard/voice uploads (VideoApk/upload),
 * and decline reasons.
 */
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionRoutes {

	/** A question. type 2 waiting for anyone, 3 put to xueba, 4 put to teachers (paid in A币); accept 2 open, 3 accepted. */
	static class Q {
		String id, userId, content, img, subjectId, stage = "", grade = "", subject = "", type, teacherId = "", fvId = "";
		int abean, amoney, paid;
		String accept = "2", back = "0";
		List<String> xb = new ArrayList<>();
		long time = Store.now();
	}

	/** An answer; accept "1" when the asker accepted it. */
	static class A {
		String id, qid, userId, content, analysis = "", knowledge = "", fvId = "", eval = "", accept = "0";
		Set<String> zan = new HashSet<>();
		long time = Store.now();
	}

	/** A comment on an answer, from userId to beUserId. */
	static class C {
		String id, fcId, userId, beUserId, content;
		long time = Store.now();
	}

	/** An uploaded voice clip or whiteboard recording (locus = its strokes). */
	static class V {
		String id, url, timelength, locus;
	}

	static final Map<String, Q> questions = new LinkedHashMap<>();
	static final Map<String, A> answers = new LinkedHashMap<>();
	static final List<C> comments = new ArrayList<>();
	static final Map<String, V> voices = new LinkedHashMap<>();

	static final int PAGE = 10;
	static final String[] STAGES = { "小学", "初中", "高中" };
	static final String[][] GRADES = { { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" }, { "初一", "初二", "初三" },
			{ "高一", "高二", "高三" } };
	static final String[][] SUBJECTS = { { "语文", "数学", "英语" }, { "语文", "数学", "英语", "物理" },
			{ "语文", "数学", "英语", "物理", "化学" } };
	/** A币 a teacher's answer costs, by stage. */
	static final int[] PRICE = { 2, 3, 5 };
	/** Knowledge points by subject: n3 (top) - n2 - n1 (leaf). */
	static final String[][] KNOW = { { "语文", "阅读", "现代文阅读", "概括中心思想" }, { "语文", "写作", "记叙文", "开头与结尾" },
			{ "语文", "基础", "字词", "多音字" }, { "数学", "数与代数", "整数运算", "加法" }, { "数学", "数与代数", "整数运算", "乘法" },
			{ "数学", "图形与几何", "平面图形", "三角形面积" }, { "数学", "方程", "一元一次方程", "移项" }, { "英语", "语法", "时态", "一般现在时" },
			{ "英语", "词汇", "", "常用词" }, { "物理", "力学", "运动", "速度" }, { "物理", "电学", "电路", "欧姆定律" },
			{ "化学", "物质", "元素", "化合价" }, { "化学", "反应", "化学方程式", "配平" } };
	static final String[] REASONS = { "题目描述不清楚", "超出我的解答范围", "题目有误", "其他原因" };

	static void register() {
		String h = "/index.php/Home/";
		Backend.route(h + "CommonApk/getGradeInfo", r -> {
			r.user();
			List<Object> stages = new ArrayList<>();
			for (int s = 0; s < STAGES.length; s++) {
				List<Object> grades = new ArrayList<>();
				for (int g = 0; g < GRADES[s].length; g++) {
					List<Object> subjects = new ArrayList<>();
					for (int k = 0; k < SUBJECTS[s].length; k++) {
						subjects.add(Json.map("bisu_name", SUBJECTS[s][k], "bisc_id", subjectId(s, g, k), "bisu_amoney", "" + PRICE[s]));
					}
					grades.add(Json.map("bisc_grade", GRADES[s][g], "subjectList", subjects));
				}
				stages.add(Json.map("bisc_stage", STAGES[s], "bisc_grade", grades));
			}
			return Json.ok(stages);
		});
		Backend.route(h + "CommonApk/getKnowtree", r -> {
			r.user();
			String[] sub = subject(r.p("bisuid"));
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < KNOW.length; i++) {
				String[] k = KNOW[i];
				if ((sub == null || sub[2].equals(k[0])) && (k[1] + k[2] + k[3]).contains(r.p("name"))) {
					list.add(Json.map("bikt_id", "" + (1001 + i), "n3", k[1], "n2", k[2], "n1", k[3]));
				}
			}
			return Json.ok(list);
		});
		Backend.route(h + "SubjectApk/getTeacherList", r -> {
			r.user();
			List<Object> list = new ArrayList<>();
			for (Store.User t : Store.users.values()) {
				if (t.ul_usertype != 3) continue;
				int answered = 0, liked = 0;
				for (A a : answers.values()) {
					if (a.userId.equals(t.user_id)) {
						answered++;
						if (a.eval.endsWith("满意") && !a.eval.equals("不满意")) liked++;
					}
				}
				list.add(Json.map("ul_id", t.user_id, "user_id", t.user_id, "user_name", t.user_name, "user_subject", null,
						"bisu_name", null, "user_intro", null, "user_experience", "", "mydcount", "" + liked, "dycount",
						"" + answered, "kkcount", "0", "user_headurl", nul(t.user_headurl)));
			}
			int size = r.i("pagesize", 30), from = Math.max(0, r.i("pageindex", 0)) * size;
			return Json.ok(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
		});
		Backend.Route mates = r -> {
			Store.User u = r.user();
			List<String> skip = List.of(r.p("userIDList").split(","));
			List<Object> list = new ArrayList<>();
			for (Store.User m : Store.users.values()) {
				if (m.ul_usertype == 2 && m != u && m.ssi_schoolid.equals(u.ssi_schoolid) && !skip.contains(m.user_id)
						&& m.user_name.contains(r.p("wbName"))) {
					list.add(Json.map("user_id", m.user_id, "user_name", m.user_name, "user_realname", m.user_realname,
							"user_headurl", nul(m.user_headurl)));
				}
			}
			int size = r.i("pageCount", 30), from = Math.max(0, r.i("pageIndex", 0)) * size;
			return Json.ok(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
		};
		Backend.route(h + "SubjectApk/getFriends", mates);
		Backend.route(h + "SubjectApk/getendsAndXueBa", mates);
		Backend.route(h + "SubjectApk/publish", r -> publish(r, r.user()));
		Backend.route(h + "SubjectApk/publishToTeacherSave", r -> publish(r, r.user()));
		Backend.route(h + "SubjectApk/faqsList", QuestionRoutes::list);
		Backend.route(h + "SubjectApk/faqsDetial", r -> {
			r.user();
			return Json.ok(detail(question(r.p("faqs_id"))));
		});
		Backend.route(h + "SubjectApk/addFaqsComment", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqs_id"));
			if (q.userId.equals(u.user_id)) throw new Req.Refused("不能回答自己的问题");
			answer(q, u, r);
			return Json.reply("Success", "回答成功", "");
		});
		Backend.route(h + "SubjectApk/addFaqsTeacherCommnet", r -> {
			Store.User u = r.user();
			if (u.ul_usertype != 3) throw new Req.Refused("只有老师可以解答");
			Q q = question(r.p("faqs_id"));
			if (!q.teacherId.isEmpty() && !q.teacherId.equals(u.user_id)) throw new Req.Refused("这个问题不是问您的");
			A a = answer(q, u, r);
			a.analysis = r.p("fc_problemanalysis");
			a.knowledge = r.p("knowledge");
			a.fvId = r.p("fv_citeid");
			if ("4".equals(q.type)) q.back = "3";
			return Json.reply("Success", "解答成功", a.id);
		});
		Backend.route(h + "SubjectApk/addDiscussion", r -> {
			Store.User u = r.user();
			A a = answers.get(r.p("fc_id"));
			if (a == null) throw new Req.Refused("回答不存在");
			if (r.p("frc_content").trim().isEmpty()) throw new Req.Refused("请输入内容");
			C c = new C();
			c.id = "" + Store.nextId();
			c.fcId = a.id;
			c.userId = u.user_id;
			c.beUserId = Store.users.containsKey(r.p("frc_bereplayuser")) ? r.p("frc_bereplayuser") : a.userId;
			c.content = r.p("frc_content");
			comments.add(c);
			if (!c.beUserId.equals(u.user_id)) {
				Store.addMessage(c.beUserId, "回答被评论", u, questions.get(a.qid).content, c.content, a.qid);
			}
			return Json.reply("Success", "评论成功", c.id);
		});
		Backend.route(h + "SubjectApk/faqsZ", r -> {
			Store.User u = r.user();
			A a = answers.get(r.p("fc_id"));
			if (a == null) throw new Req.Refused("回答不存在");
			if (a.userId.equals(u.user_id)) throw new Req.Refused("不能给自己点赞");
			if (!a.zan.add(u.user_id)) throw new Req.Refused("您已经赞过了");
			return Json.reply("Success", "点赞成功", "" + a.zan.size());
		});
		Backend.route(h + "SubjectApk/faqsAccept", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqs_id"));
			A a = answers.get(r.p("fc_id"));
			if (!q.userId.equals(u.user_id)) throw new Req.Refused("只有提问者可以采纳");
			if (a == null || !a.qid.equals(q.id) || a.userId.equals(u.user_id)) throw new Req.Refused("回答不存在");
			if ("3".equals(q.accept)) throw new Req.Refused("该问题已采纳过回答");
			q.accept = "3";
			a.accept = "1";
			// 悬赏归被采纳的回答者
			Store.User to = Store.users.get(a.userId);
			to.user_abean += q.abean;
			to.user_amoney += q.paid;
			q.paid = 0;
			Store.addMessage(a.userId, "回答被采纳", u, q.content, a.content, q.id);
			return Json.reply("Success", "采纳成功", "");
		});
		Backend.route(h + "SubjectApk/faqsEval", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqs_id"));
			A a = answers.get(r.p("fc_id"));
			if (!q.userId.equals(u.user_id) || a == null || !a.qid.equals(q.id)) throw new Req.Refused("只有提问者可以评价");
			if (!a.eval.isEmpty()) throw new Req.Refused("您已经评价过了");
			if (r.p("te_eval").isEmpty()) throw new Req.Refused("请选择评价");
			a.eval = r.p("te_eval");
			return Json.reply("Success", "评价成功", "");
		});
		Backend.route(h + "SubjectApk/resteacher", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqs_id"));
			if (!q.userId.equals(u.user_id)) throw new Req.Refused("只有提问者可以转给老师");
			if ("4".equals(q.type) || "3".equals(q.accept)) throw new Req.Refused("该问题不能转给老师");
			Store.User t = teacher(r.p("teacherID"));
			pay(u, q, PRICE[subjectStage(q.subjectId)], "");
			q.type = "4";
			q.teacherId = t.user_id;
			Store.addMessage(t.user_id, "求助我的", u, q.content, q.content, q.id);
			return Json.reply("Success", "已转给" + t.user_name + "老师", "");
		});
		Backend.route(h + "SubjectApk/del_faqs", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqs_id"));
			if (!q.userId.equals(u.user_id)) throw new Req.Refused("只能删除自己的问题");
			// 同 QuestionList 的删除图标：老师已解答的付费题、或已有回答的题不能删
			if ("4".equals(q.type) ? "3".equals(q.back) : count(q) > 0) throw new Req.Refused("该问题不能删除");
			u.user_abean += q.abean;
			u.user_amoney += q.paid;
			questions.remove(q.id);
			return Json.reply("Success", "删除成功", "");
		});
		Backend.route(h + "Subject/liyouList", r -> {
			r.user();
			List<Object> list = new ArrayList<>();
			for (String s : REASONS) list.add(Json.map("sc_value1", s));
			return Json.ok(list);
		});
		Backend.route(h + "Subject/hulueOrJieda", r -> {
			Store.User u = r.user();
			Q q = question(r.p("faqsID"));
			if (u.ul_usertype != 3 || !"4".equals(q.type) || !(q.teacherId.isEmpty() || q.teacherId.equals(u.user_id))) {
				throw new Req.Refused("这个问题不是问您的");
			}
			if (!"1".equals(r.p("type"))) {
				q.teacherId = u.user_id;
				return Json.reply("Success", "接答成功", "");
			}
			if (r.p("liyou").trim().isEmpty()) throw new Req.Refused("请输入退回理由");
			// 退回：提问者拿回A币，问题不再问这位老师
			Store.User asker = Store.users.get(q.userId);
			asker.user_amoney += q.paid;
			q.paid = 0;
			q.back = "1";
			q.teacherId = "";
			q.type = "2";
			Store.addMessage(q.userId, "系统消息", u, "问题被退回", r.p("liyou"), q.id);
			return Json.reply("Success", "退回成功", "");
		});
		Backend.route(h + "VideoApk/upload", r -> {
			r.user();
			byte[] data = r.files.get("voice");
			if (data == null || data.length == 0) throw new Req.Refused("请上传录音");
			V v = new V();
			v.id = "" + Store.nextId();
			v.url = "/upload/voice/" + v.id + ".mp3";
			v.timelength = r.p("timelength");
			v.locus = r.p("locus");
			Store.files.put(v.url, data);
			voices.put(v.id, v);
			return Json.ok(v.id);
		});
	}

	static void reset() {
		questions.clear();
		answers.clear();
		comments.clear();
		voices.clear();
	}

	static String subjectId(int s, int g, int k) {
		return "" + (100 * (s + 1) + 10 * g + k + 1);
	}

	/** {stage, grade, subject} of a subject id, or null. */
	static String[] subject(String id) {
		for (int s = 0; s < STAGES.length; s++)
			for (int g = 0; g < GRADES[s].length; g++)
				for (int k = 0; k < SUBJECTS[s].length; k++)
					if (subjectId(s, g, k).equals(id)) return new String[] { STAGES[s], GRADES[s][g], SUBJECTS[s][k] };
		return null;
	}

	static int subjectStage(String id) {
		String[] sub = subject(id);
		return sub == null ? 0 : List.of(STAGES).indexOf(sub[0]);
	}

	static String nul(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	/** The leading number of a reward such as "10" or "0A豆". */
	static int amount(String s) {
		String d = s.replaceAll("^\\s*(\\d*).*$", "$1");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	static Q question(String id) {
		Q q = questions.get(id);
		if (q == null) throw new Req.Refused("问题不存在");
		return q;
	}

	static Store.User teacher(String id) {
		for (Store.User t : Store.users.values()) {
			if (t.ul_usertype == 3 && (t.user_id.equals(id) || "-1".equals(id))) return t;// -1：系统指定
		}
		throw new Req.Refused("没有找到老师");
	}

	/** Takes the A币 price of a teacher's answer, or nothing with a time card; refuses when the balance is short. */
	static void pay(Store.User u, Q q, int price, String given) {
		int p = Math.max(price, amount(given));
		if (u.timecard > 0) {
			q.amoney = p;
			return;
		}
		if (u.user_amoney < p) throw new Req.Refused("您的A币不足，请先充值");
		u.user_amoney -= p;
		q.amoney = p;
		q.paid = p;
	}

	static Object publish(Req r, Store.User u) {
		if (r.p("faqs_content").trim().isEmpty() && r.p("fi_id").isEmpty()) throw new Req.Refused("请输入问题内容");
		Q q = new Q();
		q.id = "" + Store.nextId();
		q.userId = u.user_id;
		q.content = r.p("faqs_content");
		q.img = r.p("faqs_publishimg1");
		// 只有本机路径时，用上传图片的文件ID找到它在服务器上的地址
		for (String path : Store.files.keySet()) {
			if (!q.img.startsWith("/upload/") && path.startsWith("/upload/" + r.p("fi_id") + ".")) q.img = path;
		}
		q.fvId = r.p("fv_id");
		q.subjectId = r.p("faqs_leadsubject");
		String[] sub = subject(q.subjectId);
		if (sub != null) {
			q.stage = sub[0];
			q.grade = sub[1];
			q.subject = sub[2];
		}
		q.type = r.p("faqs_type");
		if ("4".equals(q.type)) {
			Store.User t = r.p("teacherID").isEmpty() ? null : teacher(r.p("teacherID"));
			pay(u, q, PRICE[subjectStage(q.subjectId)], r.p("faqs_rewardamoney"));
			q.teacherId = t == null ? "" : t.user_id;
			for (Store.User m : Store.users.values()) {
				if (m.ul_usertype == 3 && (t == null || t == m)) Store.addMessage(m.user_id, "求助我的", u, q.content, q.content, q.id);
			}
		} else {
			q.type = "3".equals(q.type) ? "3" : "2";
			q.abean = amount(r.p("faqs_rewardabean"));
			if (q.abean > u.user_abean) throw new Req.Refused("您的A豆不足");
			u.user_abean -= q.abean;
			for (String id : r.p("xbID").split(",")) {
				if (Store.users.containsKey(id) && !id.equals(u.user_id)) {
					q.xb.add(id);
					Store.addMessage(id, "求助我的", u, q.content, q.content, q.id);
				}
			}
		}
		questions.put(q.id, q);
		return Json.reply("Success", "问题发布成功", q.id);
	}

	static A answer(Q q, Store.User u, Req r) {
		if ("3".equals(q.accept)) throw new Req.Refused("该问题已采纳，不能再回答");
		if (r.p("fc_content").trim().isEmpty()) throw new Req.Refused("请输入回答内容");
		A a = new A();
		a.id = "" + Store.nextId();
		a.qid = q.id;
		a.userId = u.user_id;
		a.content = r.p("fc_content");
		answers.put(a.id, a);
		Store.addMessage(q.userId, "回答我的", u, q.content, a.content, q.id);
		return a;
	}

	static int count(Q q) {
		int n = 0;
		for (A a : answers.values()) if (a.qid.equals(q.id)) n++;
		return n;
	}

	static boolean turnedTo(Q q, Store.User u) {
		return q.teacherId.equals(u.user_id) || q.xb.contains(u.user_id)
				|| ("4".equals(q.type) && q.teacherId.isEmpty() && u.ul_usertype == 3);
	}

	static boolean answered(Q q, Store.User u) {
		for (A a : answers.values()) if (a.qid.equals(q.id) && a.userId.equals(u.user_id)) return true;
		return false;
	}

	static Object list(Req r) {
		Store.User u = r.user();
		String overall = r.p("overall");
		List<Q> all = new ArrayList<>(questions.values());
		List<Object> page = new ArrayList<>();
		int skip = (Math.max(1, r.i("page", 1)) - 1) * PAGE;
		for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
			Q q = all.get(i);
			boolean kind;
			switch (overall) {
			case "reward": kind = q.abean > 0 || q.amoney > 0; break;
			case "xueyou": kind = !"4".equals(q.type); break;
			case "essence": kind = "3".equals(q.accept); break;
			case "ask": kind = q.userId.equals(u.user_id); break;
			case "answer": kind = answered(q, u); break;
			case "turnMe": kind = turnedTo(q, u); break;
			case "我来答，赚A豆": kind = q.abean > 0 && "2".equals(q.accept) && !q.userId.equals(u.user_id); break;
			default: kind = true;
			}
			if (!kind || !q.content.contains(r.p("searches")) || !r.p("accept").isEmpty() && !r.p("accept").equals(q.accept)
					|| !r.p("stage").isEmpty() && !r.p("stage").equals(q.stage)
					|| !r.p("grade").isEmpty() && !r.p("grade").equals(q.grade)
					|| !r.p("subject").isEmpty() && !r.p("subject").equals(q.subject)) continue;
			if (skip-- > 0) continue;
			page.add(item(q));
		}
		return Json.ok(page);
	}

	static Map<String, Object> item(Q q) {
		Store.User asker = Store.users.get(q.userId);
		V v = voices.get(q.fvId);
		return Json.map("faqs_id", q.id, "faqs_content", q.content, "faqs_publishimg1", nul(q.img), "faqs_type", q.type,
				"user_id", q.userId, "faqs_rewardabean", "" + q.abean, "faqs_rewardamoney", "" + q.amoney, "faqs_accept",
				q.accept, "faqs_createtime", q.time, "bisc_stage", q.stage, "bisc_grade", q.grade, "bisu_name", q.subject,
				"user_name", asker.user_name, "count", "" + count(q), "user_headurl", nul(asker.user_headurl), "fv_url",
				v == null ? null : v.url, "fv_timelength", v == null ? null : v.timelength, "faqs_back", q.back,
				"faqs_essence", "3".equals(q.accept) ? "1" : "0");
	}

	static Map<String, Object> detail(Q q) {
		Map<String, Object> m = item(q);
		Store.User t = Store.users.get(q.teacherId);
		m.put("faqs_leadsubject", q.subjectId);
		m.put("faqs_leadsubject_name", q.grade + " " + q.subject);
		m.put("teacher_id", q.teacherId);
		m.put("teacher_name", t == null ? "" : t.user_name);
		List<Object> replies = new ArrayList<>();
		for (A a : answers.values()) {
			if (!a.qid.equals(q.id)) continue;
			Store.User au = Store.users.get(a.userId);
			V v = voices.get(a.fvId);
			List<Object> discuss = new ArrayList<>();
			for (C c : comments) {
				if (!c.fcId.equals(a.id)) continue;
				Store.User cu = Store.users.get(c.userId);
				discuss.add(Json.map("fc_id", a.id, "frc_id", c.id, "frc_content", c.content, "frc_createtime", c.time,
						"frc_replyuser", c.userId, "frc_replyusername", cu.user_name, "frc_bereplayusername",
						Store.users.get(c.beUserId).user_name, "frc_replyuserheadurl", nul(cu.user_headurl)));
			}
			replies.add(Json.map("fc_id", a.id, "te_eval", a.eval, "fc_content", a.content, "fc_publishimg1", null,
					"fv_url", v == null ? null : v.url, "fv_timelength", v == null ? null : v.timelength,
					"fc_problemanalysis", a.analysis, "fc_paimg", null, "fc_problemanalysis_voice", null, "fv_url_jiexi", null,
					"fv_timelength_jiexi", null, "fv_citeid", a.fvId.isEmpty() ? "0" : a.fvId, "fc_message", "",
					"fc_createtime", a.time, "zcout", "" + a.zan.size(), "fc_accept", a.accept, "user_id", a.userId,
					"user_name", au.user_name, "user_headurl", nul(au.user_headurl), "fvi_locus",
					v == null || v.locus == null ? "" : v.locus, "discuss", discuss));
		}
		m.put("reply", replies);
		return m;
	}
}
