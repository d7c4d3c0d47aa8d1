/*
 * Collects the string keys that other code uses to read and write named values, mostly
 * configuration switches, intervals and request or response fields, grouped loosely by feature:
 * login, floating window, ads, downloads, updates and logging. The class holds no logic, and every
 * member is a public static String. Several constants share one value, for example "status",
 * "switch", "msg", "type", "data", "desc", "sid", "uid", "id", "st", "scope" and "business", so a
 * lookup under any of those names reaches the same entry. Others differ only in letter case, such
 * as "ucId" and "ucid" or "loginUrl" and "loginURL", and Java string matching treats those as
 * different keys.
 */
package cn.uc.gamesdk.lib.http;

/**
 * Declares no constructor, so Java supplies a public no-argument one. An instance would carry
 * nothing, because there are no instance fields, and the keys are reached through the class name.
 */
public class ConfigKeys {

	/** mobiFlag */
	public static final String mobiFlag = "mobi";

	/** timeoutKey */
	public static final String timeoutKey = "timeout";
	/** isAlphaKey */
	public static final String isAlphaKey = "isAlpha";
	/** friendsKey */
	public static final String friendsKey = "friends";

	/**
	 * The value is "totalCount", a separate key from the other count names here, such as
	 * ipCountKey ("ipCount") and apiLimitCountKey ("apiLimitCount").
	 */
	public static final String totalCountKey = "totalCount";
	//
	public static final String uidsKey = "uids";
	/**
	 * Matching is on the exact string "openTestGame", capital letters included, because Java
	 * string comparison is case-sensitive.
	 */
	public static final String openTestGameKey = "openTestGame";
	/**
	 * Holds "status", the same value as statusKey below, so code reading either constant reads the
	 * same entry. Changing one without the other splits them into two keys.
	 */
	public static final String statusCode = "status";

	/**
	 * "message" is a different key from msgText and msgContent, which both hold "msg", so a value
	 * written under one is not found under the other.
	 */
	public static final String messageKey = "message";
	/** isCheckCaptchaKey */
	public static final String isCheckCaptchaKey = "isCheckCaptcha";
	/** ticketKey */
	public static final String ticketKey = "ticket";
	/** openIdKey */
	public static final String openIdKey = "openId";
	/** qqNickNameKey */
	public static final String qqNickNameKey = "qqNickName";

	/** needPopKey */
	public static final String needPopKey = "needPop";
	/** mobileKey */
	public static final String mobileKey = "mobile";
	/** passwordSecureLevelKey */
	public static final String passwordSecureLevelKey = "passwordSecureLevel";
	/** loginNameKey */
	public static final String loginNameKey = "loginName";

	/** gameIdKey */
	public static final String gameIdKey = "gameId";
	/** exKey */
	public static final String exKey = "ex";

	/** yyhostKey */
	public static final String yyhostKey = "yyhost";

	/**
	 * Same string as statusCode above. Keep the two equal, or lookups through them will stop
	 * agreeing.
	 */
	public static final String statusKey = "status";

	public static final String cmbInfoKey = "cmbInfo";

	/**
	 * "grade", "validFrom", "validTo" and "privs" are declared together, but nothing in this class
	 * ties them to a value type or to each other.
	 */
	public static final String gradeKey = "grade";

	public static final String validFromKey = "validFrom";

	public static final String validToKey = "validTo";

	public static final String privsKey = "privs";
	
	/**
	 * "state" is distinct from "status" (statusKey and statusCode), so the two are not
	 * interchangeable.
	 */
	public static final String stateKey ="state";
	
	
	/**
	 * "contentType" differs from contentKey ("content") and from downloadContentTypeBlackListKey,
	 * and each is its own entry.
	 */
	public static final String contentTypeKey ="contentType";
	
	
	public static final String clientConfigKey ="clientConfig";
	
	
	/**
	 * Declared next to apiLimitCountKey. Both are plain names with no unit or default, so units
	 * and defaults come from the code that reads them.
	 */
	public static final String apiLimitPeriodKey="apiLimitPeriod";
	
	/**
	 * "apiLimitCount" is separate from totalCountKey and ipCountKey, even though all three hold
	 * counts by name.
	 */
	public static final String apiLimitCountKey ="apiLimitCount";
	
	
	/**
	 * Holds "msg", the same value as msgContent. It differs from msgList ("msgs") and msgIdKey
	 * ("msgId") only by a trailing letter or suffix, so check the exact string when picking one.
	 */
	public static final String msgText ="msg";
	
	/**
	 * The three tips keys (getTipsInfoTime, firstTipsDispalyTime, tipsShowBlankPeriod) are matched
	 * by the spelling inside each value, not by the constant name.
	 */
	public static final String getTipsInfoTimeKey ="getTipsInfoTime";
	
	public static final String firstTipsDispalyTimeKey ="firstTipsDispalyTime";
	
	public static final String tipsShowBlankPeriodKey ="tipsShowBlankPeriod";
	
	
	
	/**
	 * "getMsgInterval" is separate from eventIntervalKey and sendUserAliveIntervalKey, and each
	 * interval is read from its own entry.
	 */
	public static final String getMsgIntervalKey ="getMsgInterval";
	
	/**
	 * "msgTips" differs from msgText ("msg") and from the tips keys above.
	 */
	public static final String msgTipsKey ="msgTips";
	
	/** 开关配置 */
	public static final String switchConfig = "switch";

	/** 关闭资源更新总开关 */
	public static final String disableResUpdateKey = "disableResUpdate";
	/** 横屏OrientLandscape */
	public static final String orientLandscapeKey = "OrientLandscape";
	/** 初始化数据统计开关 */
	public static final String initstatKey = "initstat";
	/** 关闭公告总开关 */
	public static final String disableNoticeKey = "disableNotice";
	/** 登录UI是否由UC远程控制 */
	public static final String loginUISwitchByUCKey = "loginUISwitchByUC";
	/** 资源更新后重置UI */
	public static final String resetUIKey = "resetUI";
	/** 由服务器控器随机密码校验开关 */
	public static final String randomPasswdUpdateKey = "randomPasswdUpdate";

	/** 禁用 */
	public static final String disableKey = "disable"; // String
	/** 提醒 */
	public static final String remindKey = "remind"; // String
	/** 强制 */
	public static final String forceKey = "force"; // String

	/** securityKey */
	public static final String securityKey = "securityKey"; // String

	/** sendUserAliveInterval */
	public static final String sendUserAliveIntervalKey = "sendUserAliveInterval";

	// 心跳配置
	/** 心跳配置 */
	public static final String heartBeatConfigKey = "heartBeatConfig";

	// ---前台心跳上报
	/** enableForegroundMsgsKey */
	public static final String enableForegroundMsgsKey = "enableForegroundMsgs";
	// ---后台心跳上报
	/** enableBackgroundMsgsKey */
	public static final String enableBackgroundMsgsKey = "enableBackgroundMsgs";

	// 哪吒功能开关
	/** 哪吒功能开关 */
	public static final String enjoyKey = "enjoy";

	/** pIdKey */
	public static final String pIdKey = "pId";

	/** projectNbrKey */
	public static final String projectNbrKey = "projectNbr";

	// 更新列表
	/** nodesKey */
	public static final String nodesKey = "nodes";
	/** nbrKey */
	public static final String nbrKey = "nbr";
	/** ver */
	public static final String verKey = "ver";
	/** entryKey */
	public static final String entryKey = "entry";
	/** file */
	public static final String fileKey = "file";
	/** down */
	public static final String downKey = "downKey";
	/** filesKey */
	public static final String filesKey = "files";

	// 执行状态机列表
	/** actionKey */
	public static final String actionKey = "action";
	/** showLinkWithKey */
	public static final String showLinkWithKey = "showLinkWith";
	/** loginUrlKey */
	public static final String loginUrlKey = "loginUrl";
	/** uaKey */
	public static final String uaKey = "ua";
	/** resultKey */
	public static final String resultKey = "result";
	/** payKey */
	public static final String payKey = "payKey";
	/** downUrlKey */
	public static final String downUrlKey = "downUrl";

	/** referUrlKey */
	public static final String referUrlKey = "referUrl";
	/** delayDownKey */
	public static final String delayDownKey = "delayDown";
	/** delayLoginKey */
	public static final String delayLoginKey = "delayLogin";
	/** orderIdKey */
	public static final String orderIdKey = "orderId";
	/** payKeyExpireKey */
	public static final String payKeyExpireKey = "payKeyExpire";

	/** certDataKey */
	public static final String certDataKey = "certData";
	/** payUrlKey */
	public static final String payUrlKey = "payUrl";

	/** contentKey */
	public static final String contentKey = "content";
	/** logTypeKey */
	public static final String logTypeKey = "logType";

	/** codeKey */
	public static final String codeKey = "code";
	/** scope */
	public static final String scopeConfig = "scope";

	// cmb 信息配置
	/** interceptRegex */
	public static final String interceptRegexKey = "interceptRegex";
	/** srcKey */
	public static final String srcKey = "src";
	/** loginUrl */
	public static final String loginUrlKey2 = "loginURL";
	/** interceptKey */
	public static final String interceptKey = "interceptKey";
	// 匹配入口url开关
	public static final String disableUrlRegexSwitchKey = "disableURLRegexSwitch";
	/**
	 * This is the third constant holding "switch", along with switchConfig and floatSwitch.
	 * Because the string is the same, which setting is meant depends only on the object or map it
	 * is looked up in.
	 */
	public static final String switchUrlConfig = "switch";
	// 注册后切换到手机页面的开关与参数
	public static final String sendSmsAfterRegisterKey = "sendSmsAfterRegister";
	// 悬浮窗
	public static final String floatConfigKey = "floatConfig";
	/**
	 * Same "switch" string as switchConfig and switchUrlConfig. It is declared right after
	 * floatConfigKey, but the string itself carries no link to that block.
	 */
	public static final String floatSwitch = "switch";

	// 以下key应用在二级菜单中
	/** 禁用悬浮窗隐藏时旋转动画 */
	public static final String disableHiddenReverseKey = "disableHiddenReverse";
	/** 禁用悬浮窗隐藏时移动动画 */
	public static final String disableHiddenMoveKey = "disableHiddenMove";
	/** 禁用二级菜单展望收起动画 */
	public static final String disableFloatMenuAnimationKey = "disableFloatMenuAnimation";
	/** 禁用自动贴边移动动画 */
	public static final String disableMoveToSideAnimationKey = "disableMoveToSideAnimation";
	/** 显示的菜单项id列表 */
	public static final String showMenuItemsKey = "showMenuItems";
	/** 小型悬浮窗距贴边的距离 */
	public static final String minToSideKey = "minToSide";
	/** 悬浮窗停留后自动贴边的时间 */
	public static final String timeToSideKey = "timeToSide";
	/** 悬浮窗停留后自动变成半透明的时间 */
	public static final String timeToTransparentKey = "timeToTransparent";
	/** 二级菜单项逻辑配置 */
	public static final String showMenuItemsConfigKey = "showMenuItemsConfig";
	/** 向上滑动关闭悬浮窗保持时间 */
	public static final String rotateUpwardHoldKey = "rotateUpwardHold";
	/** 向上滑动关闭悬浮窗一次后悬浮窗Z坐标 */
	public static final String rotateUpwardZKey = "rotateUpwardZ";
	/** 向下滑动展开悬浮窗一次后悬浮窗Z坐标 */
	public static final String rotateDownwardZKey = "rotateDownwardZ";

	// QQ登录参数添加 qqLoginConfigKey
	/** qqLoginConfigKey */
	public static final String qqLoginConfigKey = "qqLoginConfig";
	/** QQ登录开关 */
	public static final String isAllowedLoginKey = "isAllowedLogin";
	/** 申诉链接 */
	public static final String appealRoleUrlKey = "appealRoleUrl";
	/** 登录页面提示 */
	public static final String loginNameVerifyTipsKey = "loginNameVerifyTips";
	/** 用于控制进入游戏后悬浮窗是否自动隐藏不显示 */
	public static final String floatHiddenKey = "floatHidden";
	/** loginTipsShowTimeKey */
	public static final String loginTipsShowTimeKey = "loginTipsShowTime";

	// 授权和配置开关
	/** 授权及开关 */
	public static final String authKey = "auth";
	
	/** 自定义退出框布局*/
	public static final String exitDialogLayoutKey ="exitDialogLayout";
	/** bbsguideKey */
	public static final String bbsguideKey ="bbsguide";
	/** codecenterguideKey */
	public static final String codecenterguideKey ="codecenterguide";
	
	
	
	/**
	 * "type" is also the value of typeCode further down, so either constant reads the same entry.
	 */
	public static final String typeParam = "type";
	/**
	 * "params" is distinct from urlAppendParamsKey, urlPostParamsKey and pullupParamsKey
	 * ("pullup_params").
	 */
	public static final String paramsKey = "params";

	/**
	 * Same "id" value as idKey. It differs from msgIdKey, appIdKey and the other id-suffixed keys,
	 * which are separate entries.
	 */
	public static final String idParam = "id";
	/** Logo url*/
	public static final String iconKey ="icon";
	/** Icon url 上的参数*/
	public static final String urlAppendParamsKey = "urlAppendParams";
	/** 打开 Icon url 需要的参数*/
	public static final String urlPostParamsKey = "urlPostParams";
	
	/**
	 * "sid" is also held by sidValue, so both constants name one key.
	 */
	public static final String sidParam = "sid";
	/** gameid*/
	public static final String gameidKey = "gameid";
	/** channelid*/
	public static final String channelidKey = "channelid";
	/** serverid*/
	public static final String serveridKey = "serverid";
	/** cpid*/
	public static final String cpidKey = "cpid";
	
	/**
	 * "uid" is shared with uidValue and differs from uidsKey ("uids") by one letter, so those are
	 * separate entries.
	 */
	public static final String userIdParam = "uid";
	/**
	 * "gid", "gameId" (gameIdKey), "gameid" (gameidKey) and "pGameId" are four different strings,
	 * since both case and prefix count.
	 */
	public static final String gidKey = "gid";
	// 用于向第三方服务器传uc用户凭证
	public static final String stParam = "st";
	
	// 配置上报接口
	/** client_info */
	public static final String clientInfoKey = "client_info";
	/** submitEvents */
	public static final String submitEventsKey = "submitEvents";
	/** 后台服务向服务器上报事件间隔 */
	public static final String eventIntervalKey = "eventInterval";
	
	// 第三方账户配置
	/** ThirdPartyConfig */
	public static final String thirdPartyConfigKey = "thirdPartyConfig";
	//appId
	public static final String appIdKey = "appId";
	//callbackURL
	public static final String callbackUrlKey = "callbackURL";
	/**
	 * Duplicates the "msg" value of msgText.
	 */
	public static final String msgContent = "msg";
	
	/**
	 * "layoutType" differs from exitDialogLayoutKey ("exitDialogLayout") and from typeParam and
	 * typeCode ("type").
	 */
	public static final String layoutTypeKey="layoutType";
	
	/**
	 * Same "type" as typeParam.
	 */
	public static final String typeCode="type";
	
	/**
	 * This class gives "priority" no range or ordering, so any ordering rule lies in the code that
	 * reads it.
	 */
	public static final String priorityKey= "priority";
	
	// 自定义退出框
	public static final String exitDialogContentsKey ="exitDialogContents";	
	//游戏礼包
	public static final String giftKey ="gift";
	//讨论区
	public static final String bbsKey = "bbs";
	//游戏周边
	public static final String advKey = "adv";
	//不关闭
	public static final String exitBtnKey ="exitBtn";
	//background
	/** bgNormalPathKey */
	public static final String bgNormalPathKey = "bgNormalPath";
	/** bgFocusPathKey */
	public static final String bgFocusPathKey = "bgFocusPath";
	/** cancelableKey */
	public static final String cancelableKey = "cancelable";
	/** cancelOnTouchOutsideKey */
	public static final String cancelOnTouchOutsideKey ="cancelOnTouchOutside";
	/** sdk流程为st流程标记*/
	public static final String stFlag = "st";

	// 导航页面功能配置
	public static final String navigationConfigKey = "navigationConfig";
	// 推荐信息使用服务器控制开关
	public static final String useServerExitdialogContentSwitchKey = "useServerExitdialogContentSwitch";
	// 设备验证开关
	public static final String deviceVerifySwitchKey = "deviceVerifySwitch";
	// 短信短信验证码开关
	public static final String smsCodeSwitchKey = "smsCodeSwitch";
	// 行为日志记录开关
	public static final String behaviorsLogsSwitchKey = "behaviorsLogsSwitch";
	// 隐藏按钮开关
	public static final String hiddenButtonSwitchKey = "hiddenButtonSwitch";
	// 自定义退出弹窗
	public static final String exitDialogSwitchKey = "exitDialogSwitch";
	// 版本更新
	public static final String appUpdateSwitchKey = "appUpdateSwitch";
	/** menuItems*/
	public static final String menuItemsKey = "menuItems";
	
	
	/**
	 * "business" is also the value of businessType. businessConfigKey ("businessConfig") is a
	 * separate key.
	 */
	public static final String businessName ="business";
	
	/** 超时毫秒数*/
	public static final String connectTimeoutKey ="connectTimeout";
	/** 正常请求超时毫秒数*/
	public static final String normalTimeoutKey ="normal_timeout";
	/** 针对重试IP的超时重指*/
	public static final String proxyTimeoutKey ="proxy_timeout";
	
	/**
	 * "passwordVerifyTips" sits alongside loginNameVerifyTipsKey ("loginNameVerifyTips"), and each
	 * is its own key.
	 */
	public static final String passwordVerifyTipsKey ="passwordVerifyTips";
	/** 用于控制登录界面是否隐藏上次登录账号，true隐藏*/
	public static final String isHideInitLoginNameKey ="isHideInitLoginName";
	
	/** token*/
	public static final String tokenKey ="token";
	/** 广告配置*/
	public static final String advertisementConfigKey ="advertisementConfig";
	
	/** ninegame */
	public static final String ninegameKey ="ninegame";
	
    /** data */
	public static final String dataPayload = "data";
	/** thirdPartyUid*/
	public static final String thirdPartyUidKey = "thirdPartyUid";
	/** alipayUserId*/
	public static final String alipayUserIdKey = "alipayUserId";
	/** uid */
	public static final String uidValue = "uid";
	/** uc名*/
	public static final String usernameKey = "username";
	/** 绑定手机号*/
	public static final String bindedphoneKey = "bindedphone";
	/** 昵称*/
	public static final String nickKey = "nick";
    /** 天罗日志开关*/
    public static final String openTenraiLogKey = "openTenraiLog";
    /** 直接请求IP*/
    public static final String requestByIPKey = "requestByIP";
    /** 直接请求IP失败*/
    public static final String requestByIPFailedKey = "requestByIPFailed";
    
    /** 公告*/
    public static final String noticeKey = "notice";
	//增加公告开关
	public static final String noticeSwitchKey = "noticeSwitch";
    /** serviceTicket*/
	public static final String serviceTicketKey = "serviceTicket";
	/** clientDown */
	public static final String clientDownKey = "clientDown";	
	/**
	 * "itemType" differs from typeParam and typeCode ("type").
	 */
	public static final String itemTypeKey = "itemType";
	/**
	 * "imageUrl" is separate from iconKey ("icon") and from urlKey ("url").
	 */
	public static final String imageUrlKey = "imageUrl";
	/**
	 * "desc" is also the value of descContent, so either name reads the same entry.
	 */
	public static final String descText = "desc";
	public static final String positionKey = "position";
	public static final String textKey = "text";
	/**
	 * "items" is not "menuItems" (menuItemsKey) or "showMenuItems"; the prefix makes them
	 * different keys.
	 */
	public static final String itemsKey = "items";	
	// 拉取服务器公告
	public static final String remoteNoticeUrlKey = "remoteNoticeUrl";
	/**
	 * Same "id" as idParam.
	 */
	public static final String idKey = "id";
	
	public static final String updateUrlKey = "updateUrl";
	public static final String updateContentKey = "updateContent";
	/**
	 * "chId", apkChannelIdKey ("apkChannelId") and channelidKey ("channelid") are three separate
	 * keys.
	 */
	public static final String chIdKey = "chId";
	public static final String apkChannelIdKey = "apkChannelId";
	/**
	 * "ucId" and ucidKey ("ucid") differ only in the case of one letter, and String.equals and
	 * HashMap lookups treat them as different keys.
	 */
	public static final String ucIdKey = "ucId";
	
	// 远程更新配置
	/** 拉起更新key值 */
	public static final String pullUpForUpdateKey = "PullUpForUpdate";
	/** strings */
	public static final String stringsKey = "strings";
	
	/** 游戏竖屏白名单*/ 
	public static final String orientWhiteListKey = "orientWhiteList";
	
	/** 旋转库：横竖配置表*/ 
	public static final String orientConfigKey = "orientConfig";
	/** 旋转库：游戏默认横竖映射表*/ 
	public static final String unifiedLandsKey ="unifiedLands";
	/** businessConfig */
	public static final String businessConfigKey ="businessConfig";
	/** 业务类型*/ 
	public static final String businessType = "business";
	/** 横竖屏*/
	public static final String orientationKey = "orientation";
	/** 白名单列表*/
	public static final String checkAppListKey = "checkAppList";
	/** pGameIdKey */
	public static final String pGameIdKey = "pGameId";
	/** nineGameInsKey */
	public static final String nineGameInsKey = "9gIns";
	
	/** 运营商配置*/
	public static final String operatorConfigKey = "operatorConfig";
	
	/** 用于验证密码等的设备唯一标识符*/
	public static String uniqueIdentifierKey = "uniqueIdentifier";
	/** 短信验证码内容*/
	public static String upSmsCodeKey = "upSmsCode";
	/** 移动短信端口*/
	public static String cmccIspKey = "cmccIsp";
	/** 联通短信端口*/
	public static String unicomIspKey = "unicomIsp";
	/** 电信短信端口*/
	public static String telecomIspKey = "telecomIsp";
	/** 手机号登录配置*/
	public static final String phoneLoginConfigKey = "phoneLoginConfig";
	/** 轮询次数*/
	public static final String loopTimeKey = "loopTime";
	/** 加速2.0轮询*/
	public static final String aggLoopKey = "aggLoop";
	/** 每次轮询间隔时间*/
	public static final String delayPerLoopKey = "delayPerLoop";
	
	/** 天锋云平台ip匹配配置*/
	public static final String tenraiConfigKey = "tenraiConfig";
	/** 缓存过期时间*/
	public static final String cacheTimeoutKey = "cacheTimeout";
	/** ip数量*/
	public static final String ipCountKey = "ipCount";	
	/** 广告内容*/
    public static final String msgList = "msgs";
    /** 广告id*/
    public static final String msgIdKey = "msgId";

    // 广告接口中涉及的常量
    /** 展现场景*/
    public static final String displaySceneKey = "displayScene";
    /** 开始时间*/
    public static final String startTimeKey = "startTime";
    /** 结束时间*/
    public static final String endTimeKey = "endTime";
    /** titleText*/
    public static final String titleText = "title";
    /** template*/
    public static final String templateKey = "template";
    /** 显示时延*/
    public static final String displayTimeKey = "displayTime";
    /** onClickKey*/
    public static final String onClickKey = "on_click";
    /** onCheckKey*/
    public static final String onCheckKey = "on_check";
    /** closeAfterClickKey*/
    public static final String closeAfterClickKey = "close_after_click";
    /** isCheckedKey*/
    public static final String isCheckedKey = "is_checked";
    /** ui相关，模板width, height, offsetx, offsety*/
    public static final String templateWidthKey = "template_width";
    /** templateHeightKey*/
    public static final String templateHeightKey = "template_height";
    /** templateXKey*/
    public static final String templateXKey = "template_x";
    /** templateYKey*/
    public static final String templateYKey = "template_y";
    
    /** 拉起名称*/
    public static final String pullupNameKey = "pullup_name";
    /** 拉起标志*/
    public static final String pullupActionKey = "pullup_action";
    /** 拉起参数*/
    public static final String pullupParamsKey = "pullup_params";
    /** 9game自动更新*/
    public static final String updateNineGameKey = "updateNineGame";
    /** packageName*/
    public static final String packageNameKey = "packageName";
    /** versionCode*/
    public static final String versionCodeKey = "versionCode";
    /** versionName*/
    public static final String versionNameKey = "versionName";
    /** 公告等的返回值标识key*/
    public static final String dataBody = "data";
    
    
    /**
     * "delayBeforeLoop" is separate from delayPerLoopKey and loopTimeKey, though all three are
     * loop timing names; each is read on its own.
     */
    public static final String delayBeforeLoopKey = "delayBeforeLoop";
    
    /** 一键登录（短信接口）云通信总开关*/
    public static final String phoneLoginSwitchKey = "phoneLoginSwitch";
    /** 防劫持开关*/
    public static final String antiHijackSwitchKey = "antiHijackSwitch";// true=开启防劫持 
    /** NG下载默认描述*/
    public static final String down9GameContactorKey = "down9GameContactor";

	
	/**
	 * 下载相关配置kv值
	 */
	// 下载进度条动画
	public static final String downloadProgressDialogKey = "downloadProgressDialog";
	// 下载退出确认对话框

	public static final String downloadExitConfirmDialogKey = "downloadExitConfirmDialog";
	// 下载器错误对话框

	public static final String downloadErrorDialogKey = "downloadErrorDialog";
	// NG版本升级 下载进度条

	public static final String ngDownProgressDialogConfigKey = "ngDownProgressDialogCOnfig";
	// 下载内容类型黑名单
	public static final String downloadContentTypeBlackListKey = "downloadContentTypeBlackList";
	
	/** alixpay入口url */
	public static final String alixApkUrlKey = "alixApkUrl";
	/** 当前渠道名称，如alixpay*/
	public static final String fromKey = "from";
	/** 机型*/
	public static final String machineKey = "machine";
	
    /** 游戏版本*/
	public static final String gameveKey ="gameve";
	//************游戏角色信息相关
	/** 版本*/
	public static final String veKey ="ve";
	/** 角色名称*/
	public static final String rolenameKey = "rolename";
	/** 角色区名称*/
	public static final String zonenameKey = "zonename";
	//************系统信息相关
	
	/** os的版本信息*/
	public static final String osveKey = "osve";  //os version
	/** 系统内存*/
	public static final String totalmemKey = "totalmem";
	/** 闲置内存*/
	public static final String availmemKey = "availmem";
	
	/** a new key for net mapping. */
	public static final String netMappingKey = "netMapping";

	/** 游戏更新的总配置项*/
	public static final String gameUpdateConfigKey = "GameUpdateConfig";
	/** 是否需要升级高速通道*/
	public static final String isNeedHighSpeedKey = "isNeedHighSpeed";
	/** 升级文件描述内容*/
	public static final String descContent = "desc";
	/** 文件更新频率*/
	public static final String updateFreqKey = "updateFreq";
	/** 检测文件更新的时间段*/
	public static final String siKey = "si";
	
	/**
	 * "host" and the "host_debug" of hostDebugKey are different keys. The underscore form is part
	 * of the matched string.
	 */
	public static final String hostKey="host";
	public static final String hostDebugKey="host_debug";
	/**
	 * Same "scope" as scopeConfig.
	 */
	public static final String scopeValue="scope";
	
	
	/**
	 * "url" alone is distinct from downUrlKey, payUrlKey, loginUrlKey and the other *Url keys.
	 */
	public static final String urlKey="url";
	public static final String sizeKey="size";
	/**
	 * "level" is a different key from passwordSecureLevelKey ("passwordSecureLevel").
	 */
	public static final String levelKey="level";
	// (logType上报日志的类型，信息日志，可选，级别设置，upload：上报级别)
	public static final String uploadKey="upload";
	/** trustDomain*/
	public static final String trustDomainKey="trustDomain";
	/** log*/
	public static final String logKey="log";
	/** appCache*/
	public static final String appCacheKey="appCache";	
	/** 信任的下载域*/
	public static final String trustDownloadDomainKey="trustDownloadDomain";
	/** 灵通平台信息在manifest中的key */
	public static final String tenraiKey="tenrai";
	/** sid*/
	public static final String sidValue="sid";
	/** ucid*/
	public static final String ucidKey="ucid";
	/** gameName*/
	public static final String gameNameKey="gameName";
	/** password*/
	public static final String passwordKey="password";
	/** loginTime*/
	public static final String loginTimeKey="loginTime";	
	/** nickName*/
	public static final String nickNameKey="nickName";
	/** email*/
	public static final String emailKey="email";
}
