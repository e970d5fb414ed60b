/*
 * Turns one user-profile JSON object into display-ready strings in the constructor; the getters
 * and setters only read and replace fields. Most values come from optString with the text "null"
 * stripped or swapped for a placeholder, and several get a Chinese label prefix for direct
 * display. Sex, grade and school are derived rather than copied, and both address descriptions are
 * assembled from region fields read earlier.
 */
package com.tordenix.aclass.beans;

import com.tordenix.aclass.common.IconBeanImpl;

import org.json.JSONObject;

/**
 * 获取好友信息(我的)的JSON串拆封类
 */
public class AclassUserInfoBean extends IconBeanImpl {

	// 用户id
	private String userId;
	// 用户名字
	private String userName;
	// 爱豆数量
	private String aDou;
	// 爱币数量
	private String aBi;
	// 性别
	private String sex;
	// 生日
	private String brith;
	// 血型
	private String bloodtype;
	// 家乡省市县
	private String domicileplaceId;
	private String domicilProvince;
	private String domicilCity;
	private String domicilArea;
	// 家乡地址
	private String domicilAdress;
	// 现居省市县
	private String adressplaceId;
	private String adressPovince;
	private String adressCity;
	private String adressArea;
	// 现居地址
	private String adress;
	// 用户头像
	private String user_headurl;
	// 年级信息
	private String grade;
	// 学校信息
	private String bis_name;
	// 电邮
	private String email;
	// 家乡详细地址
	private String domicilDesc;
	// 现居详细地址
	private String addressDesc;
	// QQ
	private String qq;
	// 新浪微博
	private String weibo;
	// 人人
	private String renren;
	// 账号等级
	private String level;
	// 朋友总数
	private String friendCount;
	// 朋友总数
	private String friendsNum;
	// 是否为好友
	private String isFriends;
	// 用户类型（4为家长帐号）
	private String userType;

	/**
	 * Field order matters only for domicilDesc and addressDesc, which read the region fields
	 * assigned earlier in this constructor; every other assignment is an independent read.
	 */
	public AclassUserInfoBean(JSONObject _obj) {

		super("https://www.school-portal.example" + _obj.optString("user_headurl"));
		// replace removes every occurrence of "null", which is the text optString returns for a
		// JSON null, but it also removes "null" appearing inside real text.
		userId = _obj.optString("user_id").replace("null", "");
		userName = _obj.optString("user_name").replace("null", "");
		aDou = _obj.optString("user_abean").replace("null", "");
		aBi = _obj.optString("user_amoney").replace("null", "");
		// user_sex "0" gives 女 and "1" gives 男; a missing key, a JSON null or any other value
		// keeps 保密.
		String  _sex="保密";
		if("0".equals(_obj.optString("user_sex"))){
			_sex="女";
		}else if("1".equals(_obj.optString("user_sex"))){
			_sex="男";
		}
		sex = "性别：" + _sex;
		// The label is added after stripping, so an absent birthday still shows "生日：" with nothing
		// after it.
		brith = "生日：" + _obj.optString("user_brith").replace("null", "");
		bloodtype = "血型：" + _obj.optString("user_bloodtype").replace("null", "");
		domicileplaceId = _obj.optString("user_domicileplace").replace("null", "");
		domicilProvince = _obj.optString("domicileplace_province").replace("null", "");
		domicilCity = _obj.optString("domicileplace_city").replace("null", "");
		domicilArea = _obj.optString("domicileplace_area").replace("null", "");
		domicilAdress = _obj.optString("user_homeadress").replace("null", "");
		adressplaceId = _obj.optString("user_adressplace").replace("null", "");
		adressPovince = _obj.optString("adressplace_province").replace("null", "");
		adressCity = _obj.optString("adressplace_city").replace("null", "");
		adressArea = _obj.optString("adressplace_area").replace("null", "");
		adress = _obj.optString("user_adress").replace("null", "");
		user_headurl = _obj.optString("user_headurl").replace("null", "");
		// For user type "4" the grade and school texts are fixed, and user_grade and bis_name are
		// not read at all.
		if (_obj.optString("ul_usertype").equals("4")) {
			grade = "年级：家长帐号,无年级信息";
			bis_name = "学校地址：家长帐号,无学校信息";
		} else {
			// Values longer than three characters are split on the literal 全部, so "X全部Y" gives
			// ["X", "Y"] and grade "年级：Y"; any parts after the second are dropped.
			if (_obj.optString("user_grade").length() > 3) {
				String[] nianji = _obj.optString("user_grade")
						.split("\\全部");
				// split drops trailing empty parts, so "X全部" yields one element and falls to the
				// whole-value branch. So does "null" (four characters, no 全部), which then becomes
				// 暂无.
				if (nianji.length > 1) {
					grade = "年级：" + nianji[1];
				} else {
					// 不含"全部"（如 "null"）时按原值显示
					grade = "年级："
							+ _obj.optString("user_grade").replace("null", "暂无");
				}
			} else {
				// Short values skip the split; "" gives just "年级：", because only the exact text
				// "null" is swapped for 暂无.
				grade = "年级："
						+ _obj.optString("user_grade").replace("null", "暂无");
			}
			// A missing school shows nothing after the label, while a JSON null shows 无学校信息.
			bis_name = "学校地址："
					+ _obj.optString("bis_name").replace("null", "无学校信息");
		}
		email = _obj.optString("user_email").replace("null", "");
		// Joins the already stripped province, city, area and street parts after the label; an
		// empty part adds nothing, so an all-empty record shows only "家乡地址：".
		domicilDesc = "家乡地址：" + domicilProvince + domicilCity + domicilArea
				+ domicilAdress;
		domicilDesc = domicilDesc.replace("null", "");
		// Same assembly for the current residence, from the adressplace fields and user_adress.
		addressDesc = "居住地：" + adressPovince + adressCity + adressArea + adress;
		addressDesc = addressDesc.replace("null", "");
		qq = _obj.optString("ul_qq").replace("null", "");
		weibo = _obj.optString("ul_twitter").replace("null", "");
		renren = _obj.optString("ul_renren").replace("null", "");
		// Unlike most fields, level shows 暂无 instead of an empty string for a JSON null.
		level = _obj.optString("ul_name").replace("null", "暂无");
		friendCount = _obj.optString("friendCount").replace("null", "");
		// isFriends and userType are not stripped, so a JSON null stays here as the text "null".
		isFriends = _obj.optString("isFriends");
		userType = _obj.optString("ul_usertype");
	}
	
	public String getBis_name() {
		return bis_name;
	}

	public void setBis_name(String bis_name) {
		this.bis_name = bis_name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getaDou() {
		return aDou;
	}

	public void setaDou(String aDou) {
		this.aDou = aDou;
	}

	public String getaBi() {
		return aBi;
	}

	public void setaBi(String aBi) {
		this.aBi = aBi;
	}

	/**
	 * The constructor never sets friendsNum, so this returns null until setFriendsNum is called;
	 * friendCount is the field filled from the JSON.
	 */
	public String getFriendsNum() {
		return friendsNum;
	}

	public void setFriendsNum(String friendsNum) {
		this.friendsNum = friendsNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBrith() {
		return brith;
	}

	public void setBrith(String brith) {
		this.brith = brith;
	}

	public String getBloodtype() {
		return bloodtype;
	}

	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}

	public String getDomicileplaceId() {
		return domicileplaceId;
	}

	public void setDomicileplaceId(String domicileplaceId) {
		this.domicileplaceId = domicileplaceId;
	}

	public String getDomicilProvince() {
		return domicilProvince;
	}

	public void setDomicilProvince(String domicilProvince) {
		this.domicilProvince = domicilProvince;
	}

	public String getDomicilCity() {
		return domicilCity;
	}

	public void setDomicilCity(String domicilCity) {
		this.domicilCity = domicilCity;
	}

	public String getDomicilArea() {
		return domicilArea;
	}

	public void setDomicilArea(String domicilArea) {
		this.domicilArea = domicilArea;
	}

	public String getDomicilAdress() {
		return domicilAdress;
	}

	public void setDomicilAdress(String domicilAdress) {
		this.domicilAdress = domicilAdress;
	}

	public String getAdressplaceId() {
		return adressplaceId;
	}

	public void setAdressplaceId(String adressplaceId) {
		this.adressplaceId = adressplaceId;
	}

	public String getAdressPovince() {
		return adressPovince;
	}

	public void setAdressPovince(String adressPovince) {
		this.adressPovince = adressPovince;
	}

	public String getAdressCity() {
		return adressCity;
	}

	public void setAdressCity(String adressCity) {
		this.adressCity = adressCity;
	}

	public String getAdressArea() {
		return adressArea;
	}

	public void setAdressArea(String adressArea) {
		this.adressArea = adressArea;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDomicilDesc() {
		return domicilDesc;
	}

	public void setDomicilDesc(String domicilDesc) {
		this.domicilDesc = domicilDesc;
	}

	public String getAddressDesc() {
		return addressDesc;
	}

	public void setAddressDesc(String addressDesc) {
		this.addressDesc = addressDesc;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getRenren() {
		return renren;
	}

	public void setRenren(String renren) {
		this.renren = renren;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(String friendCount) {
		this.friendCount = friendCount;
	}

	public String getUser_headurl() {
		return user_headurl;
	}

	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}

	public void setIsFriends(String isFriends) {
		this.isFriends = isFriends;
	}

	public String getIsFriends() {
		return this.isFriends;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
