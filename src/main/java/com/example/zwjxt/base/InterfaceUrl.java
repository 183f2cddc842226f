/*
 * Gathers every server endpoint address in one place, so that requests such as the version check
 * in CheckAppVersion pass one of these constants instead of building paths themselves. Each value
 * is computed once, while the class initializes, from whatever ApplicationGlobal.ServletUrl holds
 * at that moment. A later change to ServletUrl does not update these strings. The path segment
 * after "/api/" is case-sensitive and must match the constant's suffix exactly.
 */
package com.example.zwjxt.base;

import com.example.zwjxt.utils.ApplicationGlobal;

/**
 * 服务器接口地址：ApplicationGlobal.ServletUrl + "/api/" + 接口名（常量名去掉URL_）。
 * 不是编译期常量，服务器地址在运行时读取。
 */
public class InterfaceUrl {

	// 攻略评论列表、对评论的回复（原常量名未知）
	public static final String URL_BKGL_CommentHF_Submit = ApplicationGlobal.ServletUrl + "/api/BKGL_CommentHF_Submit";
	/**
	 * With server base S this is S + "/api/BKGL_CommentList"; the same pattern holds for every
	 * constant below.
	 */
	public static final String URL_BKGL_CommentList = ApplicationGlobal.ServletUrl + "/api/BKGL_CommentList";
	public static final String URL_BKGL_Star = ApplicationGlobal.ServletUrl + "/api/BKGL_Star";
	public static final String URL_BKGL_TYPE_List = ApplicationGlobal.ServletUrl + "/api/BKGL_TYPE_List";
	public static final String URL_BKGL_ZW = ApplicationGlobal.ServletUrl + "/api/BKGL_ZW";
	public static final String URL_BKGL_ZWDL = ApplicationGlobal.ServletUrl + "/api/BKGL_ZWDL";
	/**
	 * CheckAppVersion.getAppVersionInfo posts an empty parameter list to this address.
	 */
	public static final String URL_CheckAppVersion = ApplicationGlobal.ServletUrl + "/api/CheckAppVersion";
	/**
	 * Collect and UnCollect form a pair with matching path names; the FXBJ_, SCJ_, ZJLX_ and ZTZC_
	 * groups below each have their own collect/uncollect pair.
	 */
	public static final String URL_Collect = ApplicationGlobal.ServletUrl + "/api/Collect";
	/**
	 * The *_Star constants differ only in the name before _Star, and each has its own path, so the
	 * constant chosen decides which endpoint receives the request.
	 */
	public static final String URL_CommentHF_Star = ApplicationGlobal.ServletUrl + "/api/CommentHF_Star";
	public static final String URL_CommentNPNH_Star = ApplicationGlobal.ServletUrl + "/api/CommentNPNH_Star";
	public static final String URL_CommentNP_Star = ApplicationGlobal.ServletUrl + "/api/CommentNP_Star";
	public static final String URL_CommentOPNH_Star = ApplicationGlobal.ServletUrl + "/api/CommentOPNH_Star";
	public static final String URL_Comment_Star = ApplicationGlobal.ServletUrl + "/api/Comment_Star";
	/**
	 * The _jt suffix is part of the path, so Comment_Star and Comment_Star_jt are two distinct
	 * endpoints.
	 */
	public static final String URL_Comment_Star_jt = ApplicationGlobal.ServletUrl + "/api/Comment_Star_jt";
	// 讲堂的评论列表（每条带回复）
	public static final String URL_Comment_List_jt = ApplicationGlobal.ServletUrl + "/api/Comment_List_jt";
	/**
	 * Comment_Submit, Comment_Submit_jt and JTComment_Submit below are three separate paths.
	 */
	public static final String URL_Comment_Submit = ApplicationGlobal.ServletUrl + "/api/Comment_Submit";
	public static final String URL_Comment_Submit_jt = ApplicationGlobal.ServletUrl + "/api/Comment_Submit_jt";
	public static final String URL_FXBJ_CollectNote = ApplicationGlobal.ServletUrl + "/api/FXBJ_CollectNote";
	public static final String URL_FXBJ_NoteList = ApplicationGlobal.ServletUrl + "/api/FXBJ_NoteList";
	public static final String URL_FXBJ_addCustomNote = ApplicationGlobal.ServletUrl + "/api/FXBJ_addCustomNote";
	public static final String URL_FXBJ_unCollectNote = ApplicationGlobal.ServletUrl + "/api/FXBJ_unCollectNote";
	public static final String URL_FXBJ_updateCustomNote = ApplicationGlobal.ServletUrl + "/api/FXBJ_updateCustomNote";
	/**
	 * GetJtMemberList and GetMemberList differ only by "Jt", and that difference carries into the
	 * path.
	 */
	public static final String URL_GetJtMemberList = ApplicationGlobal.ServletUrl + "/api/GetJtMemberList";
	public static final String URL_GetMemberList = ApplicationGlobal.ServletUrl + "/api/GetMemberList";
	public static final String URL_GetMemberpayList = ApplicationGlobal.ServletUrl + "/api/GetMemberpayList";
	public static final String URL_GetRechargepayList = ApplicationGlobal.ServletUrl + "/api/GetRechargepayList";
	public static final String URL_Help = ApplicationGlobal.ServletUrl + "/api/Help";
	public static final String URL_JTComment_Submit = ApplicationGlobal.ServletUrl + "/api/JTComment_Submit";
	public static final String URL_JT_Star = ApplicationGlobal.ServletUrl + "/api/JT_Star";
	/**
	 * The KQCC_ path names keep their mixed case, as in getAllExamSprintByZyid; changing the case
	 * here changes the request path.
	 */
	public static final String URL_KQCC_getAllExamSprintByZyid = ApplicationGlobal.ServletUrl + "/api/KQCC_getAllExamSprintByZyid";
	public static final String URL_KQCC_getExamSprintTopicByTopicIndex = ApplicationGlobal.ServletUrl + "/api/KQCC_getExamSprintTopicByTopicIndex";
	/**
	 * Login, PlatFormLogin, Register, OutRegister and PasswordBack are separate paths, and the
	 * capital F in PlatFormLogin is part of its path.
	 */
	public static final String URL_Login = ApplicationGlobal.ServletUrl + "/api/Login";
	/**
	 * The MNKS_ group mixes lower-case names such as collectErrorTopic and getJuanList with
	 * HistoryList; each string is sent exactly as written.
	 */
	public static final String URL_MNKS_HistoryList = ApplicationGlobal.ServletUrl + "/api/MNKS_HistoryList";
	public static final String URL_MNKS_collectErrorTopic = ApplicationGlobal.ServletUrl + "/api/MNKS_collectErrorTopic";
	public static final String URL_MNKS_getJuanList = ApplicationGlobal.ServletUrl + "/api/MNKS_getJuanList";
	public static final String URL_MNKS_getTopicByIndex = ApplicationGlobal.ServletUrl + "/api/MNKS_getTopicByIndex";
	public static final String URL_MNKS_uploadTopic = ApplicationGlobal.ServletUrl + "/api/MNKS_uploadTopic";
	public static final String URL_OutRegister = ApplicationGlobal.ServletUrl + "/api/OutRegister";
	public static final String URL_PasswordBack = ApplicationGlobal.ServletUrl + "/api/PasswordBack";
	/**
	 * PayForUploadService and PayForUploadServiceCheck are distinct paths; the second only appends
	 * Check.
	 */
	public static final String URL_PayForUploadService = ApplicationGlobal.ServletUrl + "/api/PayForUploadService";
	public static final String URL_PayForUploadServiceCheck = ApplicationGlobal.ServletUrl + "/api/PayForUploadServiceCheck";
	public static final String URL_PayJfForJt = ApplicationGlobal.ServletUrl + "/api/PayJfForJt";
	public static final String URL_PayJfForMember = ApplicationGlobal.ServletUrl + "/api/PayJfForMember";
	public static final String URL_Pay_getOrder = ApplicationGlobal.ServletUrl + "/api/Pay_getOrder";
	public static final String URL_Pay_getWxOrder = ApplicationGlobal.ServletUrl + "/api/Pay_getWxOrder";
	public static final String URL_PlatFormLogin = ApplicationGlobal.ServletUrl + "/api/PlatFormLogin";
	public static final String URL_Register = ApplicationGlobal.ServletUrl + "/api/Register";
	/**
	 * The SCJ_ names differ in the case of their first letter (get*, Collect*, unCollect*), and
	 * that case is kept in the path.
	 */
	public static final String URL_SCJ_CollectJT = ApplicationGlobal.ServletUrl + "/api/SCJ_CollectJT";
	public static final String URL_SCJ_CollectStrategy = ApplicationGlobal.ServletUrl + "/api/SCJ_CollectStrategy";
	public static final String URL_SCJ_getJT = ApplicationGlobal.ServletUrl + "/api/SCJ_getJT";
	public static final String URL_SCJ_getNote = ApplicationGlobal.ServletUrl + "/api/SCJ_getNote";
	public static final String URL_SCJ_getStrategy = ApplicationGlobal.ServletUrl + "/api/SCJ_getStrategy";
	public static final String URL_SCJ_getTopic = ApplicationGlobal.ServletUrl + "/api/SCJ_getTopic";
	public static final String URL_SCJ_unCollectJT = ApplicationGlobal.ServletUrl + "/api/SCJ_unCollectJT";
	public static final String URL_SCJ_unCollectStrategy = ApplicationGlobal.ServletUrl + "/api/SCJ_unCollectStrategy";
	public static final String URL_UnCollect = ApplicationGlobal.ServletUrl + "/api/UnCollect";
	public static final String URL_UpdateYhimgName = ApplicationGlobal.ServletUrl + "/api/UpdateYhimgName";
	public static final String URL_UploadYhimg = ApplicationGlobal.ServletUrl + "/api/UploadYhimg";
	/**
	 * ZJLX_OverTopicList follows unCollectZJLX out of name order; the order has no effect, since
	 * each constant is independent.
	 */
	public static final String URL_ZJLX_CollectZJLX = ApplicationGlobal.ServletUrl + "/api/ZJLX_CollectZJLX";
	public static final String URL_ZJLX_TopicList = ApplicationGlobal.ServletUrl + "/api/ZJLX_TopicList";
	public static final String URL_ZJLX_unCollectZJLX = ApplicationGlobal.ServletUrl + "/api/ZJLX_unCollectZJLX";
	public static final String URL_ZJLX_OverTopicList = ApplicationGlobal.ServletUrl + "/api/ZJLX_OverTopicList";
	/**
	 * ZTZC_collectErrorTopic shares its tail with MNKS_collectErrorTopic but goes to a different
	 * path because of its prefix.
	 */
	public static final String URL_ZTZC_CollectLNZT = ApplicationGlobal.ServletUrl + "/api/ZTZC_CollectLNZT";
	public static final String URL_ZTZC_collectErrorTopic = ApplicationGlobal.ServletUrl + "/api/ZTZC_collectErrorTopic";
	public static final String URL_ZTZC_getTopicByIndex = ApplicationGlobal.ServletUrl + "/api/ZTZC_getTopicByIndex";
	public static final String URL_ZTZC_overYearList = ApplicationGlobal.ServletUrl + "/api/ZTZC_overYearList";
	public static final String URL_ZTZC_unCollectLNZT = ApplicationGlobal.ServletUrl + "/api/ZTZC_unCollectLNZT";
	public static final String URL_getChapter = ApplicationGlobal.ServletUrl + "/api/getChapter";
	// 一个专业的讲堂列表
	public static final String URL_getJT = ApplicationGlobal.ServletUrl + "/api/getJT";
	/**
	 * getJTVE and getJTVEBT are separate paths; the second only appends BT.
	 */
	public static final String URL_getJTVE = ApplicationGlobal.ServletUrl + "/api/getJTVE";
	public static final String URL_getJTVEBT = ApplicationGlobal.ServletUrl + "/api/getJTVEBT";
	public static final String URL_getMainPostList = ApplicationGlobal.ServletUrl + "/api/getMainPostList";
	public static final String URL_getProfession = ApplicationGlobal.ServletUrl + "/api/getProfession";
}
