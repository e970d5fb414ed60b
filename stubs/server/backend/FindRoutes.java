/*
 * Backend stand-in (not the real server): circles, posts, replies, messages, private chat, friends and rank lists.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Registers in-memory routes for circle forums, posts and replies, message lists and unread
 * counts, private chat, friend requests and a ranking by answers given, all reading and writing
 * these static lists and Store's users and messages. reset() empties posts and relations and
 * refills four fixed forums, and it also runs once when the class loads. List routes pass through
 * page(), which cuts a list into zero-based pages clamped to its end; forum and reply routes pass
 * firstRow minus one as the page index, while message routes pass pageIndex unchanged. Each
 * friendship is one row in relations, matched in either direction, so a single row serves both
 * users.
 */
public class FindRoutes {

	static final String H = "/index.php/Home/";
	/** Message lists: path, the categories it lists, its key in getMsgCount. */
	static final String[][] LISTS = { { "getHuidaWode", "回答我的", "HuidaWode" },
			{ "getQiuzhuWode", "求助我的", "QiuzhuWode" }, { "HuidaCaina", "回答被采纳", "HuidaCaina" },
			{ "HuidaPinglun", "回答被评论", "HuidaPinglun" }, { "JijiangKaike", "即将开课", "JijiangKaike" },
			{ "KetangYuyue", "课堂预约", "KetangYuyue" }, { "Sixin", "私信", "Sixin" },
			{ "Xueshengquan", "学生圈,家长圈", "Xueshengquan" }, { "Xitong", "系统消息", "Xitong" } };

	/** Forums: forum_id, usertype (2 student circle, 3 parent circle), forum_name, forum_main, forum_describe. */
	public static final List<String[]> forums = new ArrayList<>();
	/** Posts, newest last: post_id, forum_id, user, title, content, time, and their replies. */
	public static final List<Map<String, Object>> posts = new ArrayList<>();
	/** Friendships and requests: from, to, ur_ispass ("0" waiting for to, "1" friends). */
	public static final List<String[]> relations = new ArrayList<>();

	static void register() {
		Backend.route(H + "CircleApk/index", r -> {
			r.user();
			List<Object> out = new ArrayList<>();
			for (String[] f : forums) {
				if (!f[1].equals(r.p("usertype"))) continue;
				out.add(Json.map("forum_id", f[0], "forum_name", f[2], "forum_main", f[3], "forum_describe", f[4],
						"postCount", String.valueOf(postsOf(f[0]).size()), "forum_logourl", ""));
			}
			return Json.ok(out);
		});
		Backend.route(H + "CircleApk/forum", r -> {
			r.user();
			List<Map<String, Object>> all = postsOf(r.p("forum_id"));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> p : page(all, r.i("firstRow", 1) - 1, r.i("listRows", 10))) {
				Store.User u = Store.users.get(p.get("user"));
				out.add(Json.map("post_id", p.get("post_id"), "post_title", p.get("title"), "post_name", u.user_name,
						"post_createtime", String.valueOf(p.get("time")), "pr_count", String.valueOf(replies(p).size()),
						"user_headurl", u.user_headurl));
			}
			return out.isEmpty() ? Json.ok("暂无帖子") : Json.ok(out);
		});
		Backend.route(H + "CircleApk/post", r -> {
			r.user();
			Map<String, Object> p = post(r.p("postId"));
			Store.User u = Store.users.get(p.get("user"));
			return Json.ok(List.of(Json.map("post_id", p.get("post_id"), "post_title", p.get("title"),
					"post_content", p.get("content"), "post_name", u.user_name, "user_headurl", u.user_headurl,
					"post_createtime", String.valueOf(p.get("time")), "post_zan", "0",
					"pr_count", String.valueOf(replies(p).size()), "forum_name", forum(p.get("forum_id").toString())[2])));
		});
		Backend.route(H + "CircleApk/postReply", r -> {
			r.user();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> reply : page(replies(post(r.p("postId"))), r.i("firstRow", 1) - 1,
					r.i("listRows", 10))) {
				Store.User u = Store.users.get(reply.get("user"));
				out.add(Json.map("user_name", u.user_name, "user_headurl", u.user_headurl,
						"pr_content", reply.get("content"), "pr_createtime", String.valueOf(reply.get("time"))));
			}
			return Json.ok(out);
		});
		Backend.route(H + "CircleApk/postReplyAdd", r -> {
			Store.User me = r.user();
			Map<String, Object> p = post(r.p("post_id"));
			if (r.p("pr_content").trim().isEmpty()) return Json.err("回复内容不能为空");
			replies(p).add(Json.map("user", me.user_id, "content", r.p("pr_content"), "time", Store.now()));
			if (!p.get("user").equals(me.user_id)) {
				String circle = forum(p.get("forum_id").toString())[1].equals("3") ? "家长圈" : "学生圈";
				Store.addMessage(p.get("user").toString(), circle, me, me.user_name + "回复了你的帖子：" + p.get("title"),
						r.p("pr_content"), p.get("post_id").toString());
			}
			return Json.ok("回复成功");
		});
		Backend.route(H + "CircleApk/postAdd", r -> {
			Store.User me = r.user();
			if (forum(r.p("forum_id")) == null) return Json.err("版块不存在");
			if (r.p("post_title").trim().isEmpty()) return Json.err("标题不能为空");
			if (r.p("post_content").trim().isEmpty()) return Json.err("内容不能为空");
			posts.add(Json.map("post_id", String.valueOf(Store.nextId()), "forum_id", r.p("forum_id"), "user", me.user_id,
					"title", r.p("post_title"), "content", r.p("post_content"), "time", Store.now(),
					"replies", new ArrayList<Map<String, Object>>()));
			return Json.ok("发帖成功");
		});

		for (String[] list : LISTS) {
			Backend.route(H + "MessageApk/" + list[0], r -> {
				Store.User me = r.user();
				List<Map<String, Object>> mine = new ArrayList<>();
				for (Map<String, Object> m : Store.messages) {
					if (m.get("to").equals(me.user_id) && Arrays.asList(list[1].split(",")).contains(m.get("category"))) {
						mine.add(0, m);
					}
				}
				List<Object> out = new ArrayList<>();
				for (Map<String, Object> m : page(mine, r.i("pageIndex", 0), r.i("pageCount", 50))) {
					Store.User from = Store.users.get(m.get("from"));
					String name = from == null ? "系统" : from.user_name;
					String head = from == null ? "" : from.user_headurl;
					out.add(Json.map("mi_id", m.get("mi_id"), "mi_title", m.get("title"),
							"mi_content", m.get("content"), "mi_createtime", m.get("time"), "mi_tableid", m.get("ref"),
							"mi_senduserid", m.get("from"), "send_user_name", name, "send_user_headurl", head,
							"rec_user_headurl", head, "mi_typename", typename(m.get("category").toString()),
							"mi_type", m.get("category").equals("系统消息") ? "2" : "1", "mi_isread", (Boolean) m.get("read") ? "1" : "0"));
				}
				return Json.ok(out);
			});
		}
		Backend.route(H + "MessageApk/getMsgCount", r -> {
			Store.User me = r.user();
			Map<String, Object> out = Json.map();
			for (String[] list : LISTS) {
				int n = 0;
				for (Map<String, Object> m : Store.messages) {
					if (m.get("to").equals(me.user_id) && !(Boolean) m.get("read")
							&& Arrays.asList(list[1].split(",")).contains(m.get("category"))) n++;
				}
				out.put(list[2], String.valueOf(n));
			}
			return Json.ok(out);
		});
		Backend.route(H + "MessageApk/setRead", r -> {
			Store.User me = r.user();
			for (Map<String, Object> m : Store.messages) {
				if (m.get("to").equals(me.user_id) && m.get("mi_id").equals(r.p("mi_id"))) m.put("read", true);
			}
			return Json.ok("");
		});
		Backend.route(H + "MessageApk/setReadAll", r -> {
			Store.User me = r.user();
			for (Map<String, Object> m : Store.messages) {
				if (m.get("to").equals(me.user_id) && typename(m.get("category").toString()).equals(r.p("msgtype"))) {
					m.put("read", true);
				}
			}
			return Json.ok("");
		});
		Backend.route(H + "UserRelationshipApk/friendsMsgInfo", r -> {
			Store.User me = r.user();
			if (Store.users.get(r.p("receiver")) == null) throw new Req.Refused("用户不存在");
			if (r.p("msgInfo").trim().isEmpty()) throw new Req.Refused("请输入回复信息！");
			Store.addMessage(r.p("receiver"), "私信", me, r.p("msgInfo"), r.p("msgInfo"), me.user_id);
			return Json.ok("发送成功");
		});
		Backend.route(H + "BaseinfoApk/liaotianContentList", r -> {
			Store.User me = r.user();
			String other = r.p("ur_userid");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : Store.messages) {
				boolean toMe = m.get("to").equals(me.user_id) && m.get("from").equals(other);
				if (!m.get("category").equals("私信") || !toMe && !(m.get("to").equals(other) && m.get("from").equals(me.user_id))) {
					continue;
				}
				if (toMe) m.put("read", true);
				Store.User from = Store.users.get(m.get("from"));
				out.add(Json.map("senduser_name", from.user_name, "senduser_headurl", from.user_headurl,
						"mi_createtime", String.valueOf(m.get("time")), "mi_content", m.get("content")));
			}
			return Json.ok(out);
		});

		Backend.route(H + "UserRelationshipApk/infoApply", r -> {
			Store.User me = r.user();
			Store.User friend = Store.users.get(r.p("friendUserid"));
			if (friend == null) return Json.err("用户不存在");
			if (friend == me) return Json.err("不能添加自己为好友");
			String[] rel = relation(me.user_id, friend.user_id);
			if (rel != null && rel[2].equals("1")) return Json.err("你们已经是好友了");
			if (rel != null && rel[0].equals(me.user_id)) return Json.err("已申请，等待对方同意");
			if (rel != null) {
				rel[2] = "1";
			} else {
				relations.add(new String[] { me.user_id, friend.user_id, "0" });
				Store.addMessage(friend.user_id, "系统消息", me, "好友申请", me.user_name + "请求添加你为好友", me.user_id);
			}
			return Json.ok("申请提交成功");
		});
		Backend.route(H + "UserRelationshipApk/infoDel", r -> {
			Store.User me = r.user();
			String[] rel = relation(me.user_id, r.p("friendUserid"));
			if (rel == null) return Json.err("你们还不是好友");
			relations.remove(rel);
			return Json.ok("取消关注成功");
		});
		Backend.route(H + "UserRelationshipApk/infoAcceptApply", r -> {
			Store.User me = r.user();
			String[] rel = relation(me.user_id, r.p("friendUserid"));
			if (rel == null || !rel[1].equals(me.user_id) || rel[2].equals("1")) return Json.err("没有该好友申请");
			rel[2] = "1";
			Store.addMessage(rel[0], "系统消息", me, "好友申请", me.user_name + "同意了你的好友申请", me.user_id);
			return Json.ok("已同意");
		});
		Backend.route(H + "UserRelationshipApk/infoRefuseApply", r -> {
			Store.User me = r.user();
			String[] rel = relation(me.user_id, r.p("friendUserid"));
			if (rel == null || !rel[1].equals(me.user_id) || rel[2].equals("1")) return Json.err("没有该好友申请");
			relations.remove(rel);
			return Json.ok("已拒绝");
		});
		Backend.route(H + "UserRelationshipApk/infoList", r -> Json.ok(people(r.user(), "1", false)));
		Backend.route(H + "UserRelationshipApk/infoDisposeList", r -> Json.ok(people(r.user(), "0", true)));
		Backend.route(H + "UserRelationshipApk/infoDisposeListCount",
				r -> Json.ok(String.valueOf(people(r.user(), "0", true).size())));
		Backend.route(H + "UserRelationshipApk/userSchoolByAcc", r -> found(r.user(), List.of(r.p("account"))));
		Backend.route(H + "UserRelationshipApk/userSchoolByPhones",
				r -> found(r.user(), Arrays.asList(r.p("phones").split(","))));

		Backend.route(H + "StatisticsApk/loadExpertListData", r -> {
			r.user();
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			if (r.p("expert").equals("u")) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
			if (r.p("expert").equals("m")) c.set(Calendar.DAY_OF_MONTH, 1);
			long since = r.p("expert").equals("all") ? 0 : c.getTimeInMillis() / 1000;
			// 按时段内回答的问题数（每个回答给提问者留下一条“回答我的”消息）排名，再按 A豆
			List<Map<String, Object>> ranked = new ArrayList<>();
			for (Store.User u : Store.users.values()) {
				int n = 0;
				for (Map<String, Object> m : Store.messages) {
					if (m.get("category").equals("回答我的") && u.user_id.equals(m.get("from")) && (Long) m.get("time") >= since) n++;
				}
				if (n > 0) ranked.add(Json.map("user_id", u.user_id, "user_name", u.user_name, "user_headurl", u.user_headurl,
						"num", n, "ul_name", null, "user_abean", u.user_abean));
			}
			ranked.sort((a, b) -> a.get("num").equals(b.get("num"))
					? (Integer) b.get("user_abean") - (Integer) a.get("user_abean") : (Integer) b.get("num") - (Integer) a.get("num"));
			return Json.ok(Json.map("List", page(ranked, r.i("pageIndex", 1) - 1, r.i("PageSize", 10)), "Num", ranked.size()));
		});
	}

	static void reset() {
		posts.clear();
		relations.clear();
		forums.clear();
		forums.add(new String[] { "1", "2", "学习交流", "", "学习方法与难题讨论" });
		forums.add(new String[] { "2", "2", "兴趣爱好", "", "课外生活与兴趣" });
		forums.add(new String[] { "3", "3", "家教心得", "", "家长交流教育经验" });
		forums.add(new String[] { "4", "3", "升学资讯", "", "升学考试信息分享" });
	}

	static {
		reset();
	}

	/**
	 * The relation of me to other as UserInfo shows it (userBase isFriends): oneself, yes (friends),
	 * in (my request waits for the other), no.
	 */
	public static synchronized String isFriends(String me, String other) {
		if (me.equals(other)) return "oneself";
		String[] rel = relation(me, other);
		return rel == null ? "no" : rel[2].equals("1") ? "yes" : rel[0].equals(me) ? "in" : "no";
	}

	/** The number of friends a user has (userBase friendCount). */
	public static synchronized int friendCount(String uid) {
		int n = 0;
		for (String[] rel : relations) {
			if (rel[2].equals("1") && (rel[0].equals(uid) || rel[1].equals(uid))) n++;
		}
		return n;
	}

	private static String[] relation(String a, String b) {
		for (String[] rel : relations) {
			if (rel[0].equals(a) && rel[1].equals(b) || rel[0].equals(b) && rel[1].equals(a)) return rel;
		}
		return null;
	}

	/** Friends (ispass "1"), or the requests waiting for me (ispass "0", toMe). */
	private static List<Object> people(Store.User me, String ispass, boolean toMe) {
		List<Object> out = new ArrayList<>();
		for (String[] rel : relations) {
			if (!rel[2].equals(ispass)) continue;
			String other = rel[1].equals(me.user_id) ? rel[0] : !toMe && rel[0].equals(me.user_id) ? rel[1] : null;
			if (other == null) continue;
			Store.User u = Store.users.get(other);
			out.add(Json.map("user_id", u.user_id, "user_name", u.user_name, "user_headurl", u.user_headurl));
		}
		return out;
	}

	/** Users found by account or phone number, with the relation each has to me (ur_ispass, "" for none). */
	private static String found(Store.User me, List<String> keys) {
		List<Object> out = new ArrayList<>();
		for (Store.User u : Store.users.values()) {
			if (u == me || !keys.contains(u.account) && !keys.contains(u.ul_mobilephone)) continue;
			String[] rel = relation(me.user_id, u.user_id);
			out.add(Json.map("user_id", u.user_id, "user_name", u.user_name, "user_headurl", u.user_headurl,
					"bis_name", u.bis_name, "ur_ispass", rel == null ? "" : rel[2]));
		}
		return Json.ok(out);
	}

	private static String typename(String category) {
		return category.equals("系统消息") ? "系统消息提醒" : category;
	}

	private static String[] forum(String id) {
		for (String[] f : forums) {
			if (f[0].equals(id)) return f;
		}
		return null;
	}

	private static List<Map<String, Object>> postsOf(String forumId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : posts) {
			if (p.get("forum_id").equals(forumId)) out.add(0, p);
		}
		return out;
	}

	private static Map<String, Object> post(String id) {
		for (Map<String, Object> p : posts) {
			if (p.get("post_id").equals(id)) return p;
		}
		throw new Req.Refused("帖子不存在");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> replies(Map<String, Object> post) {
		return (List<Map<String, Object>>) post.get("replies");
	}

	/** Page index (0-based) of size rows. */
	private static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.max(0, index) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

}
