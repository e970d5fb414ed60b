/*
 * Backend stand-in (not the real server): accounts, verification codes, login, register, password reset, app version.
 * There is no SMS gateway: a code is issued per phone and kept here (tests read it from codes); the
 * reply only says it was sent, and the server checks it when it comes back.
 */
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountRoutes {

	/** The newest app version offered (the app's own versionCode is 1); a test may raise it. */
	public static int versionNum = 1;
	/** The code last issued to each phone. */
	public static final Map<String, String> codes = new HashMap<>();
	/** Phones whose code was checked by verifyVerificationCode: they may set a new password once. */
	static final Set<String> verified = new HashSet<>();
	private static final SecureRandom random = new SecureRandom();

	static void register() {
		Backend.route("/index.php/Home/BaseinfoApk/appVersion", r -> Json.ok(Json.map("versionNum", versionNum,
				"versionDescribe", "", "ssi_schoolid", "1")));
		Backend.route("/index.php/Home/LoginApk/login", r -> {
			Store.User u = Store.byAccount(r.p("account"));
			if (u == null) {
				throw new Req.Refused("账号不存在");
			}
			// Manual login sends the MD5 hex, auto-login the plain password.
			String pwd = r.p("ul_password");
			if (!u.md5pwd.equalsIgnoreCase(pwd) && !u.md5pwd.equals(Store.md5(pwd))) {
				throw new Req.Refused("密码错误");
			}
			return Json.ok(Json.map("user_name", u.user_name, "user_id", u.user_id, "ul_usertype", u.ul_usertype,
					"user_headurl", u.user_headurl, "ssi_schoolid", u.ssi_schoolid, "loginStatic", "",
					"ul_flag", u.ul_flag));
		});
		Backend.route("/index.php/Home/LoginApk/getVerifyCodeRegi", r -> issue(r.p("value")));
		Backend.route("/index.php/Home/LoginApk/getVerifyCodePW", r -> {
			if (Store.byAccount(r.p("value")) == null) {
				throw new Req.Refused("该手机号未注册");
			}
			return issue(r.p("value"));
		});
		Backend.route("/index.php/Home/LoginApk/register", r -> {
			String phone = r.p("account");
			checkCode(phone, r.p("testMobilePhone"));
			if (Store.byAccount(phone) != null) {
				throw new Req.Refused("该手机号已注册");
			}
			int type = r.i("ul_usertype", 0);
			if (type != 2 && type != 3 && type != 4) {
				throw new Req.Refused("用户类型有误");
			}
			String pwd = checkPassword(r.p("ul_password"));
			if (!pwd.equals(r.p("ul_password2"))) {
				throw new Req.Refused("两次输入的密码不一致");
			}
			Store.User u = Store.addUser(phone, pwd, type);
			u.ul_mobilephone = phone;
			codes.remove(phone);
			return Json.ok(Json.map("user_id", u.user_id));
		});
		Backend.route("/index.php/Home/BaseinfoApk/verifyVerificationCode", r -> {
			checkCode(r.p("account"), r.p("code"));
			verified.add(r.p("account"));
			return Json.ok("");
		});
		Backend.route("/index.php/Home/LoginApk/getPassword", r -> {
			String phone = r.p("account");
			Store.User u = Store.byAccount(phone);
			if (u == null || !verified.contains(phone)) {
				throw new Req.Refused("请先验证手机号");
			}
			u.md5pwd = Store.md5(checkPassword(r.p("password1")));
			verified.remove(phone);
			codes.remove(phone);
			return Json.ok("");
		});
	}

	static void reset() {
		versionNum = 1;
		codes.clear();
		verified.clear();
	}

	/** A new six-digit code for the phone, replacing any earlier one; the reply does not hold it. */
	private static String issue(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Req.Refused("手机号格式有误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return Json.ok("验证码已发送");
	}

	/** Refuses unless code is the one last issued to phone. */
	public static void checkCode(String phone, String code) {
		if (code.length() == 0 || !code.equals(codes.get(phone))) {
			throw new Req.Refused("验证码错误");
		}
	}

	private static String checkPassword(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 20) {
			throw new Req.Refused("密码长度应为6~20位");
		}
		return pwd;
	}
}
