/*
 * Backend stand-in (not the real server): teachers' original exercises (原创题), which every student of the
 * teacher's school receives and may accept or refuse, the students' replies, and the image uploads
 * (CommonApk/imageUpload) whose files are then served under /upload/.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OriginalRoutes {

	/** One original: what addOriginal sent, and its grade/subject names. */
	static class O {
		String id, teacherId, content, contentPic, analysis, analysisPic, answer, answerPic, amoney, subjectId,
				grade, subject, knowledge, difficulty;
		long time;
	}

	/** One student's reply to an original. */
	static class R {
		String id, oiId, userId, content, picture;
		long time;
	}

	static final Map<String, O> originals = new LinkedHashMap<>();
	static final List<R> replies = new ArrayList<>();
	/** oi_id + "/" + student id -> "1" accepted, "2" refused (no entry: not yet answered). */
	static final Map<String, String> choices = new LinkedHashMap<>();
	/** Uploaded fileID -> its file name under /upload/. */
	static final Map<String, String> uploads = new LinkedHashMap<>();

	static void register() {
		String h = "/index.php/Home/OriginalApk/";
		Backend.route("/index.php/Home/CommonApk/imageUpload", r -> {
			r.user();
			byte[] data = r.files.get("photo");
			if (data == null || data.length == 0) throw new Req.Refused("请选择图片");
			String name = r.fileNames.get("photo");
			String id = "" + Store.nextId();
			String file = id + (name.lastIndexOf('.') < 0 ? ".jpg" : name.substring(name.lastIndexOf('.')));
			Store.files.put("/upload/" + file, data);
			uploads.put(id, file);
			return Json.ok(Json.map("fileID", id, "fi_url", file));
		});
		Backend.route(h + "addOriginal", r -> {
			Store.User u = r.user();
			if (u.ul_usertype != 3) throw new Req.Refused("只有老师可以发布原创题");
			if (r.p("oi_content").trim().isEmpty()) throw new Req.Refused("请输入题目简介");
			String[] sub = QuestionRoutes.subject(r.p("bisc_id"));
			if (sub == null) throw new Req.Refused("请选择年级学科");
			O o = new O();
			o.id = "" + Store.nextId();
			o.teacherId = u.user_id;
			o.content = r.p("oi_content");
			o.analysis = r.p("oi_analysis");
			o.answer = r.p("oi_answer");
			o.contentPic = r.p("oi_content_picture");
			o.analysisPic = r.p("oi_analysis_picture");
			o.answerPic = r.p("oi_answer_picture");
			o.amoney = "" + r.i("oi_amoney", 0);
			o.subjectId = r.p("bisc_id");
			o.grade = sub[1];
			o.subject = sub[2];
			o.knowledge = r.p("bikt_id");
			o.difficulty = r.p("bidd_id");
			o.time = Store.now();
			originals.put(o.id, o);
			return Json.ok("");
		});
		Backend.route(h + "originalOfTeacher", r -> {
			Store.User u = r.user();
			List<Object> list = new ArrayList<>();
			for (O o : newestFirst())
				if (o.teacherId.equals(u.user_id)) list.add(item(o));
			return Json.ok(page(list, r));
		});
		Backend.route(h + "originalOfStudent", r -> {
			Store.User u = r.user();
			List<Object> list = new ArrayList<>();
			for (O o : newestFirst()) {
				if (!receives(u, o)) continue;
				Map<String, Object> m = item(o);
				String choice = choices.get(o.id + "/" + u.user_id);
				m.put("op_accept", choice == null ? "0" : choice);
				R mine = null;
				for (R re : replies)
					if (re.oiId.equals(o.id) && re.userId.equals(u.user_id)) mine = re;
				m.put("or_id", mine == null ? "0" : mine.id);
				list.add(m);
			}
			return Json.ok(page(list, r));
		});
		Backend.route(h + "originalInfo", r -> {
			r.user();
			O o = original(r.p("oi_id"));
			Map<String, Object> m = item(o);
			m.put("grade", o.grade);
			m.put("subject", o.subject);
			m.put("content_picture", file(o.contentPic));
			m.put("analysis_picture", file(o.analysisPic));
			m.put("answer_picture", file(o.answerPic));
			List<Object> list = new ArrayList<>();
			for (R re : replies) {
				if (!re.oiId.equals(o.id)) continue;
				Store.User s = Store.users.get(re.userId);
				list.add(Json.map("user_name", s.user_name, "or_flag", "0", "or_updatetime", "" + re.time, "oi_id", o.id,
						"ssi_schoolid", s.ssi_schoolid, "or_content", re.content, "or_createtime", "" + re.time,
						"user_id", s.user_id, "user_headurl", s.user_headurl, "fi_url", file(re.picture),
						"or_picture", re.picture, "or_id", re.id));
			}
			m.put("reply", list);
			return Json.ok(m);
		});
		Backend.route(h + "acceptOriginal", r -> choose(r, "1"));
		Backend.route(h + "refuseOriginal", r -> choose(r, "2"));
		Backend.route(h + "reply", r -> {
			Store.User u = r.user();
			O o = original(r.p("oi_id"));
			if (!"1".equals(choices.get(o.id + "/" + u.user_id))) throw new Req.Refused("请先接收原创题");
			if (r.p("or_content").isEmpty() && r.p("or_picture").isEmpty()) throw new Req.Refused("请输入解题思路，或者拍照上传");
			R re = new R();
			re.id = "" + Store.nextId();
			re.oiId = o.id;
			re.userId = u.user_id;
			re.content = r.p("or_content");
			re.picture = r.p("or_picture");
			re.time = Store.now();
			replies.add(re);
			return Json.ok("");
		});
	}

	static void reset() {
		originals.clear();
		replies.clear();
		choices.clear();
		uploads.clear();
	}

	/** A student receives the originals of the teachers of the student's school. */
	static boolean receives(Store.User u, O o) {
		Store.User t = Store.users.get(o.teacherId);
		return u.ul_usertype == 2 && t != null && t.ssi_schoolid.equals(u.ssi_schoolid);
	}

	static Object choose(Req r, String choice) {
		Store.User u = r.user();
		O o = original(r.p("oi_id"));
		if (!receives(u, o)) throw new Req.Refused("该原创题不是发给你的");
		if (choices.containsKey(o.id + "/" + u.user_id)) throw new Req.Refused("该原创题已处理过了");
		choices.put(o.id + "/" + u.user_id, choice);
		return Json.ok("");
	}

	/** The name under /upload/ of an uploaded fileID ("" for none). */
	static String file(String fileID) {
		String name = uploads.get(fileID);
		return name == null ? "" : name;
	}

	static O original(String id) {
		O o = originals.get(id);
		if (o == null) throw new Req.Refused("原创题不存在");
		return o;
	}

	static List<O> newestFirst() {
		List<O> list = new ArrayList<>(originals.values());
		java.util.Collections.reverse(list);
		return list;
	}

	static List<Object> page(List<Object> list, Req r) {
		int count = Math.max(1, r.i("pageCount", 10)), from = Math.max(0, r.i("pageIndex", 0)) * count;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + count));
	}

	static Map<String, Object> item(O o) {
		Store.User t = Store.users.get(o.teacherId);
		int accepted = 0, replied = 0;
		for (Map.Entry<String, String> e : choices.entrySet())
			if (e.getKey().startsWith(o.id + "/") && e.getValue().equals("1")) accepted++;
		for (R re : replies)
			if (re.oiId.equals(o.id)) replied++;
		return Json.map("user_name", t.user_name, "bisc_grade", o.grade, "bisu_name", o.subject, "oi_id", o.id,
				"user_id", t.user_id, "oi_content", o.content, "oi_content_picture", o.contentPic, "oi_analysis", o.analysis,
				"oi_analysis_picture", o.analysisPic, "oi_answer", o.answer, "oi_answer_picture", o.answerPic,
				"oi_amoney", o.amoney, "oi_accept", "" + accepted, "oi_reply", "" + replied, "bisc_id", o.subjectId,
				"bikt_id", o.knowledge, "bidd_id", o.difficulty, "oi_createtime", "" + o.time, "oi_updatetime", "" + o.time,
				"oi_flag", "0", "ssi_schoolid", t.ssi_schoolid, "user_headurl", t.user_headurl);
	}
}
