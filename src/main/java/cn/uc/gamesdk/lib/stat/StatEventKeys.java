/*
 * Holds the string names of statistics events as public static final constants, plus a nested
 * class of statistics parameter names, with no methods or state. The value of each field, not its
 * name, is the text handed on, so renaming a field stays local but changing a value changes the
 * name that gets reported. Values come in two spellings, upper case with underscores and lower
 * case with underscores. A few values are String.format templates whose %s slot must be filled
 * before use.
 */
package cn.uc.gamesdk.lib.stat;

/**
 * Every field is a compile-time constant, which Java copies into each class that reads it, so
 * after a value changes every class using it must be rebuilt or it keeps the old text. Nothing
 * here checks that two values differ, so search the file for a new value before adding it.
 */
public class StatEventKeys {
	/**
	 * In this upper-case block each field name is the camel-case form of its value, e.g.
	 * LW_SMS_SEND_SUCC becomes lwSmsSendSucc, so a key can be found from either side.
	 */
	public static final String lwSmsSendSucc = "LW_SMS_SEND_SUCC";
	public static final String lwSmsSendFail = "LW_SMS_SEND_FAIL";
	public static final String lwSwitchManualLogin = "LW_SWITCH_MANUAL_LOGIN";
	public static final String lwUcLoginB = "LW_UC_LOGIN_B";
	public static final String lwTicketLoginB = "LW_TICKET_LOGIN_B";
	public static final String lwSmsLoginB = "LW_SMS_LOGIN_B";
	public static final String lwSmsSendB = "LW_SMS_SEND_B";
	public static final String lwToUcOrPhoneLoginLayoutB = "LW_TO_UC_OR_PHONE_LOGIN_LAYOUT_B";
	public static final String lwToPhoneLayoutB = "LW_TO_PHONE_LAYOUT_B";
	public static final String lwToUcLayoutB = "LW_TO_UC_LAYOUT_B";
	public static final String lwToRegisterLayoutB = "LW_TO_REGISTER_LAYOUT_B";
	public static final String lwRegisterB = "LW_REGISTER_B";
	public static final String lwChangerpasswordB = "LW_CHANGERPASSWORD_B";
	public static final String lwRegisterLoginB = "LW_REGISTER_LOGIN_B";
	public static final String lwCaptchaShow = "LW_CAPTCHA_SHOW";
	public static final String lwCaptchaSubmitB = "LW_CAPTCHA_SUBMIT_B";
	/**
	 * These seven LW_SHOW_TYPE_ keys are not the whole set: LW_SHOW_TYPE_INIT_LOGIN_INFO is
	 * declared further down among the call keys.
	 */
	public static final String lwShowTypeSmscodeSend = "LW_SHOW_TYPE_SMSCODE_SEND";
	public static final String lwShowTypeSmscodeLogin = "LW_SHOW_TYPE_SMSCODE_LOGIN";
	public static final String lwShowTypeTicketLogin = "LW_SHOW_TYPE_TICKET_LOGIN";
	public static final String lwShowTypeRegisterPassword = "LW_SHOW_TYPE_REGISTER_PASSWORD";
	public static final String lwShowTypeRegisterSuccess = "LW_SHOW_TYPE_REGISTER_SUCCESS";
	public static final String lwShowTypeUcLogin = "LW_SHOW_TYPE_UC_LOGIN";
	public static final String lwShowTypeUpdatePassword = "LW_SHOW_TYPE_UPDATE_PASSWORD";
	/**
	 * The LW_LOGIN_FAIL_ reasons are split, three here and six more further down starting at
	 * LW_LOGIN_FAIL_ERRORNETWORK, while the bare LW_LOGIN_FAIL sits with the success and failure
	 * pairs near the end.
	 */
	public static final String lwLoginFailNonetwork = "LW_LOGIN_FAIL_NONETWORK";
	public static final String lwLoginFailErrorpassword = "LW_LOGIN_FAIL_ERRORPASSWORD";
	public static final String lwLoginFailErroraccount = "LW_LOGIN_FAIL_ERRORACCOUNT";
	public static final String lwInit = "LW_INIT";
	/**
	 * From here the values switch to lower case, and some keep inner camel case, such as
	 * st_login_randomPass_change and st_notice_beforeLogin_p. A value must be copied exactly and
	 * cannot be rebuilt by lower-casing the field name.
	 */
	public static final String stInitBegin = "st_init_begin";
	public static final String stInitUpdate = "st_init_update";
	public static final String stInitEnd = "st_init_end";
	public static final String stLoginCall = "st_login_call";
	public static final String stLoginShow = "st_login_show";
	public static final String stLoginAutologin = "st_login_autologin";
	public static final String stLoginClick = "st_login_click";
	public static final String stLoginServerclose = "st_login_serverclose";
	public static final String stLoginAlphatest = "st_login_alphatest";
	public static final String stLoginRandomPassChange = "st_login_randomPass_change";
	public static final String stLoginSucc = "st_login_succ";
	public static final String stLoginFail = "st_login_fail";
	/**
	 * The before-login and after-login notice keys form two matching pairs, each a _p key followed
	 * by a close _c key.
	 */
	public static final String stNoticeBeforeLoginP = "st_notice_beforeLogin_p";
	public static final String stNoticeBeforeLoginCloseC = "st_notice_beforeLogin_close_c";
	public static final String stNoticeAfterLoginP = "st_notice_afterLogin_p";
	public static final String stNoticeAfterLoginCloseC = "st_notice_afterLogin_close_c";
	/**
	 * The exit dialog keys come in two parallel sets, normal and ng, each with a _p key and button
	 * keys ending in _c. The ng set's exit key is declared much further down as
	 * stExitdialogNgExitC, which gives normal four button keys and ng five.
	 */
	public static final String stExitdialogNormalP = "st_exitdialog_normal_p";
	public static final String stExitdialogNormalCancelC = "st_exitdialog_normal_cancel_c";
	public static final String stExitdialogNormalGiftC = "st_exitdialog_normal_gift_c";
	public static final String stExitdialogNormalBbsC = "st_exitdialog_normal_bbs_c";
	public static final String stExitdialogNormalExitC = "st_exitdialog_normal_exit_c";
	public static final String stExitdialogNgP = "st_exitdialog_ng_p";
	public static final String stExitdialogNgCancelC = "st_exitdialog_ng_cancel_c";
	public static final String stExitdialogNgNgclientC = "st_exitdialog_ng_ngclient_c";
	public static final String stExitdialogNgGiftC = "st_exitdialog_ng_gift_c";
	public static final String stExitdialogNgBbsC = "st_exitdialog_ng_bbs_c";
	public static final String lwLoginFailErrornetwork = "LW_LOGIN_FAIL_ERRORNETWORK";
	public static final String lwLoginFailRsadecryptfail = "LW_LOGIN_FAIL_RSADECRYPTFAIL";
	public static final String lwLoginFailImeicheckfail = "LW_LOGIN_FAIL_IMEICHECKFAIL";
	public static final String lwLoginFailErrorrequestparameters = "LW_LOGIN_FAIL_ERRORREQUESTPARAMETERS";
	public static final String lwLoginFailErrcancel = "LW_LOGIN_FAIL_ERRCANCEL";
	public static final String lwLoginFailOthererror = "LW_LOGIN_FAIL_OTHERERROR";
	public static final String lwLoginCloselogin = "LW_LOGIN_CLOSELOGIN";
	/**
	 * These six upper-case keys are named after internal conditions rather than screens: two
	 * concern a database version and four concern a value being null.
	 */
	public static final String dbSetDbVersionError = "DB_SET_DB_VERSION_ERROR";
	public static final String dbVersionChaos = "DB_VERSION_CHAOS";
	public static final String globalvarsContextIsNull = "GLOBALVARS_CONTEXT_IS_NULL";
	public static final String currentPackTimeIsNull = "CURRENT_PACK_TIME_IS_NULL";
	public static final String rexInitListenerIsNull = "REX_INIT_LISTENER_IS_NULL";
	public static final String initCallbackListenerIsNull = "INIT_CALLBACK_LISTENER_IS_NULL";
	/**
	 * This lower-case key sits among the upper-case FLOATER_ keys, so searching for floater keys
	 * by one spelling alone misses it.
	 */
	public static final String stFloatButtonC = "st_float_button_c";
	public static final String lwRegisterSuccessSendSms = "LW_REGISTER_SUCCESS_SEND_SMS";
	public static final String floaterButtonShow = "FLOATER_BUTTON_SHOW";
	public static final String floaterButtonHidden = "FLOATER_BUTTON_HIDDEN";
	public static final String floaterMenuOpen = "FLOATER_MENU_OPEN";
	/**
	 * The third-party manual and auto call keys pair with the other manual and auto call keys
	 * declared near the end, such as LW_UC_AUTO_LOGIN_CALL.
	 */
	public static final String lwThirdPartyManualLoginCall = "LW_THIRD_PARTY_MANUAL_LOGIN_CALL";
	public static final String lwThirdPartyAutoLoginCall = "LW_THIRD_PARTY_AUTO_LOGIN_CALL";
	/**
	 * The update ad keys are one _p key followed by three _c keys: activate, install and down.
	 */
	public static final String stUpdateAdP = "st_update_ad_p";
	public static final String stUpdateAdActivateC = "st_update_ad_activate_c";
	public static final String stUpdateAdInstallC = "st_update_ad_install_c";
	public static final String stUpdateAdDownC = "st_update_ad_down_c";

	// ip获取打点
	public static final String stRequestByIp = "st_request_by_ip";
	public static final String stRequestByIpFailed = "st_request_by_ip_failed";
	/**
	 * LW_INIT_SUCC pairs with LW_INIT_FAIL and the LW_INIT_FAIL_ variants, all declared further
	 * down.
	 */
	public static final String lwInitSucc = "LW_INIT_SUCC";
	/**
	 * The account keys form a grid of mobile or uc, crossed with ns, nns or old, and they are
	 * scattered through the class. For example, the uc_old zfb and qq keys sit apart from the rest
	 * of uc_old, so look for a key's siblings by value prefix rather than by position.
	 */
	public static final String stLoginAccountMobileNsGetsmsC = "st_login_account_mobile_ns_getsms_c";
	public static final String stLoginAccountMobileNsUcloginC = "st_login_account_mobile_ns_uclogin_c";
	public static final String stLoginAccountMobileNsTbloginC = "st_login_account_mobile_ns_tblogin_c";
	public static final String stLoginAccountMobileNsZfbloginC = "st_login_account_mobile_ns_zfblogin_c";
	public static final String stLoginAccountMobileNsQqloginC = "st_login_account_mobile_ns_qqlogin_c";
	public static final String stLoginAccountUcNsP = "st_login_account_uc_ns_p";
	public static final String stLoginAccountUcNsUpsmsC = "st_login_account_uc_ns_upsms_c";
	public static final String stLoginAccountUcNsLoginC = "st_login_account_uc_ns_login_c";
	public static final String stLoginAccountUcNsMobileloginC = "st_login_account_uc_ns_mobilelogin_c";
	public static final String stLoginAccountUcNsTbloginC = "st_login_account_uc_ns_tblogin_c";
	public static final String stLoginAccountUcNsZfbloginC = "st_login_account_uc_ns_zfblogin_c";
	public static final String stLoginAccountUcNsQqloginC = "st_login_account_uc_ns_qqlogin_c";
	public static final String stLoginAccountUcForgetpasswdC = "st_login_account_uc_forgetpasswd_c";
	/**
	 * The registration keys come in three matching sets, plain, _fail and _sms, each with a passwd
	 * _p key, a reg _c key and a back _c key. The sms set adds st_login_reg_upsms_sms_c.
	 */
	public static final String stLoginRegPasswdP = "st_login_reg_passwd_p";
	public static final String stLoginRegC = "st_login_reg_c";
	public static final String stLoginRegBackC = "st_login_reg_back_c";
	public static final String stLoginRegPasswdFailP = "st_login_reg_passwd_fail_p";
	public static final String stLoginRegFailC = "st_login_reg_fail_c";
	public static final String stLoginRegBackFailC = "st_login_reg_back_fail_c";
	public static final String stLoginRegPasswdSmsP = "st_login_reg_passwd_sms_p";
	public static final String stLoginRegSmsC = "st_login_reg_sms_c";
	public static final String stLoginRegBackSmsC = "st_login_reg_back_sms_c";
	public static final String stLoginRegUpsmsSmsC = "st_login_reg_upsms_sms_c";
	public static final String stLoginAccountMobileNnsP = "st_login_account_mobile_nns_p";
	public static final String stLoginAccountMobileNnsRegC = "st_login_account_mobile_nns_reg_c";
	public static final String stLoginAccountMobileNnsLoginC = "st_login_account_mobile_nns_login_c";
	/**
	 * Exit key of the ng exit dialog set, kept apart from the rest of that set.
	 */
	public static final String stExitdialogNgExitC = "st_exitdialog_ng_exit_c";
	/**
	 * The 9game keys group screens ending in _p with their _c buttons, where x, y and n appear as
	 * separate button keys. A run of _e keys follows from st_9game_invoke_sdk_e onward.
	 */
	public static final String st9gameDownpageP = "st_9game_downpage_p";
	public static final String st9gameDownpageXC = "st_9game_downpage_x_c";
	public static final String st9gameDownpageC = "st_9game_downpage_c";
	public static final String st9gameDownloadingP = "st_9game_downloading_p";
	public static final String st9gameDownloadingXC = "st_9game_downloading_x_c";
	public static final String st9gameDownloadingC = "st_9game_downloading_c";
	public static final String st9gameDowloadingCancleP = "st_9game_dowloading_cancle_p";
	public static final String st9gameDowloadingCancleYC = "st_9game_dowloading_cancle_y_c";
	public static final String st9gameDowloadingCancleNC = "st_9game_dowloading_cancle_n_c";
	public static final String st9gameInvokeSdkE = "st_9game_invoke_sdk_e";
	public static final String st9gameNeedinstallE = "st_9game_needinstall_e";
	public static final String st9gameNeedupdateE = "st_9game_needupdate_e";
	public static final String st9gameDownloadE = "st_9game_download_e";
	public static final String st9gameInstallE = "st_9game_install_e";
	public static final String st9gameInstallSuccessE = "st_9game_install_success_e";
	public static final String st9gameInstallSuccessInvokeActivityE = "st_9game_install_success_invoke_activity_e";
	public static final String st9gameInvokeActivityE = "st_9game_invoke_activity_e";
	/**
	 * This is a String.format template with one %s slot, so String.format(stDataInstalled, "abc")
	 * gives st_data_abc_installed. Used without formatting, the literal %s stays in the name;
	 * stDataUninstall works the same way.
	 */
	public static final String stDataInstalled = "st_data_%s_installed";
	public static final String stDataUninstall = "st_data_%s_uninstall";
	/**
	 * The upsms screen keys here are followed further down by three _e keys, getCode, sendSms and
	 * getStatus, which keep inner camel case in their values.
	 */
	public static final String stLoginUpsmsP = "st_login_upsms_p";
	public static final String stLoginUpsmsC = "st_login_upsms_c";
	public static final String stLoginUpsmsOtherC = "st_login_upsms_other_c";
	/**
	 * The mobile_ns set is split: its getsms, uclogin, tblogin, zfblogin and qqlogin keys are
	 * declared earlier, and its _p, upsms and login keys are here.
	 */
	public static final String stLoginAccountMobileNsP = "st_login_account_mobile_ns_p";
	public static final String stLoginAccountMobileNsUpsmsC = "st_login_account_mobile_ns_upsms_c";
	public static final String stLoginAccountMobileNsLoginC = "st_login_account_mobile_ns_login_c";
	public static final String lwInitFail = "LW_INIT_FAIL";
	public static final String stLoginAccountUcOldZfbloginC = "st_login_account_uc_old_zfblogin_c";
	public static final String stLoginAccountUcOldQqloginC = "st_login_account_uc_old_qqlogin_c";
	public static final String stLoginUpsmsGetCodeE = "st_login_upsms_getCode_e";
	public static final String stLoginUpsmsSendSmsE = "st_login_upsms_sendSms_e";
	public static final String stLoginUpsmsGetStatusE = "st_login_upsms_getStatus_e";
	/**
	 * The download keys are four success and failure pairs ending in _s and _f, one pair each for
	 * fileLength, md5, crc and https.
	 */
	public static final String stDownLoadFileLengthS = "st_downLoad_fileLength_s";
	public static final String stDownLoadFileLengthF = "st_downLoad_fileLength_f";
	public static final String stDownLoadMd5S = "st_downLoad_md5_s";
	public static final String stDownLoadMd5F = "st_downLoad_md5_f";
	public static final String stDownLoadCrcS = "st_downLoad_crc_s";
	public static final String stDownLoadCrcF = "st_downLoad_crc_f";
	public static final String stDownLoadHttpsS = "st_downLoad_https_s";
	public static final String stDownLoadHttpsF = "st_downLoad_https_f";
	/**
	 * A single _s and _f pair for reading a channel id from a comment.
	 */
	public static final String stReadChannelIdFromCommentS = "st_read_channel_id_from_comment_s";
	public static final String stReadChannelIdFromCommentF = "st_read_channel_id_from_comment_f";
	/**
	 * These four keys are templates with one %s slot, e.g. String.format(stCheckApkodexF, "abc")
	 * gives st_check_abc_apkodex_f, so callers must format them before use.
	 */
	public static final String stCheckApkS = "st_check_%s_apk_s";
	public static final String stCheckApkF = "st_check_%s_apk_f";
	public static final String stCheckApkodexS = "st_check_%s_apkodex_s";
	public static final String stCheckApkodexF = "st_check_%s_apkodex_f";
	/**
	 * The ng_pre_down keys end in b, s, f and d, with update _s and _f and all _s after them. The
	 * matching all _f key, stNgPreDownAllF, is declared further down, after the account keys.
	 */
	public static final String stNgPreDownB = "st_ng_pre_down_b";
	public static final String stNgPreDownS = "st_ng_pre_down_s";
	public static final String stNgPreDownF = "st_ng_pre_down_f";
	public static final String stNgPreDownD = "st_ng_pre_down_d";
	public static final String stNgPreDownUpdateS = "st_ng_pre_down_update_s";
	public static final String stNgPreDownUpdateF = "st_ng_pre_down_update_f";
	public static final String stNgPreDownAllS = "st_ng_pre_down_all_s";
	/**
	 * The mobile_nns and uc_nns button keys continue the grid whose _p, reg and login keys for
	 * mobile_nns appear earlier.
	 */
	public static final String stLoginAccountMobileNnsGetsmsC = "st_login_account_mobile_nns_getsms_c";
	public static final String stLoginAccountMobileNnsUcloginC = "st_login_account_mobile_nns_uclogin_c";
	public static final String stLoginAccountMobileNnsTbloginC = "st_login_account_mobile_nns_tblogin_c";
	public static final String stLoginAccountMobileNnsZfbloginC = "st_login_account_mobile_nns_zfblogin_c";
	public static final String stLoginAccountMobileNnsQqloginC = "st_login_account_mobile_nns_qqlogin_c";
	public static final String stLoginAccountUcNnsP = "st_login_account_uc_nns_p";
	public static final String stLoginAccountUcNnsRegC = "st_login_account_uc_nns_reg_c";
	public static final String stLoginAccountUcNnsLoginC = "st_login_account_uc_nns_login_c";
	public static final String stLoginAccountUcNnsGetsmsC = "st_login_account_uc_nns_getsms_c";
	public static final String stLoginAccountUcNnsMobileloginC = "st_login_account_uc_nns_mobilelogin_c";
	public static final String stLoginAccountUcNnsTbloginC = "st_login_account_uc_nns_tblogin_c";
	public static final String stLoginAccountUcNnsZfbloginC = "st_login_account_uc_nns_zfblogin_c";
	public static final String stLoginAccountUcNnsQqloginC = "st_login_account_uc_nns_qqlogin_c";
	/**
	 * The old mobile and uc sets have a _p key plus button keys. The uc_old zfblogin and qqlogin
	 * keys are declared earlier, after LW_INIT_FAIL.
	 */
	public static final String stLoginAccountMobileOldP = "st_login_account_mobile_old_p";
	public static final String stLoginAccountMobileOldRegC = "st_login_account_mobile_old_reg_c";
	public static final String stLoginAccountMobileOldLoginC = "st_login_account_mobile_old_login_c";
	public static final String stLoginAccountMobileOldGetsmsC = "st_login_account_mobile_old_getsms_c";
	public static final String stLoginAccountMobileOldUcloginC = "st_login_account_mobile_old_uclogin_c";
	public static final String stLoginAccountMobileOldTbloginC = "st_login_account_mobile_old_tblogin_c";
	public static final String stLoginAccountMobileOldZfbloginC = "st_login_account_mobile_old_zfblogin_c";
	public static final String stLoginAccountMobileOldQqloginC = "st_login_account_mobile_old_qqlogin_c";
	public static final String stLoginAccountUcOldP = "st_login_account_uc_old_p";
	public static final String stLoginAccountUcOldRegC = "st_login_account_uc_old_reg_c";
	public static final String stLoginAccountUcOldLoginC = "st_login_account_uc_old_login_c";
	public static final String stLoginAccountUcOldMobileloginC = "st_login_account_uc_old_mobilelogin_c";
	public static final String stLoginAccountUcOldTbloginC = "st_login_account_uc_old_tblogin_c";
	public static final String stNgPreDownAllF = "st_ng_pre_down_all_f";
	/**
	 * Of these four init failure variants, LW_INIT_REX_PROJ_INTEGRITY_FAIL ends with FAIL instead
	 * of starting with LW_INIT_FAIL_, so a search for that prefix misses it.
	 */
	public static final String lwInitFailSystemconfigLocal = "LW_INIT_FAIL_SYSTEMCONFIG_LOCAL";
	public static final String lwInitFailUsejustassetdata = "LW_INIT_FAIL_USEJUSTASSETDATA";
	public static final String lwInitRexProjIntegrityFail = "LW_INIT_REX_PROJ_INTEGRITY_FAIL";
	public static final String lwInitFailSdcard = "LW_INIT_FAIL_SDCARD";

	/**
	 * The keys ending in _CALL mark a request being made, and the success and failure keys that
	 * follow it come in pairs.
	 */
	public static final String lwCallLogin = "LW_CALL_LOGIN";
	public static final String lwIsInLogining = "LW_IS_IN_LOGINING";
	public static final String lwIsPrompting = "LW_IS_PROMPTING";
	public static final String lwUcAutoLoginCall = "LW_UC_AUTO_LOGIN_CALL";
	public static final String lwTicketAutoLoginCall = "LW_TICKET_AUTO_LOGIN_CALL";
	public static final String lwUcManualLoginCall = "LW_UC_MANUAL_LOGIN_CALL";
	public static final String lwShowTypeInitLoginInfo = "LW_SHOW_TYPE_INIT_LOGIN_INFO";
	public static final String lwSmsSendCall = "LW_SMS_SEND_CALL";
	public static final String lwSmsLoginCall = "LW_SMS_LOGIN_CALL";
	public static final String lwChangepasswordCall = "LW_CHANGEPASSWORD_CALL";
	public static final String lwTicketManualLoginCall = "LW_TICKET_MANUAL_LOGIN_CALL";
	/**
	 * These success and failure pairs cover open, register, login and changepassword, each
	 * declared as _SUCC directly before _FAIL.
	 */
	public static final String lwOpenSucc = "LW_OPEN_SUCC";
	public static final String lwOpenFail = "LW_OPEN_FAIL";
	public static final String lwRegisterSucc = "LW_REGISTER_SUCC";
	public static final String lwRegisterFail = "LW_REGISTER_FAIL";
	public static final String lwLoginSucc = "LW_LOGIN_SUCC";
	public static final String lwLoginFail = "LW_LOGIN_FAIL";
	public static final String lwChangepasswordSucc = "LW_CHANGEPASSWORD_SUCC";
	public static final String lwChangepasswordFail = "LW_CHANGEPASSWORD_FAIL";

	/**
	 * Holds parameter names rather than event names. As a static nested class, its constants are
	 * reached as StatEventKeys.StatParamKeys.paramTime without any instance.
	 */
	public static class StatParamKeys {
		// 通用参数
		public static final String paramTime = "time";
		public static final String paramCsid = "csid";
		public static final String paramSi = "si";
		public static final String paramCve = "cve";
		public static final String paramPlatform = "platform";
		public static final String paramGameid = "gameid";
		public static final String paramUcid = "ucid";
		public static final String paramChannelid = "channelid";

		/**
		 * In this second group each value is the field name without its param prefix and with a
		 * lower-case first letter, e.g. paramBizId gives bizId; unlike the first group, these
		 * values keep camel case.
		 */
		public static final String paramBizId = "bizId";
		public static final String paramBizType = "bizType";
		public static final String paramBizResult = "bizResult";
		public static final String paramBizRespCode = "bizRespCode";
		public static final String paramPkgName = "pkgName";
		public static final String paramMsgId = "msgId";
		public static final String paramStage = "stage";
		public static final String paramScene = "scene";
	}
}
