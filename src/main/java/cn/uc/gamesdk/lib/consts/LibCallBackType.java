/*
 * Int codes, 1 to 3, for the notices passed to SdkConfig.callbackListener.
 */
package cn.uc.gamesdk.lib.consts;

/**
 * SdkConfig.callbackListener 收到的通知类型。
 */
public class LibCallBackType {
	public static final int STOP_NOTIFICATION_SHOW = 1;
	public static final int ENTER_SDKUI_LOGIN = 2;
	public static final int CLEAR_WEBVIEW_RAMCACHE = 3;
}
