/*
 * Listens for Android connectivity changes and, when the device is connected, re-resolves every
 * cached domain through DomainResolver.reResolveAll on a new thread. register and unregister share
 * one static receiver and are synchronized on the class, so repeated calls do nothing and
 * unregister acts only after register; both need SdkConfig.context to be set.
 */
package cn.uc.gamesdk.lib.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.storage.FileStorage;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 网络状态切换广播
 * 
 */
public class NetworkChangeBroadcast {
  private static final String TAG = "NetworkChangeBroadcast";

  /** 广播 */
  private static NetworkChangeReceiver receiver = null;

  /**
   * 注册
   */
  public synchronized static void register() {
    if (receiver == null) {
      SdkLog.debug(TAG, "registerReceiver", "注册网络环境改变广播");

      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      receiver = new NetworkChangeReceiver();
      SdkConfig.context.registerReceiver(receiver, filter);
    }
  }

  /**
   * 取消注册
   */
  public synchronized static void unregister() {
    if (receiver != null) {
      SdkLog.debug(TAG, "registerReceiver", "注销网络环境改变广播");

      SdkConfig.context.unregisterReceiver(receiver);
      // Cleared so a later register creates and registers a fresh receiver.
      receiver = null;
    }

  }

  /**
   * 网络广播接收器
   * 
   */
  private static class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

      if (StringUtil.equals(intent.getAction(),
          ConnectivityManager.CONNECTIVITY_ACTION)) {
        SdkLog.debug(
            TAG,
            "receiver",
            "网络环境改变,重新发送请求,当前网络："
            + FileStorage.getNetworkName(SdkConfig.context));
        // 开线程异步请求
        if (FileStorage.isNetworkConnected(SdkConfig.context)) {
          // reResolveAll blocks until a resolver reply arrives, so it runs off onReceive, which
          // Android calls on the main thread for receivers registered this way.
          Thread rePostThread = new Thread(new Runnable() {
            @Override
            public void run() {
              DomainResolver.reResolveAll();
            }
          });
          rePostThread.start();
        }
      }
    }

  }
}
