/*
 * Holds the string codes and small integer constants used as stat event, module and action names.
 * SdkLog reads enterStat, costAction, closeAction and codeK to drive timing, cost flushing, page
 * closing and bulk flushing. The rest are names that callers pass in as module or action text.
 */
package cn.uc.gamesdk.lib.stat;

/**
 * 埋点事件代码
 */

public class StatEvents {
    /**
     * These are constant variables (static final String literals), so other classes get the values
     * inlined at compile time; changing a value means recompiling every class that uses it.
     */
    public static final String autoLoginFail = "autoLOGIN_fail";
    public static final String authOnFifteenMinute = "authentication_on_fifteen_minute";
    // 网络重试成功
    public static final String netRetrySuccess = "netRetrySucc";
    // 网络重试失败
    public static final String netRetryFail = "netRetryFail";

    /**
     * Each ".succ" key extends its base key, so a startsWith prefix test on "lw.tp.login", like
     * the one in dumpStatLogs, matches both.
     */
    public static final String tpLogin = "lw.tp.login";
    public static final String tpLoginSuccess = "lw.tp.login.succ";

    /**
     * The tp, mobi and uc groups follow one suffix pattern: init.pv, login, login.pv, login.succ
     * and init.login; the tp group only has init.pv, login and login.succ.
     */
    public static final String tpInitPv = "lw.tp.init.pv";
    // 手机pv
    public static final String mobiInitPv = "lw.mobi.init.pv";
    public static final String mobiLogin = "lw.mobi.login";
    public static final String mobiLoginPv = "lw.mobi.login.pv";
    public static final String mobiLoginSuccess = "lw.mobi.login.succ";
    public static final String mobiInitLogin = "lw.mobi.init.login";

    public static final String accountInitPv = "lw.uc.init.pv";
    public static final String accountLogin = "lw.uc.login";
    public static final String accountLoginPv = "lw.uc.login.pv";
    public static final String accountLoginSuccess = "lw.uc.login.succ";
    public static final String accountInitLogin = "lw.uc.init.login";

    // 通行证登录界面浏览次数
    public static final String accountLoginPageB = "lw.uc.login.page.b";
    // 通行证注册界面浏览次数
    public static final String accountRegisterPageB = "lw.uc.register.page.b";
    // 手机登录界面浏览次数
    public static final String mobiLoginPageB = "lw.mobi.login.page.b";
    // 退出弹窗显示
    public static final String exitDialogShow = "lw.exitdialog.show";
    // 退出弹窗 点击退出
    public static final String exitDialogExitB = "lw.exitdialog.exit.b";
    // 退出弹窗 点击继续游戏
    public static final String exitDialogGoB = "lw.exitdialog.go.b";
    // 退出弹窗 点击玩家社区
    public static final String exitDialogBbsB = "lw.exitdialog.bbs.b";
    // 退出弹窗 点击codecenter
    public static final String exitDialogCodeCenterB = "lw.exitdialog.codecenter.b";
    // 截图分享统计点击
    public static final String screenShotShareB = "screen.shot.share.b";

    /**
     * Each captcha flow has dialog_show, refresh, refresh_success and dialog_cancel codes plus a
     * captcha_..._success code. The sms-login flow's dialog_show code is declared further down as
     * smsLoginCaptchaDialogShow.
     */
    public static final String initEvent = "init";
    public static final String smsLoginCaptchaRefresh = "smscode_login_captcha_refresh";
    public static final String smsLoginCaptchaRefreshSuccess = "smscode_login_captcha_refresh_success";
    public static final String smsLoginCaptchaDialogCancel = "smscode_login_captcha_dialog_cancel";
    public static final String captchaSmsLoginSuccess = "captcha_smscode_login_success";
    public static final String sendSmsCaptchaDialogShow = "send_smscode_captcha_dialog_show";
    public static final String sendSmsCaptchaRefresh = "send_smscode_captcha_refresh";
    public static final String sendSmsCaptchaRefreshSuccess = "send_smscode_captcha_refresh_success";
    public static final String sendSmsCaptchaDialogCancel = "send_smscode_captcha_dialog_cancel";
    public static final String captchaSendSmsSuccess = "captcha_send_smscode_success";
    public static final String ticketLoginCaptchaDialogShow = "ticket_login_captcha_dialog_show";
    public static final String ticketLoginCaptchaRefresh = "ticket_login_captcha_refresh";
    public static final String ticketLoginCaptchaRefreshSuccess = "ticket_login_captcha_refresh_success";
    public static final String ticketLoginCaptchaDialogCancel = "ticket_login_captcha_dialog_cancel";
    public static final String captchaTicketLoginSuccess = "captcha_ticket_login_success";
    // 有更新公告标签点击时的统计
    public static final String widgetNoticeLabelClicked = "widget_notice_label_clicked";
    // 弹窗更新公告显示时 统计
    public static final String widgetNoticeDialogShow = "widget_notice_dialog_show";
    // 有更新公告标签显示时统计
    public static final String widgetNoticeLabelShow = "widget_notice_label_show";
    /**
     * These two share the prefix "resource_force_exit_" and differ only in the last word.
     */
    public static final String resourceForceExitUpdated = "resource_force_exit_updated";
    public static final String resourceForceExitMissed = "resource_force_exit_missed";
    // 请求无数据返回的统计
    public static final String serverNoResponse = "server_no_response";
    // 点击菜单的统计
    public static final String navigationC = "st_navigation_c";
    // 消息盒子 展示
    public static final String messPS = "st_messP_s";
    // 消息盒子 未读消息的计数
    public static final String messPUnreadC = "st_messP_uRead_c";
    // 消息盒子 已读消息的计数
    public static final String messPReadC = "st_messP_aRead_c";
    // 消息 按照类型展示
    public static final String msgShowFormat = "st_msg_show_%s";
    // 消息 按照类型关闭
    public static final String msgCloseFormat = "st_msg_close_%s";
    /**
     * Same value as enterStat, so SdkLog's equals test against enterStat also treats this code as
     * a start-time event.
     */
    public static final String enterEvent = "enter";
    /**
     * Of these one-letter codes, only codeK is used in SdkLog, as the action flushStats writes for
     * every pending timed entry.
     */
    public static final String codeA = "A";
    public static final String codeS = "S";
    public static final String codeC = "C";
    public static final String codeK = "K";
    /**
     * Any stat call whose action equals this value only stores a start time for the module; later
     * non-enter calls report against it.
     */
    public static final String enterStat = "enter";
    /**
     * logCost prefixes its module keys with this value plus "-", and flushCostStats filters on
     * that same prefix, so the two must stay in step.
     */
    public static final String costAction = "cost";
    /**
     * The action written by closePageStats for each pending "page." entry.
     */
    public static final String closeAction = "close";
    /**
     * Each flag is a single distinct bit (1, 2, 4, 8), so OR-ing any subset gives a unique value
     * from 1 to 15.
     */
    public static final int flagOne = 1;
    public static final int flagTwo = 2;
    public static final int flagFour = 4;
    public static final int flagEight = 8;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    // 隐藏框登录成功
    public static final String hiddenDialogSuccess = "hidden_dialog_sucess";
    // 登录验证码弹窗展示
    public static final String loginCaptchaDialogShow = "login_captcha_dialog_show";
    // 登录点击刷新验证码
    public static final String loginCaptchaRefresh = "login_captcha_refresh";
    // 登录刷新验证码成功
    public static final String loginCaptchaRefreshSuccess = "login_captcha_refresh_success";
    // 登录关闭验证码弹窗
    public static final String loginCaptchaDialogCancel = "login_captcha_dialog_cancel";
    // 登录输入验证码成功
    public static final String captchaLoginSuccess = "captcha_login_success";

    // 注册验证码弹窗展示
    public static final String regCaptchaDialogShow = "reg_captcha_dialog_show";
    // 注册点击刷新验证码
    public static final String regCaptchaRefresh = "reg_captcha_refresh";
    // 注册刷新验证码成功
    public static final String regCaptchaRefreshSuccess = "reg_captcha_refresh_success";
    // 注册关闭验证码弹窗
    public static final String regCaptchaDialogCancel = "reg_captcha_dialog_cancel";
    // 注册输入验证码成功
    public static final String captchaRegSuccess = "captcha_reg_success";

    public static final String smsLoginCaptchaDialogShow = "smscode_login_captcha_dialog_show";

    /**
     * Plain lowercase words, unlike the dotted or underscored codes elsewhere; comparisons on them
     * are exact and case-sensitive.
     */
    public static final String loginEvent = "login";
    // 消息不再 按照类型展示
    public static final String msgNoLongerDisplayFormat = "st_msg_no_longer_display_%s";

    // 消息 按照类型点击
    public static final String msgCFormat = "st_msg_c_%s";

    public static final String registerEvent = "register";
    public static final String payEvent = "pay";
    public static final String getZoneFriendList = "getUCZoneFriendList";
    public static final String isVip = "isUCVip";
    public static final String getVipInfo = "getUCVipInfo";
    public static final String userCenter = "userCenter";

    /**
     * All four plugin codes share the "aliPlugin" or "aliCall" stem and are distinguished only by
     * the trailing words.
     */
    public static final String pluginCall = "aliCallPlugin";
    public static final String pluginPromptDown = "aliPluginPromptDown";
    public static final String pluginDownFinish = "aliPluginDownFinish";
    public static final String pluginDownStart = "aliPluginDownStart";
    public static final String loginGuest = "loginGuest";
    public static final String activateGuest = "activateGuest";
    public static final String charge = "uCharge";

    public static final String apiCallFail = "apiCallFail";

    public static final String tipsPromoT = "tips_promo_t";
    public static final String tipsCloseB = "tips_close_b";
    public static final String tipsLinkL = "tips_link_l";
    public static final String tipsLoginLoadingT = "tips_login_loading_t";
    public static final String tipsLoginLoadingLogoutB = "tips_login_loading_logout_b";
    public static final String tipsWelcomeT = "tips_welcome_t";
    public static final String tipsWelcomeLogoutB = "tips_welcome_logout_b";
    public static final String tipsAutoLoginCancelB = "tips_autologin_cancel_b";
    /**
     * String comparison is case-sensitive, so "autoLogin_duration" and "autoLogin_succ" share no
     * common prefix with autoLoginFail's "autoLOGIN_fail".
     */
    public static final String autoLoginDuration = "autoLogin_duration";
    public static final String autoLoginSucc = "autoLogin_succ";

}
