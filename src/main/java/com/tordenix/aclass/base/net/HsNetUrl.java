/*
 * Holds the server addresses the client uses, as string constants. A few are full base addresses
 * and the rest are endpoint paths. None of the paths carries a host, so a path gives a full
 * address only after it is joined to a base as a plain string. A path's prefix decides which base
 * it fits. Paths that begin with /Home have no /index.php segment and need a base that already
 * ends in it, while paths that begin with /index.php need the host-only URL_BASE. Several
 * constants hold the same path.
 */
package com.tordenix.aclass.base.net;

/**
 * Every member is a public static final String set from a literal, so it is a compile-time
 * constant that Java inlines into the classes that read it; after a value changes, those classes
 * must be recompiled. HELP_5AKT and ABOUT_5AKT already contain a query string, so any further
 * parameter must be appended with & rather than ?.
 */
public class HsNetUrl {
	/**
	 * Host only, with no /index.php segment and no trailing slash, so it joins directly to the
	 * paths that start with /index.php: URL_BASE + A_DOU ends in
	 * /index.php/Home/BaseinfoApk/userBase.
	 */
	public static final String URL_BASE="https://www.school-app.example";
	/**
	 * A complete address, not a path, so nothing is appended to it; it names the same card_pay
	 * action as URL_USER_PAY_ON, on a different host.
	 */
	public static final String URL_USER_PAY="https://pay.partner-host.example/index.php/Home/AlipayApk/card_pay";
	/**
	 * The same /index.php/Home/AlipayApk/card_pay action as URL_USER_PAY, but on URL_BASE's host,
	 * so choosing between the two chooses which server gets the card payment request.
	 */
	public static final String URL_USER_PAY_ON="https://www.school-app.example/index.php/Home/AlipayApk/card_pay";
	/**
	 * A complete upload address on the same host as URL_PAY; it is used as it stands, with no path
	 * joined on.
	 */
	public static final String URL_USER_SP="https://pay.partner-host.example/index.php/Home/VideoApk/upload";
	/**
	 * Ends in /index.php with no trailing slash, so it joins directly to paths that start with
	 * /Home; joining it to a path that starts with /index.php would repeat that segment.
	 */
	public static final String URL_PAY="https://pay.partner-host.example/index.php";
	/**
	 * Same shape as URL_PAY but on URL_BASE's host: URL_PERSON_RELATED + ID_LOGIN_PUSH gives that
	 * host, then /index.php/Home/LoginApk/login.
	 */
	public static final String URL_PERSON_RELATED="https://www.school-app.example/index.php";

	/**
	 * Ends in a slash, so a stored file name is appended as it is; a name that already starts with
	 * / would produce a double slash.
	 */
	public static final String URL_IMAGE_BASE= "https://www.school-app.example/upload/";

	//网内
	public static final String ID_WEBNEI_STRING= "/Home/LoginApk/login";

	/**
	 * 登录
	 */
	public static final String ID_LOGIN_PUSH = "/Home/LoginApk/login";

	/**
	 * 注册
	 */
	public static final String ID_REGISTER_PUSH = "/Home/LoginApk/register";

	/**
	 * 获取验证码（找回密码）
	 */
	public static final String ID_PHONENUM_PUSH = "/Home/LoginApk/getVerifyCodePW";
	/**
	 * 忘记密码提交修改
	 */
	public static final String ID_FORGETPASS_PUSH = "/Home/LoginApk/getPassword";

	/**
	 * 绑定手机
	 */
	public static final String ID_BINDPHONE = "/Home/UserSecurityApk/bindPhone";
	/**
	 * 校验验证码
	 */
	public static final String ID_PHONECODE_PUSH = "/Home/BaseinfoApk/verifyVerificationCode";

	/**
	 * 获取注册验证码
	 */
	public static final String ID_PHONECODE_PUSH_B = "/Home/LoginApk/getVerifyCodeRegi";

	/**
	 * Unlike the /Home paths around it, this one carries its own /index.php prefix, so it pairs
	 * with URL_BASE.
	 */
	public static final String URL_BIID_CHILD = "/index.php/Home/loginApk/getVerifyCode";
	/**
	 * Also carries the /index.php prefix and so also pairs with URL_BASE.
	 */
	public static final String URL_BD = "/index.php/Home/childApk/bindChild";

	//新版apk下载地址
	public static final String NewApkDownloadURL = "https://www.school-app.example/upload/WAClass";
	
	//消息数量查询
	public static final String ID_MESSAGECOUNT = "/Home/MessageApk/getMsgCount";
	
	
		/**
		 * Points at a script outside the /Home tree, so it does not follow the
		 * Home/controller/action layout of the other paths.
		 */
		public static final String ID_GETUI_PUSH = "/getui/demo.php";
		
	//忽略接口
		public static final String ID_HULUE = "/Home/Subject/hulue";
		
		
		
		
	// 年级信息
	public static final String ID_NIANJI_STRING = "/Home/CommonApk/getGradeInfo";

	public static final String ID_SCHOOL_INFO = "/Home/BaseinfoApk/getWebInfo";
	//获取最新版本
	public static final String ID_GET_CUR_VER = "/Home/BaseinfoApk/appVersion";
	//好友及学霸列表
	public static final String ID_ASKXUEBA_PUSH = "/Home/SubjectApk/getendsAndXueBa";
	/**
	 * Holds the same path as ID_TEACHER_ABS, so both constants reach one endpoint.
	 */
	public static final String ID_ASK_TEAC_COST = "/Home/SubjectApk/getFaqsRewardamoney";

	/**
	 * 全部设为已读
	 */
	public static final String SETREADALL = "/index.php/Home/MessageApk/setReadAll";
	/**
	 * 帮助中心
	 */
	public static final String HELP_5AKT = "/Home/Index/pageApi?p=bangzhuzhongxin";
	public static final String UPDATEKNOWLADGE = "/Home/ClassroomApk/updateknowladge";
	/**
	 * 关于我们
	 */
	public static final String ABOUT_5AKT = "/Home/Index/pageApi?p=guanyuwomen";
	/**
	 * 修改密码
	 */
	public static final String CHANGEPWD = "/Home/UserSecurityApk/changePwdByOldPwd";
	/**
	 * 添加邀请
	 */
	public static final String ADDYAOQING = "/Home/ClassroomApk/addYaoqing";
	/**
	 * 删除邀请
	 */
	public static final String DELETEYAOQING = "/Home/ClassroomApk/deleteYaoqing";
	/**
	 * 好友消息
	 */
	public static final String FRIENDSMSGINFO = "/Home/UserRelationshipApk/friendsMsgInfo";

	/**
	 * 问答悬赏A豆
	 */
	public static final String ID_ADOU_PUSH= "/Home/SubjectApk/getFaqsRewardabean";
	/**
	 * The userBase action appears four times: here with the /index.php prefix for URL_BASE, and as
	 * ID_GERENSHEZHI, ID_USERXIUGAI and ID_USERINFO without it for a base ending in /index.php.
	 * Each form, joined to its matching base, gives the same address.
	 */
	public static final String A_DOU= "/index.php/Home/BaseinfoApk/userBase";
	/**
	 * Carries the /index.php prefix like A_DOU, so it joins to URL_BASE.
	 */
	public static final String F_Del= "/index.php/Home/SubjectApk/del_faqs";
	// 地区
	public static final String ID_AREAINFO= "/Home/BaseinfoApk/getAreaListByBiaId";

	// 学校
	public static final String ID_SCHOOL2INFO= "/Home/BaseinfoApk/getSchoolListByBiaId";
	// 城市
	public static final String ID_XIANINFO= "/Home/BaseinfoApk/getCityListByBiaId";
	// 省份
	public static final String ID_SCHOOLINFO= "/Home/BaseinfoApk/getProvinceList";
	/**
	 * ID_TIWEN and ID_MYHUIDA hold this same path, so the three constants cannot be told apart by
	 * value; a map keyed on the string would merge them into one entry.
	 */
	public static final String ID_QIUZHU= "/Home/MessageApk/getQiuzhuWode";
	public static final String ID_RESTEACHER= "/Home/SubjectApk/resteacher";
	public static final String ID_MSJY= "/Home/SubjectApk/teacherJiYu";
	/**
	 * Same path as ID_ASK_TEAC_COST.
	 */
	public static final String ID_TEACHER_ABS= "/Home/SubjectApk/getFaqsRewardamoney";
	public final static String ID_HARD_LEVEL = "/Home/SubjectApk/difficultydegree";
	/**
	 * Same path as ID_ASKTEACHER_PUSHS.
	 */
	public final static String ID_ASKTEACHER_PUSH = "/Home/SubjectApk/getTeacherList";
	// 提问
	public static final String ID_UPQUESTION_STRING= "/Home/SubjectApk/publish";
	public static final String ID_TEACHER_ANSWER= "/Home/SubjectApk/addFaqsTeacherCommnet"; //老师回答
	//订单记录
	public static final String ID_Record= "/Home/AlipayApk/getOrderList";
    //查询剩余时间
    public static final String SY_TIME= "/index.php/Home/AlipayApk/time_left";
	 // 向老师提问
	public static final String ID_UPQUESTION_T_STRING= "/Home/SubjectApk/publishToTeacherSave";
	 //点赞
	public static final String ID_FAQS_ZAN= "/Home/SubjectApk/faqsZ";
	 //采纳
	public static final String ID_FAQS_CAINA= "/Home/SubjectApk/faqsAccept";
	 //问答列表
	public static final String ID_FAQSLIST_STRING= "/Home/SubjectApk/faqsList";
	 //保存用户信息
	public static final String ID_USERSAVE= "/Home/UserInfoApk/saveUserInfo";
	// 老师列表
	public static final String ID_ASKTEACHER_PUSHS= "/Home/SubjectApk/getTeacherList";
	 // 年级信息
	public static final String ID_NIANJI_STRINGS= "/Home/CommonApk/getGradeInfo";
	//问答评价
	public static final String ID_FAQS_PF= "/Home/SubjectApk/faqsEval"; 
	//好友列表
	public static final String ID_ASKXUEBA_HAOYOU= "/Home/SubjectApk/getFriends";
	//个人中心问答列表
	public static final String ID_MYCENTER_ASK_ANSWER_LIST = "/Home/SubjectApk/faqsList";
	//个人设置
	public static final String ID_GERENSHEZHI = "/Home/BaseinfoApk/userBase";
	/**
	 * One of the four userBase constants described at A_DOU.
	 */
	public static final String ID_USERXIUGAI = "/Home/BaseinfoApk/userBase";
	 //知识树
	public static final String ID_ZSD_TREE = "/Home/CommonApk/getKnowtree";
	
	 // 个人中心统计
	public static final String ID_MYCENTER_BASEINFO = "/Home/BaseinfoApk/statistical";
	public static final String ID_CLASSROOM_TEACHER_ORDER = "/Home/ClassroomApk/addClassroom";
	public static final String ID_CLASSROOM_STUDENT_ORDER = "/Home/ClassroomApk/AddP";
	
	public static final String ID_QUESTIONBC = "/Home/SubjectApk/faqsSupplement"; //问答补充
	
	public static final String ID_CLASSROOM_STUDENT_CANCEL_ORDER = "/Home/ClassroomApk/DeleteP";
	public static final String ID_CLASSROOM_TEACHER_CANCEL_ORDER = "/Home/ClassroomApk/DeleteClassroom";
	
	//翻转课堂
	public static final String ID_FANZHUANXX_CLASS = "/Home/ClassroomApk/classroomDetial";
	/**
	 * Same path as ID_CLASSROOM_LIST, and ID_FANZHUANXX_CLASS above matches ID_CLASSROOM_DETAIL.
	 */
	public static final String ID_FANZHUAN_CLASS = "/Home/ClassroomApk/classroomList";
	
	/**
	 * Same path as ID_MYCENTER_CLASSROOM_YUYUE_LIST.
	 */
	public static final String ID_YUYUE_CLASS = "/Home/ClassroomApk/classroomYuyue";
	/**
	 * Same path as ID_MYCENTER_CLASSROOM_JIESHU_LIST.
	 */
	public static final String ID_OVER_CLASS = "/Home/ClassroomApk/classroomJieshu";
	//回答问答提交
	public static final String ID_QUESTIONHD = "/Home/SubjectApk/addFaqsComment";
	//问答详情
	public static final String ID_QUESTIONXX = "/Home/SubjectApk/faqsDetial";
	public static final String ID_HUIDACAINA = "/Home/MessageApk/HuidaCaina";
	//回复评论
	public static final String ID_QUESTIONHDPL = "/Home/SubjectApk/addDiscussion";
	public static final String ID_MYCENTER_CLASSROOM_YUYUE_LIST = "/Home/ClassroomApk/classroomYuyue";
	public static final String ID_MYCENTER_CLASSROOM_JIESHU_LIST = "/Home/ClassroomApk/classroomJieshu";
	
	public static final String ID_CLASSROOM_ADD = "/Home/ClassroomApk/classroomAdd";

	public static final String ID_CHILDTJ = "/Home/ChildApk/getChildInfo";
	public static final String ID_CHILDLIST = "/Home/ChildApk/getChildList";
	public static final String ID_CHILDLISTTJ = "/Home/ChildApk/getChildListTJ";
	// 消息
	public static final String LIAOTIANCONTENTLIST = "/Home/BaseinfoApk/liaotianContentList";
	public static final String ID_HUIDAPINGLUN = "/Home/MessageApk/HuidaPinglun";
	public static final String ID_KETANGYUYUE = "/Home/MessageApk/KetangYuyue";
	public static final String ID_XITONG = "/Home/MessageApk/Xitong";
	public static final String ID_SIXIN = "/Home/MessageApk/Sixin";
	public static final String ID_HUIDAWODE = "/Home/MessageApk/getHuidaWode";
	public static final String ID_JIJIANGKAIKE = "/Home/MessageApk/JijiangKaike";
	/**
	 * Shares its path with ID_QIUZHU and ID_MYHUIDA.
	 */
	public static final String ID_TIWEN = "/Home/MessageApk/getQiuzhuWode";
	public static final String ID_MYHUIDA = "/Home/MessageApk/getQiuzhuWode";

	public static final String ID_SETREAD = "/Home/MessageApk/setRead";
	public static final String ID_XUESHENGQUAN = "/Home/MessageApk/Xueshengquan";
	
	public static final String ID_COMPLAINANDSUGGEST = "/Home/MessageApk/yijian";
	public static final String ID_ADDFRIEND = "/Home/UserRelationshipApk/infoApply";
	
	
	
    public static final String ID_SCHOOLFRIENDSLIST ="/Home/UserRelationshipApk/userSchoolByID";
    
    
    public static final String ID_CONTACTSLIST ="/Home/UserRelationshipApk/userSchoolByPhones";
	
	
	/**
	 * Same path as ID_ZHUANGBEFANG.
	 */
	public static final String ID_FINDEQUIP_GIVEUPEQUIPMENT = "/Home/EquipmentApk/giveUpEquipment";
	/**
	 * Same path as ID_ZHUANGBEIlING.
	 */
	public static final String ID_FINDEQUIP_RECEIVEEQUIPMENT = "/Home/EquipmentApk/receiveEquipment";
	public static final String ID_EQUIPSOURCE = "/Home/EquipmentApk/getEquipType";
	
	
	/**
	 * Same path as ID_FINDEQUIP_LIST.
	 */
	public static final String ID_ZHUANGBEI_LIST = "/Home/EquipmentApk/loadMoreEquipList";
	public static final String ID_ZHUANGBEI_XX = "/Home/EquipmentApk/equipmentDetail";  //详情
	public static final String ID_ZHUANGBEI_MY = "/Home/EquipmentApk/loadMoreMyEquipList";  //我的装备
	public static final String ID_ZHUANGBEIlING = "/Home/EquipmentApk/receiveEquipment";  //申请领取
	public static final String ID_ZHUANGBEFANG = "/Home/EquipmentApk/giveUpEquipment";
	
	public static final String ID_MYFRIENDSREQUESTLIST = "/Home/UserRelationshipApk/infoDisposeList";
	public static final String ID_MYFRIENDSNOATTENTION = "/Home/UserRelationshipApk/infoRefuseApply";
	public static final String ID_MYFRIENDSATTENTION = "/Home/UserRelationshipApk/infoAcceptApply";
	public static final String ID_PRICEORDER = "/Home/AlipayApk/placeOrder";//下单
	public static final String ID_ABLIST = "/Home/AlipayApk/getchouzhieduList";//充值列表

	/**
	 * Carries the /index.php prefix, as URL_A_DOU_STATUS does, so both join to URL_BASE rather
	 * than to URL_PAY or URL_PERSON_RELATED.
	 */
	public static final String URL_A_DOU = "/index.php/Home/UserInfoApk/task";//任务
	public static final String URL_A_DOU_STATUS = "/index.php/Home/UserInfoApk/UserTaskStatus";//任务状态

	public static final String ID_MYFRIENDSREQUESTCOUNT= "/Home/UserRelationshipApk/infoDisposeListCount";
	public static final String ID_FINDEQUIP_LIST = "/Home/EquipmentApk/loadMoreEquipList";
	public static final String ID_INFODEL = "/Home/UserRelationshipApk/infoDel";
	public static final String ID_FRIENDSLIST = "/Home/UserRelationshipApk/infoList";
	public static final String ID_FRIENDSSEARCH = "/Home/UserRelationshipApk/userSchoolByAcc";
	public static final String ID_USERINFO = "/Home/BaseinfoApk/userBase";
	
	public static final String ID_CLASSROOM_LIST = "/Home/ClassroomApk/classroomList";
	public static final String ID_CLASSROOM_DETAIL = "/Home/ClassroomApk/classroomDetial";
	/**
	 * Names the myEquip action, which is a different action from the loadMoreMyEquipList path in
	 * ID_ZHUANGBEI_MY.
	 */
	public static final String ID_MYCENTER_EQUIPMENT_LIST = "/Home/EquipmentApk/myEquip";
	/**
	 * ID_NIUREN holds this same path.
	 */
	public static final String ID_RANKLIST = "/Home/StatisticsApk/loadExpertListData";
	public static final String ID_NIUREN = "/Home/StatisticsApk/loadExpertListData";

	//申诉
	public static final String ID_APPLY = "/Home/FaqsAppealApk/toAppealApk";//申诉
	public static final String ID_APPLYINFO = "/Home/FaqsAppealApk/getAppeal";//申诉信息
	/**
	 * Uses the Subject controller, not SubjectApk, just as ID_HULUE does.
	 */
	public static final String ID_ACCEPT_QUESTION = "/Home/Subject/hulueOrJieda";//忽略或解答


	/**
	 * All seven OriginalApk paths carry the /index.php prefix and join to URL_BASE.
	 */
	public static final String ORIGINAL_TEACHER_LIST = "/index.php/Home/OriginalApk/originalOfTeacher";//教师原创
	public static final String ORIGINAL_STUDENT_LIST = "/index.php/Home/OriginalApk/originalOfStudent";//学生原创
	public static final String ORIGINAL_ADD = "/index.php/Home/OriginalApk/addOriginal"; //发布原创
	public static final String ORIGINAL_DETAILE = "/index.php/Home/OriginalApk/originalInfo";//原创详情
	public static final String ORIGINAL_REPLY = "/index.php/Home/OriginalApk/reply";//原创留言
	public static final String ORIGINAL_ACCEPT = "/index.php/Home/OriginalApk/acceptOriginal";//原创采纳
	public static final String ORIGINAL_REFUSE = "/index.php/Home/OriginalApk/refuseOriginal";//原创拒绝

	//学生圈
	public  final static  String ID_STUDENTCIRCLECLASSIFYLIST = "/Home/CircleApk/index";//分类
	/**
	 * The CircleApk paths have no /index.php prefix, so they need a base that already ends in it.
	 */
	public  final static  String ID_STUDENTCIRCLEPOSTLIST = "/Home/CircleApk/forum";//帖子列表
	public  final static  String ID_STUDENTCIRCLEPOSTHOST = "/Home/CircleApk/post";//帖子
	public  final static  String ID_STUDENTCIRCLEPOSTREPLYLIST = "/Home/CircleApk/postReply";//帖子回复列表
	public  final static  String ID_STUDENTCIRCLEPOSTREPLYPOST= "/Home/CircleApk/postReplyAdd";//发帖回复
	public  final static  String ID_STUDENTCIRCLEPOST= "/Home/CircleApk/postAdd";//发帖



}
