/*
 * Process-wide static state for the SDK: Android handles filled by init, game and channel fields
 * written by the game, flags, a default callback that does nothing and shared maps. init keeps the
 * application context, caches its resources and display metrics, makes a main-looper Handler, then
 * initialises MainHandler, installs a DispatcherFactory into EventDispatcher and registers
 * NetworkChangeBroadcast.
 */
package cn.uc.gamesdk.lib.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.dns.NetworkChangeBroadcast;
import cn.uc.gamesdk.lib.dispatch.DispatcherFactory;
import cn.uc.gamesdk.lib.event.EventDispatcher;
import cn.uc.gamesdk.lib.params.GameRoleParams;
import cn.uc.gamesdk.thread.MainHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局配置。游戏先把游戏信息写入这些静态字段，再调用 init(Context)：init 写下的第一行日志
 * 按当时的游戏清理旧日志、读取统计忽略列表，每个进程一次。
 */
public class SdkConfig {
	public static Context context;
	public static Resources resources;
	public static DisplayMetrics displayMetrics;
	public static Handler mainHandler;

	/** 游戏信息，由游戏传入 */
	public static GameInfo gameInfo;
	public static String gameName;
	public static String channelId;
	public static String apkChannelId;
	public static GameRoleParams roleParams;
	public static String resFlag;
	public static int ucId;
	/**
	 * Starts as an empty string rather than null.
	 */
	public static String currentAccount = "";

	public static boolean isTestMode;
	public static boolean isInitialized;
	public static boolean statEnabled;
	public static boolean debugMode;

	/** 接收 LibCallBackType 通知，默认不处理 */
	public static ResultCallback<Integer> callbackListener = new ResultCallback<Integer>() {
		@Override
		public void callback(Integer code, Integer result) {
		}
	};

	/**
	 * A plain HashMap with no locking of its own, unlike the two maps below.
	 */
	public static final Map<String, String> scopeUrls = new HashMap<String, String>();
	/** 统计计时：key 为模块名，value 为 enter 的时间 */
	public static final Map<String, Long> timestamps = new ConcurrentHashMap<String, Long>();
	/**
	 * Each write copies the backing array, so readers can iterate while other threads add filters.
	 */
	public static final List<String> statFilterList = new CopyOnWriteArrayList<String>();

	/**
	 * 初始化，在游戏信息写入之后、其他调用之前执行。
	 */
	public static void init(Context ctx) {
		// The application context lives as long as the process, unlike an Activity; the passed
		// context is used only when that call returns null.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		resources = context.getResources();
		displayMetrics = resources.getDisplayMetrics();
		mainHandler = new Handler(Looper.getMainLooper());
		MainHandler.init();
		EventDispatcher.setEventSystem(new DispatcherFactory());
		NetworkChangeBroadcast.register();
	}
}
