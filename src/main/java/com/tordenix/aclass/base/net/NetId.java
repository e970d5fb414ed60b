/*
 * Holds the server addresses the network layer sends requests to, as public string constants with
 * no behaviour of their own. A scene subclass returns one of them from getUrl.
 * NetSceneBase.getNetSceneId then passes that same string on as the scene id, and
 * NetSceneCallbackManager uses it as its map key. Several constants hold identical addresses, so
 * requests made through any of them share one callback manager and reach the same listeners. Each
 * is a static final String set from a literal, so Java inlines the value into callers at compile
 * time, and changing one needs the classes that use it to be recompiled.
 */
package com.tordenix.aclass.base.net;

public class NetId {

	/**
	 * NETID_ZSD_TREE and NETID_GET_CUR_VER sit under different controllers of the same host. Like
	 * nearly every entry here, they follow the layout of one front script followed by a controller
	 * segment and an action segment.
	 */
	public static final String NETID_ZSD_TREE = "https://www.eduapp.example/index.php/Home/CommonApk/getKnowtree";
	public static final String NETID_GET_CUR_VER = "https://www.eduapp.example/index.php/Home/BaseinfoApk/appVersion";

	/**
	 * HELP_5AKT and ABOUT_5AKT already end in a query string with a p parameter, so any extra
	 * parameter added to them has to be joined with an ampersand, not a second question mark.
	 */
	public static final String HELP_5AKT = "https://www.eduapp.example/index.php/Home/Index/pageApi?p=bangzhuzhongxin";

	public static final String ABOUT_5AKT = "https://www.eduapp.example/index.php/Home/Index/pageApi?p=guanyuwomen";

	/**
	 * NETID_NEIWEB_PUSH and NETID_LOG_PUSH hold exactly the same login address, so scenes built on
	 * either report to one shared callback manager.
	 */
	public static final String NETID_NEIWEB_PUSH = "https://www.eduapp.example/index.php/Home/LoginApk/login";
	/**
	 * NETID_GETUI_PUSH points at a standalone script outside the front-script routing, so it does
	 * not follow the controller and action layout of the other constants.
	 */
	public static final String NETID_GETUI_PUSH = "https://www.eduapp.example/getui/demo.php";

	public static final String NETID_LOG_PUSH = "https://www.eduapp.example/index.php/Home/LoginApk/login";

	/**
	 * The constants from NETID_CAINA_PUSH through NETID_XUESHENGQUAN_PUSH all target the
	 * MessageApk controller and differ only in the action segment. Each address is distinct, so
	 * each gets its own callback manager.
	 */
	public static final String NETID_CAINA_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/HuidaCaina";
	public static final String NETID_HUIDAPINGLUN_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/HuidaPinglun";
	public static final String NETID_HUIDA_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/getHuidaWode";
	public static final String NETID_QIUZHU_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/getQiuzhuWode";

	public static final String NETID_KAIKE_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/JijiangKaike";
	public static final String NETID_KETANG_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/KetangYuyue";

	public static final String NETID_SETREAD_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/setRead";
	public static final String NETID_SIXIN_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/Sixin";
	public static final String NETID_XITONG_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/Xitong";
	public static final String NETID_XUESHENGQUAN_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/Xueshengquan";

	/**
	 * NETID_USERINFO_PUSH, NETID_USERXIU_PUSH and NETID_GERENSHEZHI_PUSH are three names for one
	 * address. A listener registered for any of them also receives the start, loading and end
	 * events of the other two, and must check the scene object it is handed.
	 */
	public static final String NETID_USERINFO_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/userBase";
	public static final String NETID_USERXIU_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/userBase";
	public static final String NETID_GERENSHEZHI_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/userBase";

	/**
	 * NETID_PHONE_PUSH and NETID_PHONE_PUSH_B are different actions, so despite the shared prefix
	 * they do not share a callback manager.
	 */
	public static final String NETID_PHONE_PUSH = "https://www.eduapp.example/index.php/Home/LoginApk/getVerifyCodePW";
	public static final String NETID_PHONE_PUSH_B = "https://www.eduapp.example/index.php/Home/LoginApk/getVerifyCodeRegi";
	public static final String NETID_RES_PUSH = "https://www.eduapp.example/index.php/Home/LoginApk/register";
	public static final String NETID_FORGETPASS_PUSH = "https://www.eduapp.example/index.php/Home/LoginApk/getPassword";

	// 年级
	public static final String NETID_NIANJIXUEKE_PUSH = "https://www.eduapp.example/index.php/Home/CommonApk/getGradeInfo";
	/**
	 * NETID_NIAN_PUSHS repeats the address of NETID_NIANJIXUEKE_PUSH above, so the two form one
	 * scene id.
	 */
	public static final String NETID_NIAN_PUSHS = "https://www.eduapp.example/index.php/Home/CommonApk/getGradeInfo";
	/**
	 * NETID_TABI_PUSHS has the same address as NETID_ASK_TEAC_COST_PUSH further down, so both map
	 * to one callback key.
	 */
	public static final String NETID_TABI_PUSHS = "https://www.eduapp.example/index.php/Home/SubjectApk/getFaqsRewardamoney";

	/**
	 * Each of the BaseinfoApk list endpoints in this block has its own address, so each list
	 * request has a separate scene id and separate listeners.
	 */
	public static final String NETID_SCHOOLLIST_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/getProvinceList";
	public static final String NETID_SCHOOL_INFO = "https://www.eduapp.example/index.php/Home/BaseinfoApk/getWebInfo";
	public static final String NETID_XIANLIST_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/getCityListByBiaId";
	public static final String NETID_SCHOOLLIST2_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/getSchoolListByBiaId";
	public static final String NETID_MYCENTER_BASEINFO_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/statistical";
	public static final String NETID_AREALIST_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/getAreaListByBiaId";
	/**
	 * NETID_RANKLIST_PUSH and NETID_NIUREN_PUSH point to the same address and therefore to one
	 * callback manager.
	 */
	public static final String NETID_RANKLIST_PUSH = "https://www.eduapp.example/index.php/Home/StatisticsApk/loadExpertListData";
	public static final String NETID_NIUREN_PUSH = "https://www.eduapp.example/index.php/Home/StatisticsApk/loadExpertListData";
	/**
	 * NETID_LIYOULIST_PUSH and NETID_HULUE_PUSH use the Subject controller, not SubjectApk like
	 * the neighbouring entries. The two spellings are different addresses.
	 */
	public static final String NETID_LIYOULIST_PUSH = "https://www.eduapp.example/index.php/Home/Subject/liyouList";
	public static final String NETID_HARD_LEVEL = "https://www.eduapp.example/index.php/Home/SubjectApk/difficultydegree";
	public static final String NETID_HULUE_PUSH = "https://www.eduapp.example/index.php/Home/Subject/hulueOrJieda";
	/**
	 * NETID_ACCEPT_QUESTION is the same address as NETID_HULUE_PUSH, so both scenes share one
	 * callback key.
	 */
	public static final String NETID_ACCEPT_QUESTION = "https://www.eduapp.example/index.php/Home/Subject/hulueOrJieda";

	public static final String NETID_APPLY = "https://www.eduapp.example/index.php/Home/FaqsAppealApk/toAppealApk";
	public static final String NETID_APPLYINFO ="https://www.eduapp.example/index.php/Home/FaqsAppealApk/getAppeal";

	public static final String NETID_MSJY = "https://www.eduapp.example/index.php/Home/SubjectApk/teacherJiYu";
	/**
	 * NETID_USER_PAY is the only constant on a separate payment host. The other AlipayApk entries,
	 * such as NETID_PRICEORDER_PUSH, stay on the main host.
	 */
	public static final String NETID_USER_PAY = "https://pay.eduapp.example/index.php/Home/AlipayApk/card_pay";

	public static final String NETID_PF = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsEval";
	public static final String NETID_RESTEACHER = "https://www.eduapp.example/index.php/Home/SubjectApk/resteacher";

	public static final String NETID_PHONECODE_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/verifyVerificationCode";

	/**
	 * NETID_FRIENDSLIST_PUSH and NETID_FRIENDSLIST_HAOYOU share one address and one callback
	 * manager.
	 */
	public static final String NETID_FRIENDSLIST_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoList";
	public static final String NETID_FRIENDSLIST_HAOYOU = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoList";
	public static final String NETID_CHILDTJ_PUSH = "https://www.eduapp.example/index.php/Home/ChildApk/getChildInfo";
	public static final String NETID_CHICLLIST_PUSH = "https://www.eduapp.example/index.php/Home/ChildApk/getChildList";
	public static final String NETID_CHICLLISTTJ_PUSH = "https://www.eduapp.example/index.php/Home/ChildApk/getChildListTJ";
			
	public static final String NETID_FRIENDSSEARCH_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/userSchoolByAcc";
	public static final String NETID_SCHOOLFRIENDSLIST_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/userSchoolByID";
	public static final String NETID_FRIENDSMSGINFO_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/friendsMsgInfo";
	public static final String NETID_LIAOTIANCONTENTLIST_PUSH = "https://www.eduapp.example/index.php/Home/BaseinfoApk/liaotianContentList";

	public static final String NETID_INFODEL_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoDel";
	public static final String NETID_MYFRIENDSREQUESTCOUNT_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoDisposeListCount";
	public static final String NETID_MYFRIENDSREQUESTLIST_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoDisposeList";
	public static final String NETID_MYFRIENDSNOATTENTION_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoRefuseApply";
	public static final String NETID_MYFRIENDSATTENTION_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoAcceptApply";
	public static final String NETID_CONTACTSLIST_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/userSchoolByPhones";
	public static final String NETID_ADDFRIEND_PUSH = "https://www.eduapp.example/index.php/Home/UserRelationshipApk/infoApply";
	public static final String NETID_EQUIPSOURCE_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/getEquipType";

	/**
	 * NETID_ZHFANG_PUSH equals NETID_FINDEQUIP_GIVEUPEQUIPMENT_PUSH. Likewise NETID_ZHLING_PUSH
	 * equals NETID_FINDEQUIP_RECEIVEEQUIPMENT_PUSH, and NETID_ZBLIST_PUSH equals
	 * NETID_FINDEQUIP_LIST_PUSH, so each pair is one scene id.
	 */
	public static final String NETID_ZHFANG_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/giveUpEquipment";
	public static final String NETID_ID_USERSAVE_PUSH = "https://www.eduapp.example/index.php/Home/UserInfoApk/saveUserInfo";

	public static final String NETID_ZHLING_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/receiveEquipment";
	public static final String NETID_ZBLIST_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/loadMoreEquipList";

	public static final String NETID_ASKX_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/getendsAndXueBa";
			
	public static final String NETID_ASKX_HAOYOU = "https://www.eduapp.example/index.php/Home/SubjectApk/getFriends";
			
	/**
	 * NETID_ASKT_PUSH and NETID_ASKT_PUSHS are identical and share one callback manager.
	 */
	public static final String NETID_ASKT_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/getTeacherList";
	public static final String NETID_ASKT_PUSHS = "https://www.eduapp.example/index.php/Home/SubjectApk/getTeacherList";
	/**
	 * NETID_FCLASS_PUSH equals NETID_CLASSROOM_LIST_PUSH, and NETID_FCLASSXX_PUSH equals
	 * NETID_CLASSROOM_DETAIL_PUSH. Listeners for either name in a pair see the events of both.
	 */
	public static final String NETID_FCLASS_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomList";
	public static final String NETID_FCLASSXX_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomDetial";
	public static final String NETID_STUDENTCIRCLECLASSIFYLIST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/index";
	public static final String NETID_STUDENTCIRCLEPOSTHOST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/post";
	public static final String NETID_STUDENTCIRCLEPOSTLIST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/forum";
	public static final String NETID_STUDENTCIRCLEPOST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/postAdd";
	public static final String NETID_STUDENTCIRCLEPOSTREPLYLIST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/postReply";
	public static final String NETID_STUDENTCIRCLEPOSTREPLYPOST_PUSH = "https://www.eduapp.example/index.php/Home/CircleApk/postReplyAdd";
	/**
	 * NETID_MYCENTER_ASK_ANSWER_LIST_PUSH equals NETID_FAQSLIST_PUSH, so the two share one scene
	 * id.
	 */
	public static final String NETID_MYCENTER_ASK_ANSWER_LIST_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsList";

	public static final String NETID_QUESTIONBC_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsSupplement";
	public static final String NETID_QUESTIONXX_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsDetial";
	public static final String NETID_FAQSZAN_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsZ";
	public static final String NETID_FAQSCAINA_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsAccept";
	public static final String NETID_FAQSLIST_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/faqsList";
	public static final String NETID_ASKTEAC_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/publishToTeacherSave";
	public static final String NETID_QUESTIONHDPL_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/addDiscussion";
	public static final String NETID_QUESTIONHD_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/addFaqsComment";
	public static final String NETID_UPQUESTS_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/publish";

	public static final String NETID_MYCENTER_CLASSROOM_JIESHU_LIST_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomJieshu";
	public static final String NETID_PRICEORDER_PUSH = "https://www.eduapp.example/index.php/Home/AlipayApk/placeOrder";
	public static final String NETID_MYCENTER_EQUIPMENT_LIST_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/myEquip";
	public static final String NETID_ADOU_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/getFaqsRewardabean";
	public static final String NETID_ASK_TEAC_COST_PUSH = "https://www.eduapp.example/index.php/Home/SubjectApk/getFaqsRewardamoney";
	public static final String NETID_ABLIST_PUSH = "https://www.eduapp.example/index.php/Home/AlipayApk/getchouzhieduList";
	public static final String NETID_RECORD_PUSH = "https://www.eduapp.example/index.php/Home/AlipayApk/getOrderList";
	public static final String NETID_MESSAGECOUNT_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/getMsgCount";
	public static final String NETID_CLASSROOM_DETAIL_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomDetial";
	public static final String NETID_BINDPHONE_PUSH = "https://www.eduapp.example/index.php/Home/UserSecurityApk/bindPhone";
	public static final String NETID_CHANGEPWD_PUSH = "https://www.eduapp.example/index.php/Home/UserSecurityApk/changePwdByOldPwd";

	public static final String NETID_MYCENTER_CLASSROOM_YUYUE_LIST_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomYuyue";
	public static final String NETID_CLASSROOM_ADD_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomAdd";
	public static final String NETID_COMPLAINANDSUGGEST_PUSH = "https://www.eduapp.example/index.php/Home/MessageApk/yijian";
	public static final String NETID_CLASSROOM_LIST_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/classroomList";
	public static final String NETID_FINDEQUIP_LIST_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/loadMoreEquipList";
	/**
	 * NETID_ZHUANGBEIMY_PUSH and NETID_MYCENTER_EQUIPMENT_LIST_PUSH are different actions on the
	 * EquipmentApk controller, so they keep separate callback managers.
	 */
	public static final String NETID_ZHUANGBEIMY_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/loadMoreMyEquipList";

	public static final String NETID_ZBXX_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/equipmentDetail";
	public static final String NETID_FINDEQUIP_GIVEUPEQUIPMENT_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/giveUpEquipment";
	public static final String NETID_FINDEQUIP_RECEIVEEQUIPMENT_PUSH = "https://www.eduapp.example/index.php/Home/EquipmentApk/receiveEquipment";
	
	public static final String NETID_TEACHER_UPDATEKNOWLADGE = "https://www.eduapp.example/index.php/Home/ClassroomApk/updateknowladge";
	
	public static final String NETID_TEACHER_DELETEYAOQING = "https://www.eduapp.example/index.php/Home/ClassroomApk/deleteYaoqing";
	
	public static final String NETID_TEACHER_ADDYAOQING = "https://www.eduapp.example/index.php/Home/ClassroomApk/addYaoqing";
	
	/**
	 * The four order and cancel constants for teacher and student each name a distinct action, so
	 * each gets its own scene id.
	 */
	public static final String NETID_CLASSROOM_TEACHER_ORDER_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/addClassroom";
	public static final String NETID_CLASSROOM_TEACHER_CANCEL_ORDER_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/DeleteClassroom";
	public static final String NETID_CLASSROOM_STUDENT_ORDER_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/AddP";
	public static final String NETID_CLASSROOM_STUDENT_CANCEL_ORDER_PUSH = "https://www.eduapp.example/index.php/Home/ClassroomApk/DeleteP";
	// 老师回答
	public static final String NETID_TEACHER_ANSWER = "https://www.eduapp.example/index.php/Home/SubjectApk/addFaqsTeacherCommnet";

}
