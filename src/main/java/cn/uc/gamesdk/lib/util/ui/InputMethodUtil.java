/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager obtained from
 * SdkConfig.context. Only the toggle is posted to the main looper, so the other two calls run on
 * the caller's thread.
 */
package cn.uc.gamesdk.lib.util.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.uc.gamesdk.lib.config.SdkConfig;

/**
 * input method
 * 
 */
public class InputMethodUtil {

	/**
	 * 在主线程切换软键盘的显示状态
	 */
	public static void toggleSoftInput2() {
		// A Handler on the main looper lets callers on any thread trigger the toggle; it runs
		// later, not before this method returns.
		Handler handler = new Handler(SdkConfig.context.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				InputMethodManager manager = (InputMethodManager) SdkConfig.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	public static void showSoftInput2(View view) {
		InputMethodManager manager = (InputMethodManager) SdkConfig.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) SdkConfig.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
